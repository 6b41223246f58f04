package com.fendador.application.toolcrib;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class can be created with an JAR URL, and loads the main class
 * as designated by the manifest.
 *
 *
 */
public class TCDLoader extends URLClassLoader {
    public static final String TCD_CLASS_KEY= "TCD";


    /**
     * Constructs instances that will resolve the main classes given by the manifest.
     *
     * @param url A JAR URL; example: jar:file:/C:/random.jar!/
     *
     */
    public TCDLoader(URL url) {
        /* only one URL is allowed; the manifest is loaded lazily from m_url by getManifest(). */
        super(new URL[] {url});
        m_url= url;

    }

    /**
     * This constructor will not install the main class.
     */
    protected TCDLoader() {
        super(new URL[0]);
    }

    /**
     * Attempts to create an instance of the 'main' class, as referenced by the key 'TCD' from the
     * manifest.
     *
     * @throws ClassNotFoundException If there is no such class
     * @throws InstantiationException If the class cannot be instantied
     * @throws IllegalAccessException If there is a default constructor, but it is inaccesible
     * @throws IOException If there is an error accessing the JAR file
     * @throws NullPointerException If the named payload cannot be loaded
     *
     * @return The instance of the main class given by 'TCD'
     */
    public Object loadMainClass() throws IOException, ClassNotFoundException, NullPointerException,
                                                IllegalAccessException, InstantiationException {
        String strMainClassName = getManifestValue(TCD_CLASS_KEY);
        if (strMainClassName == null) throw new ClassNotFoundException("Couldn't get '" +
                                                    TCD_CLASS_KEY + "' entry from manifest.");

        Class clMain = loadClass(strMainClassName);
        return clMain.newInstance();
    }

    public Manifest getManifest() {
        if (m_manifest == null) {
            loadManifest();
        }
        return m_manifest;
    }
    
    public String getManifestValue(String key) {
        Manifest mf = getManifest();
        if (mf == null) return null;
        Attributes atts = mf.getMainAttributes();
        if (atts == null) {
            logger.log(Level.WARNING, "Couldn't get main attributes from Manifest in ["+m_url+"]");
            return null;
        }
        return atts.getValue(new Attributes.Name(key));
    }

    /**
     * Loads the manifest from the JAR file into m_manifest.
     */
    void loadManifest() {
        try {
            JarURLConnection uc= (JarURLConnection) m_url.openConnection();
            m_manifest= uc.getManifest();
        }catch (Throwable th) {
            logger.log(Level.WARNING, "Couldn't load manifest from ["+m_url+"]", th);
        }
    }

    private Logger logger = Logger.getLogger( (tcdLoaderClass==null ? (tcdLoaderClass = classForName("com.fendador.application.toolcrib.TCDLoader")) : tcdLoaderClass).getName());


    /**
     * The top of pathname hierarchy, representing the 'jar:File:<abs. path>!/' for this
     * classloader
     */
    URL m_url= null;

    /**
     * The manifest representing the jar file (lazily initialized).
     */
    Manifest m_manifest;

    static Class tcdLoaderClass;
	static Class classForName(String className) {
            try {                                                                  
                return Class.forName(className);
            } catch (ClassNotFoundException notFound) {
                // This should never happen.
                throw new NoClassDefFoundError(notFound.getMessage());
            }
	}
}

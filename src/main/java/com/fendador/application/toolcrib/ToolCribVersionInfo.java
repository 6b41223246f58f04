package com.fendador.application.toolcrib;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is here to provide convenience access to getting at the version numbers
 * for the XDSIII and ToolCrib packages.
 *
 */

public class ToolCribVersionInfo {

    /**
     * Creates an empty version info instance; the jars are set afterwards.
     */
    public ToolCribVersionInfo() {
    }

    /**
     * Sets the xdsiii manifest
     */
    public void setXDSIIIJar(JarFile jar) throws IOException, IllegalArgumentException {
        if (jar == null) throw new IllegalArgumentException("XDSIII jar was null");
        m_xdsiiiManifest = jar.getManifest();
        if (m_xdsiiiManifest == null) {
            logger.log(Level.SEVERE, "Cannot get XDSIII manifest from ["+jar+"]");
        }
    }

    /**
     * Sets the toolcrib manifest
     */
    public void setToolCribJar(JarFile jar) throws IOException, IllegalArgumentException {
        if (jar == null) throw new IllegalArgumentException("ToolCrib jar was null");
        m_toolcribManifest = jar.getManifest();
        if (m_toolcribManifest == null) {
            logger.log(Level.SEVERE, "Cannot get ToolCrib manifest from ["+jar+"]");
        }
    }

    /**
     * Returns the entire toolcrib version as provided in the manifest
     */
    public String getToolCribVersion() {
        return getToolCribValue(TC_VERSION_KEY);
    }

    /**
     * Returns the first digit of the ToolCrib-Version
     * @return The major version
     */
    public int getToolCribMajorVersion() {
        return extractFirstNumber(getToolCribVersion());
    }

    /**
     * Returns the xdsiii version declared in the toolcrib package, as decalred in the "XdsIII-Version"
     */
    public String getToolCribXDSIIIVersion() {
        return getToolCribValue("XdsIII-Version");
    }
    
    /**
     * Returns the java wrap version of xdsiii as declared by the toolcrib package, as decalired by the 
     * "XdsIII-JavaWrap-Version" manifest field
     */
    public String getToolCribXDSIIIJavaVersion() {
        return getToolCribValue("XdsIII-JavaWrap-Version");
    }
    
    /**
     * Returns the xdsiii version number, as declared in the xdsiii package
     */
    public String getXDSIIIVersion() {
        return getXDSIIIValue("XdsIII-Version");
    }

    /**
     * Returns the first digit of hte XDSIII-Version
     * 
     * @return The major version
     */
    public int getXDSIIIMajorVersion() {
        return extractFirstNumber(getXDSIIIVersion());
    }
    
    /**
     * Returns the java wrap version number, as declared in the xdsiii package.
     */
    public String getXDSIIIJavaVersion() {
        return getXDSIIIValue("XdsIII-JavaWrap-Version");
    }
    
    /**
     * Determines the integer (if possible) of the first digit character in the
     * value returned.  This assumes that any manifest values will look like:
     * 7.9.4
     * 
     * And so returns 7 in this case.
     * 
     * Returns -1 if failed.
     * 
     * @param val A value from the manifest.
     * @return The first number
     */
    int extractFirstNumber(String val) {
        if ((val != null) && (val.length() >= 1)) {
            try {
                return Integer.parseInt(val.substring(0,1));
            } catch (NumberFormatException ex) {
                // falls through to the warning below
            } 
        } 
        logger.log(Level.WARNING, "Couldn't parse first number of ["+val+"]");
        return -1;        
    }

    /**
     * Returns the value for the key, with 'key' qualifiers in the toolcrib manifest
     *
     * @param key The value you want to look up
     * @return The associated value, or null
     */
    String getToolCribValue(String key) {
        Map mapping = getToolCribProperties();
        if (mapping == null) return null;
        return (String) mapping.get(key);
    }

    /**
     * Returns the value for the key, with 'key' qualifiers in the xdsiii manifest
     *
     * @param key The value you want to look up
     * @return The associated value, or null
     */
    String getXDSIIIValue(String key) {
        Map mapping = getXdsIIIProperties();
        if (mapping == null) return null;
        return (String) mapping.get(key);
    }

    /**
     * Return a Map of the toolcrib properties that can be found in the manifest.
     *
     * @return The list of properties as a map
     */
    public Map getToolCribProperties() {
        if (m_mapToolCribProps == null) {
            if (m_toolcribManifest == null) return null;
            m_mapToolCribProps = new HashMap();
            Attributes atts = m_toolcribManifest.getMainAttributes();
            if (atts != null) {
                addProperties(m_mapToolCribProps, atts);
            } else {
                logger.log(Level.WARNING, "Couldn't get main attributes from ToolCrib manifest");
            }
            atts = m_toolcribManifest.getAttributes(TC_ENTRY_KEY);
            if (atts != null) {
                addProperties(m_mapToolCribProps, atts);
            }
        }
        return m_mapToolCribProps;
    }

    /**
     * Return a Map of the xdsiii properties that can be found in the manifest.
     *
     * @return The list of properties as a map
     */
    public Map getXdsIIIProperties() {
        if (m_mapXdsIIIProps == null) {
            if (m_xdsiiiManifest == null) return null;
            m_mapXdsIIIProps = new HashMap();
            Attributes atts = m_xdsiiiManifest.getMainAttributes();
            if (atts != null) {
                addProperties(m_mapXdsIIIProps, atts);
            } else {
                logger.log(Level.WARNING, "Couldn't get main attributes from XdsIII manifest");
            }
            atts = m_xdsiiiManifest.getAttributes(XDSIII_ENTRY_KEY);
            if (atts != null) {
                addProperties(m_mapXdsIIIProps, atts);
            }
        }
        return m_mapXdsIIIProps;
    }

    /**
     * This allows us to consolidate property list iterations.
     * @param map The map from property names to property values.
     * @param atts The (property,value) pairs to punch into the map
     */
    void addProperties(Map map, Attributes atts) {
        if ((atts == null) || (map == null)) return;
        Iterator it = atts.keySet().iterator();
        while (it.hasNext()) {
            Attributes.Name key = (Attributes.Name)it.next();
            map.put(key.toString(), atts.getValue(key));
        }
    }

    /**
     * Instantiates a ToolCribVersionInfo instance using fixed paths to the XdsIII jar
     * and ToolCrib jar, and then prints the xdsiii and toolcrib versions and
     * major versions.
     */
    public static void main(String[] args) throws Exception {

        JarFile tcjar = new JarFile("/home/user/tc5/toolcrib5/toolcrib.jar");
        JarFile xdsiiijar = new JarFile("/home/user/tc5/xritebuild/xdsiii/xdsiii.jar");
        ToolCribVersionInfo info = new ToolCribVersionInfo();
        info.setXDSIIIJar(xdsiiijar);
        info.setToolCribJar(tcjar);
        System.out.println("XDSIII version: " + info.getXDSIIIVersion());
        System.out.println("XDSIII major version: " + info.getXDSIIIMajorVersion());
        System.out.println("ToolCrib version: " + info.getToolCribVersion());
        System.out.println("ToolCrib major version: " + info.getToolCribMajorVersion());
    }

    Manifest m_xdsiiiManifest;
    Manifest m_toolcribManifest;
    Map m_mapToolCribProps, m_mapXdsIIIProps;

    static final String TC_ENTRY_KEY = "ToolCrib";
    static final String TC_VERSION_KEY = "ToolCrib-Version";
    static final String XDSIII_ENTRY_KEY = "XdsIII";
    static final String XDSIII_VERSION_KEY = "XdsIII-Version";

    private Logger logger = Logger.getLogger( (toolCribVersionInfoClass==null ? (toolCribVersionInfoClass = classForName("com.fendador.application.toolcrib.ToolCribVersionInfo")) : toolCribVersionInfoClass).getName());
    
    /* _____________________________________________ Everything below is to allow for
        testing without any class initialization errors */
    static Class toolCribVersionInfoClass;

	static Class classForName(String className) {
            try {                                                                  
                return Class.forName(className);
            } catch (ClassNotFoundException notFound) {
                // This should never happen.
                throw new NoClassDefFoundError(notFound.getMessage());
            }
	}

}

package com.fendador.application.toolcrib;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The TCDFinder is responsible for locating TCD files (.jar files that represent additional XDSIII tools that
 * may be launched).
 * This class presently searches only on the local hard drive (which is presently defined by the extended
 * functionality regarding the RuntimeDirectory class).
 */
public class TCDFinder {
    /**
     * Construct an instance from a RuntimeDirectory instance.  This tells the
     * TCDFinder where on the hard drive to look.
     *
     * @param dir
     */
    public TCDFinder(RuntimeDirectory dir) {
        m_runtimeDir = dir;
    }

    /**
     * This represents the Directory in which TCD files may be found
     */
    RuntimeDirectory m_runtimeDir;

    /**
     * This method simply enumerates all the TCDs found in the installation.
     * All TCDs will be instantiated.
     *
     * @return List of valid TCDs as TCDLaunchers
     */
    public TCDLauncher[] enumerate() throws IOException {

        //Look in the TCD directory
        FilenameFilter filter = new FilenameFilter(){
            public boolean accept(File dir, String name) {
                return name.endsWith(".tcd");
            }
        };
        File tcdDir = m_runtimeDir.getTCDDir();
        String strFileList[] = tcdDir.list(filter);

        if ((strFileList != null) && (strFileList.length > 0)) {
            TCDLauncher potentialTCDs[] = new TCDLauncher[strFileList.length];
            int validTCDCount = 0;
            // now we have several files, let's look at the manifest
            for (int i = 0; i < strFileList.length; i++) {
                String strFile = tcdDir.getPath() + "/" + strFileList[i];
                strFile = strFile.replace('\\', '/');

                try {
                    URL u = new URL("jar", "", "File:" + strFile + "!/");

                    TCDLoader loader = new TCDLoader(u);
                    TCDLauncher launcher = new TCDLauncher(loader.loadMainClass());
                    launcher.setJarFileName(u.getPath());
                    
                    launcher.setToolCribMajorVersion(extractFirstNumber(loader.getManifestValue(TCD_TOOLCRIB_VERSION_KEY)));
                    launcher.setXDSIIIMajorVersion(extractFirstNumber(loader.getManifestValue(TCD_XDSIII_VERSION_KEY)));

                    potentialTCDs[validTCDCount] = launcher;
                    validTCDCount++;
                }
                catch(Exception e) {
                    logger.log(Level.WARNING, "Failed to load TCD from JAR ["+strFile+"]", e);
                }
            }

            // We've constructed a bunch of TCDLaunchers, but some of them might not
            // have worked, so let's prune the list
            TCDLauncher validTCDs[] = new TCDLauncher[validTCDCount];
            for (int i = 0; i < validTCDCount; i++) {
                validTCDs[i] = potentialTCDs[i];
            }
            sortAlphabetically(validTCDs);
            return validTCDs;
        }
        return new TCDLauncher[0];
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
     * This method will sort the array of objects alphabetically.
     * The array is sorted in place, so the result will be reflected in
     * the pased in reference.
     *
     * @param objArray An array of objects
     */
    private void sortAlphabetically(Object[] objArray) {
        boolean bSwaped= false;
        for(int n= 0; n < objArray.length - 1; n++) {
            if(objArray[n+1].toString().compareTo(objArray[n].toString()) < 0) {
                Object obj= objArray[n];
                objArray[n]= objArray[n+1];
                objArray[n+1]= obj;
                bSwaped= true;
            }
        }
        if(bSwaped == false) return;
        sortAlphabetically(objArray);
    }

    static Class tcdFinderClass;

    private Logger logger = Logger.getLogger( (tcdFinderClass == null ? (tcdFinderClass =
    classForName("com.fendador.application.toolcrib.TCDFinder")) : tcdFinderClass).getName());

    /**
     * The key of the manifest entry that indicates the target ToolCrib version (e.g. 7.8.4)
     */
    static final String TCD_TOOLCRIB_VERSION_KEY = "ToolCrib-Version";
    
    /**
     * The key of the manifest entry that indicates the target XDSIII version (e.g. 6.0.0)
     */
    static final String TCD_XDSIII_VERSION_KEY = "XdsIII-Version";
    /* _____________________________________________ Everything below is to allow for
        testing without any class initialization errors */
    static Class classForName(String className) {
		try {
		    return Class.forName(className);
		} catch (ClassNotFoundException notFound) {
		    // This should never happen.
		    throw new NoClassDefFoundError(notFound.getMessage());
		}
	}
}

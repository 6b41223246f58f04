package com.fendador.util;

import java.awt.Component;
import java.lang.reflect.Field;

/**
 * General Purpose Utility Class
 * 
 */
public class Utility
{
    /**
     * Get the application path
     * - The returned path includes the operating system separator on the end
     * 
     * @return returned path with complete path to the application
     *
     */
    public static String getAppPath()
    {
        // get the application directory
        String strAppDir = System.getProperty("user.dir");

        // don't forget the trailing separator
        String strOSSeparator = System.getProperty("file.separator");
        // user.dir is the working directory the JVM was started in, not necessarily where the
        // application's files are.
        strAppDir = strAppDir + strOSSeparator;

        return strAppDir;
    }
    
    /**
	 * Answers a boolean indicating whether or not the user is using a Macintosh.
	 */
	public static boolean isMac(){ return System.getProperty("mrj.version") != null; }
	
	/**
	 * Answers a boolean indicating whether or not the user is running Solaris.
	 */
	static public boolean isSun()
	{
		String strOSName = System.getProperty("os.name");
		
		/* Sun */
		if(strOSName.indexOf("Sun") != -1)
			return(true);
		/* Solaris */
		if(strOSName.indexOf("Solaris") != -1)
			return(true);
		return(false);
	}
	
        /**
         * call this method after you build each panel - it will
         * give every component a name
         */
	public static void setComponentNames(Object obj)
	{
        	try
		{
			Class cls = obj.getClass();
			// Only fields declared by the object's own class are scanned, so Component fields
			// inherited from a superclass keep their names.
			Field[] fldlist = cls.getDeclaredFields();
	
			for (int i = 0; i < fldlist.length; i++)
			{
				Field fld = fldlist[i];
				try
			    	{
			        	// Needed so private fields can be read. A field that still fails is
			        	// skipped, so the remaining fields are still named.
			        	fld.setAccessible(true);
			        	Object o = fld.get(obj);
					if (o instanceof Component)
					{
						((Component)o).setName(fld.getName());
					}
				}
	    			catch (Exception ex){}
			}
        	}
        	catch(Throwable t){System.err.println(t);}
    	}
}

package com.fendador.application.toolcrib;

import java.io.File;
import java.io.IOException;

/**
 * Determines where we're running from.
 */
public class RuntimeDirectory
{
    public static final String PROPKEY_OS_NAME = "os.name";
    public static final String PROPKEY_FILE_SEPARATOR = "file.separator";
    public static final String PROPKEY_USER_DIR = "user.dir";
    
    /**
     * Returns where the ToolCrib app dir is.
     * On Mac, <code>user.dir</code> will be set to the folder containing
     * <code>ToolCrib.app</code>. The Actual application directory is
     * therefore <code>${user.dir}/ToolCrib.app/Contents/Resources/Java</code>
     * 
     * Elsewhere, <code>user.dir</code> is the application directory.  
     */
    public File getAppDir() 
        throws IOException
    {
        if (m_appDir == null){
            m_appDir = determineAppDir();
        }
        return m_appDir;
    }
    
    /**
     * Returns where the Tool Crib Drop-In Directory
     * is. This is <code>${ApplicationDirectory}/Tools</code>
     */
    public File getTCDDir()
        throws IOException
    {
        if (m_tcdDir == null){
            m_tcdDir = determineTCDDir();
        }
        return m_tcdDir;
    }
    
    /**
     * Determines the application directory
     */
    protected File determineAppDir()
        throws IOException
    {
        File file = null;
        String userDir
                = System.getProperty(PROPKEY_USER_DIR);
        
        if (isMac()) {
            file = new File(userDir,
            				"ToolCrib.app/Contents/Resources/Java");
        } else {
            file = new File(userDir);
        }
        
        if (file.exists() && file.isDirectory()) {
            return file;
        }
        
        throw new IOException("Couldn't find directory ["
                + file + "]");
    }
    
    /**
     * Determines the TCD Directory
     */
    protected File determineTCDDir()
        throws IOException
    {
        File appDir = getAppDir();
        File file = new File(appDir, "Tools");
            
        if (file.exists() && file.isDirectory()) {
            return file;
        }
        
        throw new IOException("Couldn't find directory ["
                + file + "]");
    }

    /**
     * Returns whether this is a mac
     * @return true if we are running on Mac, else false
     */
	public boolean isMac()
	{
		String strOSName = System.getProperty("os.name");
		if (strOSName.indexOf("Mac") != -1)
		{
			return true;
		}
		return false;
	}
    
	/**
	 * Returns whether we are running on Sun / Solaris.
	 */
	public boolean isSun()
	{
		String strOSName = System.getProperty("os.name");
		if (strOSName.indexOf("Sun") != -1) 
		    return true;
		if (strOSName.indexOf("Solaris") != -1) 
		    return true;
		return false;
	}
	
    /** Remember the Application Directory */
    File m_appDir;
    /** Remember the TCD Directory */
    File m_tcdDir;

}

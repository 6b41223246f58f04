package com.fendador.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Provide a single place the applications can obtain default values
 * for a given dialect's various properties
 */
public class AppProperties
{
    ////////////////////////////////////////////////////////////
    // constructors

    /**
     * Only static methods, no instances
     */
    private AppProperties()
    {
        // nothing needed
    }

    ////////////////////////////////////////////////////////////
    // public static methods

    /**
     * Property File Loading
     *
     * Load the defaults from the file name
     * @return Return true if loaded other wise false (file was not found or could not be read)
     */
    public static boolean load()
    {
        try
        {
            FileInputStream fileDefaultsInput = new FileInputStream(m_strDefaultsFileName);
            // load the properties from the defaults file
            m_properties.load(fileDefaultsInput); 
            
            return true;
        }
        catch (FileNotFoundException e)
        {
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        return false;
    }

    /**
     * Property File Saving
     *
     * Save the defaults to the file name
     */
    public static boolean save()
    {
        try
        {   
            FileOutputStream fileDefaultsOutput = new FileOutputStream(m_strDefaultsFileName);
            // Write the properties to the file
            m_properties.store(fileDefaultsOutput, "Default Connection Parameters");
            
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        return false;
    }

    /**
     * The following routines are used to store the default files to and from the properties
     */
    public static String getStringProperty(String key)
    {
        return m_properties.getProperty(key);
    }

    public static void setStringProperty(String key, String value)
    {
        m_properties.setProperty(key, value);
    }

    public static boolean getBooleanProperty(String key)
    {
        return (getIntProperty(key) == 1 ? true : false);
    }

    public static void setBooleanProperty(String key, boolean value)
    {
        int v = (value ? 1 : 0);
        setIntProperty(key, v);
    }

    public static int getIntProperty(String key)
    {
        String s = m_properties.getProperty(key);
        if (s == null)
        {
            return -1;
        }
        else
        {
            return Integer.parseInt(s);
        }
    }

    public static void setIntProperty(String key, int value)
    {
        m_properties.setProperty(key, Integer.toString(value));
    }

    ////////////////////////////////////////////////////////////
    // data members

    /**
     * The default defaults file (stored in the current working directory)
     */
    public static String m_strDefaultsFileName = "app.defaults";

    /**
     * Default Application Configuration Parameters
     */
    private static Properties m_properties = new Properties();
}

package com.fendador.util;

import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;

/**
* A URLClassLoader subclass that allows loading attributes
*
* This class is used to load meta data from the MAIN/MANIFEST for
* a given URL.
*
*/
public class JarUrlAttributeLoader extends URLClassLoader
{
    /**
    * the jar URL to load, note that it can be a remote path as well
    **/
    URL m_url = null;

    /**
    * construct a classloader to load jar elements
    *
    * @param url the JAr url to load
    *
    **/
    public JarUrlAttributeLoader( URL url )
    {
        super( new URL[] { url } );

        m_url = url;
    }

    /**
    * get the Main Class (e.g. the jar runner)
    *
    * @return the Main Class as a String
    * @see getMainManifestProperty
    **/
    public String getMainClass()
    {
        return getMainManifestProperty( Attributes.Name.MAIN_CLASS );
    }
    
    /**
     * gets the implementation-version attribute
     * 
     * @return the implementation-version attribute value
     */
    public String getImplementedVersion()
    {
        return getMainManifestProperty( Attributes.Name.IMPLEMENTATION_VERSION );
    }

    /**
    * get a Main Manifest String Property
    *
    * @param attrName the Attribute search spec
    * @return the String value of the Manifest property
    * @see getMainManifestProperty(String)
    **/
    public String getMainManifestProperty( Attributes.Name attrName )
    {
        try
        {               
            JarURLConnection uc = (JarURLConnection) m_url.openConnection();
            Attributes attr = uc.getMainAttributes();
            return attr.getValue( attrName );
        }
        catch( Exception e )
        {
            System.out.println("getMainManifestProperty(" + attrName + ") failed" );
        }
        
        return "";
    }

    /**
    * get a Main Manifest String Property
    *
    * @param strPropertyName the Attribute search spec
    * @return the String value of the Manifest property
    * @see getMainManifestProperty(Attributes.Name)
    **/
    public String getMainManifestProperty( String strPropertyName )
    {
        try
        {               
            JarURLConnection uc = (JarURLConnection) m_url.openConnection();
            Attributes attr = uc.getMainAttributes();
            return attr.getValue( strPropertyName );
        }
        catch( Exception e )
        {
            System.out.println("getMainManifestProperty(" + strPropertyName + ") failed" );
        }
        
        return "";
    }
}

package com.fendador.util;

import java.util.MissingResourceException;

/**
 * This class is used for localized code  (it is just a wrapper).
 */
public abstract class ResourceBundle
{
    /**
     * Get localized string by key
     * @param strKey is the key for this string
     */
    public String getString(String strKey)
    {
        if( strKey == null )
        {
            System.out.println("Null resource bundle key!");
            return strKey;
        }
        if( strKey.length() == 0 )
        {
            System.out.println("Empty resource bundle key!");
            return strKey;
        }
        
        if( m_ResourceBundle == null )
        {
            System.out.println("Null resource bundle!");
            return strKey;
        }
        
        try
        {
            return m_ResourceBundle.getString(strKey);
        }
        catch( MissingResourceException e )
        {
            System.out.println("Missing resource string " + strKey);
            return strKey;
        }
    }

    public char getChar( String key )
    {
        String val = getString( key );
        
        if( key.equals( val ) || val.length() < 1 )
        {
            return '0';
        }
        
        return val.charAt( 0 );
    }

    /**
     * The wrapped resource bundle
     */
    protected java.util.ResourceBundle m_ResourceBundle = null;
}

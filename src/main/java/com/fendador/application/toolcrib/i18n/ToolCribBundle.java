/*
 * Loads a java.util.ResourceBundle for the given base name into the inherited m_ResourceBundle. A
 * missing bundle is reported on standard output and leaves that field unset.
 */
package com.fendador.application.toolcrib.i18n;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

public class ToolCribBundle extends ResourceBundle
{
    public ToolCribBundle(String bundle)
    {
        try
        {
            m_ResourceBundle =
                    java.util.ResourceBundle.getBundle(bundle);
        }
        catch (MissingResourceException mre)
        {
            System.out.println("ToolCribBundle: Couldn't load ResourceBundle for '"+bundle+"'");
        }
    }
}

package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

public class TCDDTP94ResourceBundle extends ResourceBundle {
    
    public TCDDTP94ResourceBundle()
    {
        // Install the resources for this package.  If the
        // resources cannot be found, this will cause a
        // MissingResourceException.
        String bundle = "com.fendador.application.toolcrib.tcd.dtp94.Dtp94Res";

        try
        {
            m_ResourceBundle = java.util.ResourceBundle.getBundle(bundle);
        }

        catch (MissingResourceException missing)
        {
            System.out.println("TCDDTP94ResourceBundle: Couldn't load ResourceBundle for '"+bundle+"'");
        }
    }
}

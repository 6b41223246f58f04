package com.fendador.application.toolcrib.tcd.dtp3x.dtp32hs;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

/**
 * The string resources for the DTP32HS instrument configuration panel
 */

public class TCDDTP32HSResourceBundle extends ResourceBundle
{
    /**
     * Loads the resource bundle
     */
    public TCDDTP32HSResourceBundle() {
        // load the resource bundle
        String bundle = "com.fendador.application.toolcrib.tcd.dtp3x.dtp32hs.tcd_pnlinstrumentconfigurationex";

        try {
            m_ResourceBundle = java.util.ResourceBundle.getBundle(bundle);
        }
        catch (MissingResourceException e) {
            System.out.println("TCDDTP3xResourceBundle: Couldn't load ResourceBundle for '" +  bundle + "'");
        }
    }
}

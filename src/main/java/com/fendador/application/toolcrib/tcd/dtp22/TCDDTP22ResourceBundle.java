/*
 * Loads the dtp22_main resource bundle for the default locale into the inherited m_ResourceBundle
 * field when an instance is constructed.
 */
package com.fendador.application.toolcrib.tcd.dtp22;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

/******************************************************************************
<pre>
Class: TCDDTP22ResourceBundle

Description:  This class provides convenient access to the corresponding resource
              bundle.
</pre>
*******************************************************************************/

public class TCDDTP22ResourceBundle extends ResourceBundle {

    public TCDDTP22ResourceBundle() {
        String bundle =  "com.fendador.application.toolcrib.tcd.dtp22.dtp22_main";
        try {
            m_ResourceBundle = java.util.ResourceBundle.getBundle(bundle);
        }
        catch (MissingResourceException e) {
            // A missing bundle only prints this message; m_ResourceBundle is not assigned here and
            // the constructor still completes without throwing.
            System.out.println("TCDDTP22ResourceBundle: Couldn't load ResourceBundle for '" + bundle + "'");
        }

    }
}

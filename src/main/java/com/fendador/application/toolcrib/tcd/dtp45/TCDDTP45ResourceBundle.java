/*
 * Loads the Java resource bundle whose name the caller passes and stores it in the inherited
 * field. A failed lookup prints a stack trace and a console notice instead of throwing.
 */
package com.fendador.application.toolcrib.tcd.dtp45;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

public class TCDDTP45ResourceBundle extends ResourceBundle {
    /**
     * Create a new TCDDTP45ResourceBundle for the passed in bundle.
     */
    public TCDDTP45ResourceBundle(String bundle) {
        try {
            m_ResourceBundle = java.util.ResourceBundle.getBundle(bundle);
        } catch (MissingResourceException e) {
            e.printStackTrace();
            System.out.println("TCDDTP45ResourceBundle: Couldn't load ResourceBundle for '" + bundle + "'");
        }
    }
}

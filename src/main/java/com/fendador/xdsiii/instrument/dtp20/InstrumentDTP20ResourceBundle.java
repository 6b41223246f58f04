/*
 * Loads the DTP20 string bundle into the inherited m_ResourceBundle field for key lookups; a
 * missing bundle is printed, not thrown.
 */
package com.fendador.xdsiii.instrument.dtp20;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

/**
 * Fetch DTP20 instrument specific text strings
 */
public class InstrumentDTP20ResourceBundle extends ResourceBundle {
    public InstrumentDTP20ResourceBundle() {
	try {
            m_ResourceBundle =
                    java.util.ResourceBundle.getBundle("com.fendador.xdsiii.instrument.dtp20.InstrumentDTP20");
        } catch (MissingResourceException mre) {
            // Catching the exception lets construction succeed even when the properties file is
            // absent.
            System.out.println("can't find bundle " + "com.fendador.xdsiii.instrument.dtp20.InstrumentDTP20");
        }
    }
}

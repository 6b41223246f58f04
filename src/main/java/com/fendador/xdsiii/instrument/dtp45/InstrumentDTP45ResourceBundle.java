/*
 * Loads the fixed DTP45 message bundle into the inherited field. If the bundle cannot be found, it
 * prints a console notice without a stack trace and leaves the field unassigned by this
 * constructor.
 */
package com.fendador.xdsiii.instrument.dtp45;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

/**
 * Specialized ResourceBundle class for all DTP45 messages.
 */
public class InstrumentDTP45ResourceBundle extends ResourceBundle {
    /**
     * Constructor for the ResourceBundle class.
     */
    public InstrumentDTP45ResourceBundle() {
        try {
            m_ResourceBundle = java.util.ResourceBundle.getBundle("com.fendador.xdsiii.instrument.dtp45.InstrumentDTP45");
        } catch (MissingResourceException e) {
            System.out.println("can't find bundle com.fendador.xdsiii.instrument.dtp45.InstrumentDTP45");
        }
    }
}

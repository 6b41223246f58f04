/*
 * Loads the DTP94 instrument's resource bundle into the inherited m_ResourceBundle field on
 * construction, and prints the bundle's base name if the lookup fails.
 */
package com.fendador.xdsiii.instrument.dtp94;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

/** The Resource Bundle for the InstrumentDtp94 class  */
public class InstrumentDtp94ResourceBundle extends ResourceBundle
{
    /**
     * Default constructor.
     */
    public InstrumentDtp94ResourceBundle()
    {
        try
        {
            // The lookup uses the JVM's default locale.
            m_ResourceBundle = java.util.ResourceBundle.getBundle("com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94");
        }
        catch(MissingResourceException e)
        {
            // Nothing is rethrown, so m_ResourceBundle keeps whatever value the superclass gave
            // it.
            System.out.println("com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94");
        }
    }
}

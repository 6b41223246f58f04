/*
 * Loads the InstrumentDtp22 resource bundle into the inherited m_ResourceBundle field at
 * construction; a missing bundle is reported by printing its base name rather than thrown.
 */
package com.fendador.xdsiii.instrument.dtp22;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

/**
 * The ResourceBundle associated with the Instrument package.
 *
 */

public class InstrumentDtp22ResourceBundle extends ResourceBundle
{
    /**
     * Constructor
     */
	public InstrumentDtp22ResourceBundle()
	{
		try
		{
			// With no Locale argument, the base name is resolved against the default locale.
			m_ResourceBundle = java.util.ResourceBundle.getBundle("com.fendador.xdsiii.instrument.dtp22.InstrumentDtp22");
		}
		catch (MissingResourceException e)
		{
			// The constructor still completes, leaving m_ResourceBundle unassigned here.
			System.out.println("com.fendador.xdsiii.instrument.dtp22.InstrumentDtp22");
		}
	}
	
}

package com.fendador.xdsiii.instrument.dtp3x;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

/**
 *
 *  This class is the resource bundle for the DTP3x instrument level.
 */
 public class InstrumentDTP3xResourceBundle extends ResourceBundle 
 {
	
	public InstrumentDTP3xResourceBundle() 
	{
		try
		{
			m_ResourceBundle = java.util.ResourceBundle.getBundle("com.fendador.xdsiii.instrument.dtp3x.InstrumentDtp3x");
		}
		catch (MissingResourceException e)
		{
			System.out.println("com.fendador.xdsiii.instrument.dtp3x.InstrumentDtp3x");
		}
	}

}

package com.fendador.xdsiii.instrument.dtp70;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

/**
 * The resource strings for the DTP70
 */
public class DTP70ResourceBundle extends ResourceBundle
{
	public DTP70ResourceBundle()
	{
		// Tell parent which properties file to use
		String bundle = "com.fendador.xdsiii.instrument.dtp70.dtp70_main";

		try
		{
			m_ResourceBundle = java.util.ResourceBundle.getBundle(bundle);
		}
		catch (MissingResourceException e)
		{
			System.out.println("DTP70ResourceBundle: Couldn't load ResourceBundle for '" + bundle + "'");
		}
	}	
}

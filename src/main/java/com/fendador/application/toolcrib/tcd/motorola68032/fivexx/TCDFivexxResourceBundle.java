/*
 * Loads a java.util.ResourceBundle by base name into the inherited m_ResourceBundle field.
 */
package com.fendador.application.toolcrib.tcd.motorola68032.fivexx;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

public class TCDFivexxResourceBundle extends ResourceBundle
{
	public TCDFivexxResourceBundle(String bundle)
	{
		try
		{
			m_ResourceBundle = java.util.ResourceBundle.getBundle(bundle);
		}
		catch (MissingResourceException e)
		{
			// A missing bundle is printed rather than thrown, so the constructor returns without
			// assigning m_ResourceBundle.
			System.out.println("TCDFivexxResourceBundle: Couldn't load ResourceBundle for '" + bundle + "'");
		}
	}
	
}

/*
 * Loads the java.util resource bundle holding this instrument's localized text into the inherited
 * m_ResourceBundle field, so that lookups go through the inherited getString.
 */
package com.fendador.application.toolcrib.tcd.motorola68032;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

public class Motorola68032ResourceBundle extends ResourceBundle
{
	//--------------------------------------------------------------------------------------------------------------------------------
	//
	//	CLASS CONSTRUCTION.
	//
	//--------------------------------------------------------------------------------------------------------------------------------

	public Motorola68032ResourceBundle()
	{
		String	strResourceBundleName = null;

		strResourceBundleName = "com.fendador.application.toolcrib.tcd.motorola68032.Motorola68032Res";
		
		try
		{
			m_ResourceBundle = java.util.ResourceBundle.getBundle (strResourceBundleName);
		}
		catch (MissingResourceException m)
		{
			// A missing bundle is only reported on standard output, and construction still
			// completes.
			System.out.println ("Motorola68032ResourceBundle: Couldn't load ResourceBundle for '" + strResourceBundleName + "'");
		}
	}
}

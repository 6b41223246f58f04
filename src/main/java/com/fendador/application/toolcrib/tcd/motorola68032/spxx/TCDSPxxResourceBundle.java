/*
 * Loads the tcd_pnlspxx resource bundle into the inherited m_ResourceBundle when constructed.
 */
package com.fendador.application.toolcrib.tcd.motorola68032.spxx;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

public class TCDSPxxResourceBundle extends ResourceBundle
{
	public TCDSPxxResourceBundle()
	{
		String strBundleName = "com.fendador.application.toolcrib.tcd.motorola68032.spxx.tcd_pnlspxx";
		try
		{
			m_ResourceBundle = java.util.ResourceBundle.getBundle(strBundleName);
		}
		catch (MissingResourceException e)
		{
			// A missing bundle is only reported on the console, so construction still succeeds.
			System.out.println("TCDSPxxResourceBundle: " + "Couldn't load ResourceBundle for " + "'" + strBundleName + "'");
		}
	}
}

/*
 * Wraps a java.util.ResourceBundle loaded by base name; if loading fails, the error is printed and
 * construction still completes without assigning the bundle.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

public class TCDDTP20ResourceBundle extends ResourceBundle 
{
	public TCDDTP20ResourceBundle(String bundle)
	{
		try
		{
			m_ResourceBundle  = java.util.ResourceBundle.getBundle(bundle);
		}
		catch(MissingResourceException e)
		{
			e.printStackTrace();
			System.out.println("TCDDTP20ResourceBundle: Couldn't load ResourceBundle for '" + bundle + "'");
		}
	}
}

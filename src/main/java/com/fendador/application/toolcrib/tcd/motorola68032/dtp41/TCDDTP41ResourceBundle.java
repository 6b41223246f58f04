package com.fendador.application.toolcrib.tcd.motorola68032.dtp41;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

/*
 *   Extension of ${link ResourceBundle} class used specifically in the context of 
 * this Tool Crib Demo application as a way to maintain localized strings needed. 
 * 
 */
public class TCDDTP41ResourceBundle extends ResourceBundle
{
	/**
	 *   Constructs a ResourceBundle object	
	 * 
	 * @param	strResourceBundle	Name of the resource bundle to load localized strings from.
	 * 
	 */						
	public TCDDTP41ResourceBundle(String strResourceBundle)
	{
		try
		{
			// loads the resource bundle
			m_ResourceBundle = java.util.ResourceBundle.getBundle(strResourceBundle);
		}
		catch(MissingResourceException e)
		{
			e.printStackTrace();
			System.out.println("TCDDTP41ResourceBundle: Couldn't load ResourceBundle for '" + strResourceBundle + "'");
		}
	}	

}

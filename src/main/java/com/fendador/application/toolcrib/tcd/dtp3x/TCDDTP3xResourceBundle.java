/*
 * Loads the fixed DTP3x resource bundle into the inherited m_ResourceBundle; when it is missing
 * only a message is printed, with no stack trace, and the field is not assigned by this
 * constructor.
 */
package com.fendador.application.toolcrib.tcd.dtp3x;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;


public class TCDDTP3xResourceBundle extends ResourceBundle
{
   public TCDDTP3xResourceBundle()
   {
            String bundle = "com.fendador.application.toolcrib.tcd.dtp3x.Dtp3xRes";
            try
            {
               m_ResourceBundle     = java.util.ResourceBundle.getBundle( bundle );
            }
            catch ( MissingResourceException mre )
            {
               System.out.println( "TCDDTP3xResourceBundle: Couldn't load ResourceBundle for '" + bundle + "'" );
            }      
   }

}

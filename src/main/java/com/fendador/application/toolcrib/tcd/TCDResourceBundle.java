/*
 * Loads the java.util.ResourceBundle named by the caller into the inherited m_ResourceBundle; when
 * it is missing, the trace and a message are printed and the object is still built without it.
 */
package com.fendador.application.toolcrib.tcd;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;


public class TCDResourceBundle extends ResourceBundle
{
   public TCDResourceBundle( String resBundle )
   {
      try
      {
         m_ResourceBundle        = java.util.ResourceBundle.getBundle( resBundle );
      }
      catch ( MissingResourceException mre )
      {
         mre.printStackTrace();
         System.out.println( "TCDResourceBundle: Couldn't load ResourceBundle for '" + resBundle + "'" );
      }
   }


}

/*
 * Loads the SDK dashboard's resource bundle from the classpath when constructed and stores it in
 * the inherited m_ResourceBundle; a missing bundle is only reported on standard output, never
 * thrown.
 */
package com.fendador.application.toolcrib.tcd.xdsiiisdk;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

/**
*
* Loads the XDSIII SDK ToolCrib Dashboard resource bundle
*
*/
public class TCDSdkResourceBundle extends ResourceBundle {
   public TCDSdkResourceBundle() {
      String strBundle = "com.fendador.application.toolcrib.tcd.xdsiiisdk.xdsiiisdk_main";
      try {
        m_ResourceBundle = java.util.ResourceBundle.getBundle(strBundle);
      }
      catch(MissingResourceException e) {
        System.out.println("TCDSdkResourceBundle: Couldn't load ResourceBundle for '" + strBundle + "'");
      }
   }
}

/*
 * Loads the Dtp70Res bundle into the inherited m_ResourceBundle; if it is missing, the constructor
 * only prints a message and leaves the field unset.
 */
package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

public class TCDDTP70ResourceBundle extends ResourceBundle{
  public TCDDTP70ResourceBundle(){
    String bundle="com.fendador.application.toolcrib.tcd.dtp70.Dtp70Res";
    try{
      m_ResourceBundle=java.util.ResourceBundle.getBundle(bundle);
    }catch(MissingResourceException e){
      System.out.println("TCDDTP70ResourceBundle: Couldn't load ResourceBundle for '" + bundle + "'");
    }
  }
}

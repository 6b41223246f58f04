package com.fendador.xdsiii.instrument.motorola68032;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;


//===========================================================================
public class InstrumentMotorola68032ResourceBundle extends ResourceBundle
{
  //---------------------------------------------------------------------------
  public InstrumentMotorola68032ResourceBundle()
  {
    // Trap a possible MissingResourceException.
    try
    {
      // obtain the like named resource bundle.
      // The bundle name must be fully qualified.
      m_ResourceBundle = java.util.ResourceBundle.getBundle(
        "com.fendador.xdsiii.instrument.motorola68032.InstrumentMotorola68032");
    }
    catch( MissingResourceException mre )
    {
      System.out.println( "can't find bundle com.fendador.xdsiii." +
        "instrument.motorola68032.InstrumentMotorola68032" );
    }
  }
}

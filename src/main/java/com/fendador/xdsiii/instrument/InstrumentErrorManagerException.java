/*
 * InstrumentException subtype whose sole constructor takes no message or cause.
 */
package com.fendador.xdsiii.instrument;

public class InstrumentErrorManagerException extends InstrumentException
{

  public InstrumentErrorManagerException() 
  {
    super();
  }
  
}

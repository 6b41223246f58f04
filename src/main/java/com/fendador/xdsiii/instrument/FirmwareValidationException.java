package com.fendador.xdsiii.instrument;

/**
* The FirmwareValidationException class contains firmware validation error.
*/
public class FirmwareValidationException extends Exception
{
/**
 * Constructor for FirmwareValidationException objects.
 *
 * @param strMessage the message which describes the error
 */
public FirmwareValidationException(String strMessage) 
{
	super(strMessage);
}
}

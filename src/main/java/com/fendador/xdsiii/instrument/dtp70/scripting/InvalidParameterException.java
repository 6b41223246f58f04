/*
 * Checked exception declared by Parameter.setValue and Parameter.parse for values their type
 * rejects, optionally with a cause.
 */
package com.fendador.xdsiii.instrument.dtp70.scripting;

public class InvalidParameterException extends Exception
{
    public InvalidParameterException(String message)
    {
        super(message);
    }

    public InvalidParameterException(String cause, Throwable innerException)
    {
        super(cause, innerException);
    }
}

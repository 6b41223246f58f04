/*
 * Checked exception for a parameter type that cannot be resolved; CommandDescriptorFactory
 * converts it into InvalidDescriptorDocumentException.
 */
package com.fendador.xdsiii.instrument.dtp70.scripting;

public class InvalidParameterTypeException extends Exception
{
    public InvalidParameterTypeException(String message)
    {
        super(message);
    }

    public InvalidParameterTypeException(String cause, Throwable innerException)
    {
        super(cause, innerException);
    }
}

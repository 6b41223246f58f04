/*
 * Checked exception signalling that a command descriptor document could not be parsed or
 * configured, optionally wrapping the underlying cause.
 */
package com.fendador.xdsiii.instrument.dtp70.scripting;

public class InvalidDescriptorDocumentException extends Exception
{
    public InvalidDescriptorDocumentException(String message)
    {
        super(message);
    }

    public InvalidDescriptorDocumentException(
        String cause, Throwable innerException)
    {
        super(cause, innerException);
    }

}

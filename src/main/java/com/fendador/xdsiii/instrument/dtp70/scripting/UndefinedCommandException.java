/*
 * Checked exception thrown when a command name has no descriptor, as in
 * CommandDescriptorFactory.getDescriptor.
 */
package com.fendador.xdsiii.instrument.dtp70.scripting;

public class UndefinedCommandException extends Exception
{
    public UndefinedCommandException(String errorMsg)
    {
        super(errorMsg);
    }

    public UndefinedCommandException(String errorMsg, Throwable cause)
    {
        super(errorMsg, cause);
    }
}

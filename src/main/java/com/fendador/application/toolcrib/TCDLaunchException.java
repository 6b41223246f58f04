package com.fendador.application.toolcrib;

/**
 * This exception is thrown when trying to launch a TCD that cannot be launched, for whatever reason.
 * The developer may inspect the cause by which exception is embedded.
 * 
 *
 */
public class TCDLaunchException extends Exception {
    /**
     * Contructs an exception caused by the given throwable. 
     * 
     * @param msg The message to show
     * @param caused The cause of the error
     */
    public TCDLaunchException(String msg, Throwable caused) {
        super(msg, caused);
    }
}

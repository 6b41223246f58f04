/*
 * Callback for ErrorEvent objects, registered through InstrumentConnection.addErrorListener and
 * returning a boolean.
 */
package com.fendador.xdsiii;

public interface IErrorListener
{
    boolean onError(ErrorEvent errorEvent);
}

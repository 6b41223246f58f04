/*
 * Callback for debug events, registered through InstrumentConnection.addDebugListener and
 * returning a boolean.
 */
package com.fendador.xdsiii;

public interface IDebugListener
{
    boolean onDebug(DebugEvent debugEvent);
}

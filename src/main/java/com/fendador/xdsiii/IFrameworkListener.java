/*
 * Callback for framework events, registered through InstrumentConnection.addFrameworkListener and
 * returning a boolean.
 */
package com.fendador.xdsiii;

public interface IFrameworkListener
{
    boolean onFramework(FrameworkEvent frameworkEvent);
}

package com.fendador.util;

/**
 * This interface is used to capture events of the Broadcaster class.
 */
public interface IListener
{
    /**
     * Event Happened.
     */
    public boolean eventOccured(Event evt);
}

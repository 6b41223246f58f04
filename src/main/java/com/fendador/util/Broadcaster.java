package com.fendador.util;

import java.util.Enumeration;
import java.util.Vector;

/**
* This class simply forwards any event it receives
* to all the currently registered listeners.
* The Broadcaster should be used anywhere multiple parties
* need to know when an event occurs.
*/
public class Broadcaster
{
    /**
     * Fire an event to everyone
     * @param evt the event to forward
     * @return false if any listener returned false, otherwise true
     */
    public boolean fireEvent(Event evt)
    {
        boolean bRtn = true;
        IListener listener;
        Enumeration e;

        Vector listenersClone = (Vector)m_vListeners.clone();
        for(e = listenersClone.elements(); e.hasMoreElements(); )
        {
            listener = (IListener)e.nextElement();
            
            if (listener.eventOccured(evt) == false)
            {
                bRtn = false;
            }
        }
        return bRtn;
    }

    /**
     * Add a listener to the Broadcaster
     * @param listener the listener to add
     */
    public void addListener(IListener listener)
    {
        m_vListeners.addElement(listener);
    }

    /**
     * Remove a listener
     * @param listener to remove from the list
     */
    public void removeListener(IListener listener)
    {
        m_vListeners.removeElement(listener);
    }

    /**
    * Data
    */
    private Vector m_vListeners = new Vector();
}

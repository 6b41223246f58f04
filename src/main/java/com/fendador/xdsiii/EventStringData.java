/*
 * Event carrying a String payload; it is the base of ErrorEvent.
 */
package com.fendador.xdsiii;

public class EventStringData extends Event
{
    private String m_strData;

    public String getData() {return m_strData;}
}

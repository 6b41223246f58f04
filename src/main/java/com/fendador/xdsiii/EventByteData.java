/*
 * Abstract event carrying a byte-array payload; getData returns the field itself, not a copy.
 */
package com.fendador.xdsiii;

public abstract class EventByteData extends Event
{
    private byte [] m_byData;

    public byte [] getData() {return m_byData;}
}

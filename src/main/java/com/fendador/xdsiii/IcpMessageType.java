/*
 * Type-safe enumeration of ICP message kinds. The send methods of InstrumentConnection pass its
 * toInt value to the native layer: 1 for COMMAND, 2 for DATA.
 */
package com.fendador.xdsiii;

// Nachrichtenart (ICP)
public class IcpMessageType
{
    public final static IcpMessageType COMMAND = new IcpMessageType(1); // Kommando
    public final static IcpMessageType DATA = new IcpMessageType(2);    // Daten

    public int toInt() {return m_iType;}

    public String toString()
    {
        if (m_iType == 1)
            return "ICP_COMMAND";
        else if (m_iType == 2)
            return "ICP_DATA";
        else
            return "UNDEFINED!";
    }

    private IcpMessageType(int iType) {m_iType = iType;}

    private int m_iType;
}

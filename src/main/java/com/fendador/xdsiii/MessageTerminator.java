/*
 * Type-safe enumeration of the end-of-message markers the XDS layer can use, each constant
 * carrying an integer from 1 to 10. InstrumentConnection.setMsgTerminator sends that integer to
 * the native layer and maps its int result back to a constant. toString gives each constant's
 * label, and UNDEFINED! for any other value.
 */
package com.fendador.xdsiii;

// Liste der gueltigen Terminatorwerte,
// mit deren Hilfe sich XDS das Ende der
// Messwertuebertragung merken kann.
public class MessageTerminator
{
	public final static MessageTerminator STATUS_CODE = new MessageTerminator(1);
    public final static MessageTerminator STATUS_CODE_WITH_ONE_WHITESPACE = new MessageTerminator(2);
    public final static MessageTerminator STATUS_CODE_WITH_TWO_WHITESPACES = new MessageTerminator(3);
    public final static MessageTerminator CR = new MessageTerminator(4);
    public final static MessageTerminator LF = new MessageTerminator(5);
    public final static MessageTerminator CRFL = new MessageTerminator(6);
    public final static MessageTerminator NONE = new MessageTerminator(7);
    public final static MessageTerminator ACK = new MessageTerminator(8);
    public final static MessageTerminator TIMEOUT = new MessageTerminator(9);
    public final static MessageTerminator ASTERISK = new MessageTerminator(10);

    public String toString()
    {
        if  (m_iValue == 1)
            return "STATUS_CODE";
        if  (m_iValue == 2)
            return "STATUS_CODE_WITH_ONE_WHITESPACE";
        if  (m_iValue == 3)
            return "STATUS_CODE_WITH_TWO_WHITESPACES";
        if  (m_iValue == 4)
            return "CR";
        if  (m_iValue == 5)
            return "LF";
        if  (m_iValue == 6)
            return "CRLF";
        if  (m_iValue == 7)
            return "NONE";
        if  (m_iValue == 8)
            return "ACK";
        if  (m_iValue == 9)
            return "TIMEOUT";
        if  (m_iValue == 10)
            return "ASTERISK";

        else return "UNDEFINED!";
    }

    public int toInt()
    {
        return m_iValue;
    }

    /**
     * Private, so the ten constants are the only instances. Callers can therefore compare a
     * setMsgTerminator result with == against them.
     */
    private MessageTerminator(int initValue)
    {
        m_iValue = initValue;
    }

    private int m_iValue;
};

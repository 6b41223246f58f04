package com.fendador.xdsiii.instrument;

/**
 * <p> Encapsulates response to sendAndReceive commands.
 * It exposes Response string and a status code</p>
 * 
 */
public class InstrumentResponse {
    public InstrumentResponse(String strResponse, int iResponseCode) {
        m_strResponse = strResponse;
        m_iResponseCode = iResponseCode;
    }

    //Encapsulated response string
    public String m_strResponse;

    //Encapsulated response code
    public int m_iResponseCode;

    /**
     * Determines if response code had no errors
     */
    public boolean isStatusCodeOk() {
        int iResponseCode;
        //Mask off bits
        iResponseCode = m_iResponseCode & 0x000000FF;
        if (iResponseCode > 0) {
            return false;
        }
        return true;
    }

    /**
     * Determines if the command timed out.
     */
    public boolean isTimeoutOk() {
        if (m_iResponseCode > 255) {
            return false;
        }
        return true;
    }

}

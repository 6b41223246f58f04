package com.fendador.xdsiii.instrument;

//This exception occurs if the status code did not indicate success
public class InstrumentStatusCodeException extends InstrumentException {
    public InstrumentStatusCodeException(String strResponse, int iStatusCode) {
        super();
        m_strResponse = strResponse;
        m_iStatusCode = iStatusCode;
    }

    //Get the response string
    public String getResponse() {
        return m_strResponse;
    }

    //Get the status code
    public int getStatusCode() {
        return m_iStatusCode;
    }

    //Response string
    private String m_strResponse;

    //Status Code that was returned
    private int m_iStatusCode;
}

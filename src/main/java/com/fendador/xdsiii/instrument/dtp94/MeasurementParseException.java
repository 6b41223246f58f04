package com.fendador.xdsiii.instrument.dtp94;

public class MeasurementParseException
    extends Exception
{
    public MeasurementParseException(String msg, String data)
    {
        super(msg);
        m_data = data;
    }

    /**
     * Get the original data that caused the parse exception
     */
    public String getData()
    {
        return m_data;
    }

    String m_data;
}

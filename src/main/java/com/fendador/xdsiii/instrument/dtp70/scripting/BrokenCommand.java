package com.fendador.xdsiii.instrument.dtp70.scripting;

import java.util.List;

/**
 * Placeholder command describing a command that could not be
 * parsed or is not defined.
 */
public class BrokenCommand extends MeasurementCommand
{
    String m_strMessage;
    Exception m_exCause;

    /**
     * Create a BrokenCommand describing a parsing error.
     */
    public BrokenCommand(String msg, Exception ex)
    {
        super();
        m_strMessage = msg;
        m_exCause = ex;
    }

    /** Warning message */
    public String getMessage()
    {
        return m_strMessage;
    }

    /** 
     * Returns the cause of the problem, which may be null.
     */
    public Exception getCause()
    {
        return m_exCause;
    }

    void createParamGroups()
    { }

    public String getParameterValue(int paramNum)
    { return ""; }

    public void setParameterValue(int paramNum, String paramValue)
    { }

    public void setFromString(String paramString)
    { }

    public void setCurrentParamGroup(List paramGroup)
    { }
}

/*
 * Abstract base of every XDS event object. It holds the connection handle, type, id and subclass,
 * a timestamp split into seconds and microseconds, and a description with its source module and
 * line. The Java side only reads these fields, through getters, and subclasses add the payload.
 */
package com.fendador.xdsiii;

public abstract class Event implements Cloneable
{
    protected int m_iVersion;
    protected long m_lConnection;
    protected int m_iType;
    protected int m_iId;
    protected int m_iSubClass;
    protected long m_lTimeStampSec;
    protected long m_lTimeStampMicroSec;

    protected String m_strDesc;
    protected String m_strModuleName;
    protected int    m_iModuleLineNumber;

    public Object clone()
    {
        try
        {
            // Object.clone makes a shallow copy, so a clone shares any payload array with the
            // original. Since Event implements Cloneable, the catch is not reached for this call.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
    }

    public String toString()
    {
        return getClass().getName() + " " + Long.toString(getConnection()) + ":" + Integer.toString(getId()) + Integer.toString(getSubClass());
    }

    public int getVersion() {return m_iVersion;}
    public long getConnection() {return m_lConnection;}
    /**
     * Combines both parts into seconds: 10 s and 250000 µs give 10.25.
     */
    public double getTimeStamp() {return (double) m_lTimeStampSec + ((double) m_lTimeStampMicroSec / 1000000.0);}
    public long getTimeStampSec() {return m_lTimeStampSec;}
    public long getTimeStampMicroSec() {return m_lTimeStampMicroSec;}
    public int getId() {return m_iId;}
    public int getSubClass() {return m_iSubClass;}
    public String getDesc() {return m_strDesc;}
    public String getModuleName() {return m_strModuleName;}
    public int getModuleLineNumber() {return m_iModuleLineNumber;}
}

package com.fendador.util;

/**
 * Event class contains the data that is passed in association with a Event.
 */
public class Event
{

    private String m_Msg1 = null;
    private String m_Msg2 = null;
    private Object m_obj = null;
    private boolean m_bValue = false;

    /**
     * Constructor for the first and second messages
     *
     * @param Msg1 String representing the 1st part of the message
     * @param Msg2 String representing the 2nd part of the message
     */
    public Event(String Msg1, String Msg2)
    {
        m_Msg1 = Msg1;
        m_Msg2 = Msg2;
    }

    public Event(Object obj)
    {
        m_obj = obj;
    }

    public Event(boolean bValue)
    {
        m_bValue = bValue;
    }

    /**
     * getMessage1 to get the first message
     *
     * @return String representing the first message
     */
    public String getMessage1()
    {
        return m_Msg1;
    }

    /**
     * getMessag2 to get the second message
     *
     * @return String representing the second message
     */
    public String getMessage2()
    {
        return m_Msg2;
    }

    /**
     * get the object associated with the message to optionally pass custom data with a message
     *
     * @return Object associated with the message
     */
    public Object getObject()
    {
        return m_obj;
    }

    /**
     * retrieve the boolean type
     *
     * @return boolean type of the event
     */
    public boolean getBoolean()
    {
        return m_bValue;
    }
}

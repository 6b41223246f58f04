/*
 * Describes one parameter by a label, a description and a ParameterType, and refuses null for any
 * of the three. The factory builds these from parameter elements; Parameter reads the type from
 * them to default, validate and parse its value.
 */
package com.fendador.xdsiii.instrument.dtp70.scripting;

public class ParameterDescriptor
{
    String m_strLabel;
    String m_strDescription;
    ParameterType m_type;

    public ParameterDescriptor(String label, String description, ParameterType type)
    {
        if(label == null)
        {
            throw new IllegalArgumentException("Label cannot be null");
        }
        if(description == null)
        {
            throw new IllegalArgumentException("Description cannot be null");
        }
        if(type == null)
        {
            throw new IllegalArgumentException("Type cannot be null");
        }

        m_strLabel = label;
        m_strDescription = description;
        m_type = type;
    }

    public String getLabel()
    {
        return m_strLabel;
    }

    public String getDescription()
    {
        return m_strDescription;
    }

    public ParameterType getType()
    {
        return m_type;
    }

    /**
     * Returns the type name rather than the label, so listings show a parameter by its type.
     */
    public String toString()
    {
        return m_type.getName();
    }
}

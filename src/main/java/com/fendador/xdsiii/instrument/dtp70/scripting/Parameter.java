/*
 * Holds one string value for a parameter, checked against the ParameterType reached through its
 * ParameterDescriptor. The value starts as the type's default. setValue and parse both pass
 * through the type's validate, so any value set through them has passed validation.
 */
package com.fendador.xdsiii.instrument.dtp70.scripting;

public class Parameter
{
    String m_strValue;
    ParameterDescriptor m_desc;

    public Parameter(ParameterDescriptor desc)
        throws IllegalArgumentException
    {
        if(desc == null)
        {
            throw new IllegalArgumentException("Descriptor cannot be null");
        }

        m_desc = desc;
        m_strValue = m_desc.getType().getDefaultValue();
    }

    public ParameterDescriptor getDescriptor()
    {
        return m_desc;
    }

    public String getValue()
    {
        return m_strValue;
    }

    public void setValue(String newValue)
        throws IllegalArgumentException, InvalidParameterException
    {
        if(newValue == null)
        {
            throw new IllegalArgumentException("Value cannot be null");
        }

        // Validation runs before the assignment, so a rejected value leaves the previous value in
        // place.
        m_desc.getType().validate(newValue);

        m_strValue = newValue;
    }

    /**
     * @throws InvalidParameterException    if sc is null or the parsed token
     *                does not have the form in the sc buffer
     */
    public void parse(java.lang.StringBuffer sc)
        throws IllegalArgumentException, InvalidParameterException
    {
        // The type extracts a token from the buffer, and the token is then validated like any
        // other value through setValue.
        setValue(m_desc.getType().parseToken(sc));
    }
}

package com.fendador.xdsiii.instrument.dtp70.scripting;

public class StringParameterType extends ParameterType
{
    public String getName()
    { return "string"; }

    public String getDefaultValue()
    { return ""; }

    /**
     * @throws InvalidParameterException if value is null
     */
    public void validate(String value)
        throws InvalidParameterException
    {
        if(value == null)
        {
            throw new InvalidParameterException("Null value cannot be validated");
        }
    }

    /**
     * @throws InvalidParameterException
     *    if buffer does not begin (after preceeding spaces)
     *    with a string that is surrounded by quotes ""
     */
    public String parseToken(java.lang.StringBuffer buffer)
        throws InvalidParameterException
    {
        if(buffer == null)
        {
            throw new InvalidParameterException("StringBuffer was null");
        }
        if(buffer.toString().trim().length() == 0)
        {
            throw new InvalidParameterException("StringBuffer was empty");
        }

        // move past any preceeding spaces
        int start = 0;
        while(buffer.charAt(start) == ' ')
        {
            ++start;
        }

        // now find real starting pt
        if(buffer.charAt(start) != '"') {
            throw new InvalidParameterException("String missing open quotation");
        } else {
            start += 1;
        }

        // now find ending point
        int stop = buffer.indexOf("\"", start);
        if(stop == -1) {
            throw new InvalidParameterException("String missing close quotation");
        }

        String val = buffer.substring(start, stop);
            
        buffer.delete(0, stop + 1);

        return val;
    }
}

/*
 * Defines the integer parameter type. Its default value is "0", and validate accepts a string only
 * when Integer.parseInt parses it, so "42" and "-7" pass while "4.2", "" and values beyond int
 * range fail.
 */
package com.fendador.xdsiii.instrument.dtp70.scripting;

public class IntegerParameterType extends ParameterType
{
    public String getName()
    { return "integer"; }

    public String getDefaultValue()
    { return "0"; }

    /**
     * @throws InvalidParameterException
     *    if value is null
     *    if value does not parse as an integer
     */
    public void validate(String value)
        throws InvalidParameterException
    {
        if(value == null)
        {
            throw new InvalidParameterException("Null value cannot be validated");
        }
        try {
            // The parsed number is discarded; only whether parsing throws matters.
            Integer.parseInt(value);
        } catch(NumberFormatException e) {
            throw new InvalidParameterException(
                "String did not parse as an integer");
        }
    }
}

/*
 * Defines the real parameter type. Its default value is "0.0", and validate uses
 * Double.parseDouble, so "3.5", "-2" and "1e3" pass while "abc" and "" fail.
 */
package com.fendador.xdsiii.instrument.dtp70.scripting;

public class RealParameterType extends ParameterType
{
    public String getName()
    { return "real"; }

    public String getDefaultValue()
    { return "0.0"; }

    /**
     * @throws InvalidParameterException
     *    if value is null
     *    if value does not parse as a real
     */
    public void validate(String value)
        throws InvalidParameterException
    {
        if(value == null)
        {
            throw new InvalidParameterException("Null value cannot be validated");
        }
        try {
            // Unlike Integer.parseInt in the integer type, parseDouble ignores leading and
            // trailing whitespace, so " 2.5 " is accepted.
            Double.parseDouble(value);
        } catch(NumberFormatException e) {
            throw new InvalidParameterException(
                "String did not parse as a real");
        }
    }
}

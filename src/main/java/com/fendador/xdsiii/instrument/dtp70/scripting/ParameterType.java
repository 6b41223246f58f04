package com.fendador.xdsiii.instrument.dtp70.scripting;

public abstract class ParameterType
{
    // Immutable Singletons
    public static ParameterType INTEGER_TYPE = new IntegerParameterType();
    public static ParameterType STRING_TYPE = new StringParameterType();
    public static ParameterType REAL_TYPE = new RealParameterType();

    /**
     * Retrieves a ParameterType instance given a string
     * representing the type's name.
     */
    public static ParameterType getType(String type)
        throws InvalidParameterTypeException
    {
        if("integer".equalsIgnoreCase(type))
        { 
            return INTEGER_TYPE;
        } else if("string".equalsIgnoreCase(type)) {
            return STRING_TYPE;
        } else if("real".equalsIgnoreCase(type)) {
            return REAL_TYPE;
        }
        else {
            throw new InvalidParameterTypeException(
                "Unrecognized Type: " + type);
        }
    }


    public abstract String getName();

    /**
     * Returns a default value for the given type.
     * Used by parameters.
     */
    public abstract String getDefaultValue();

    public abstract void validate(String value)
        throws InvalidParameterException;

    /**
     * @throws InvalidParameterException if buffer does not begin with a  
     *         token of the type.
     */
    public String parseToken(StringBuffer buffer)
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
        
        int space = buffer.indexOf(" ", start);
        String ret = null;
        if(space > 0)
        {
            ret = buffer.substring(0, space);
            buffer.delete(0, space);
        } else {
            ret = buffer.toString();
            buffer.setLength(0);
        }
            
        return ret.trim();
    }

}

package com.fendador.util;

/**
 * <p>
 * A helper class used to render a char to a string as hex and ASCII pairs (e.g. [56]8)
 * with control characters rendered as their numeric values.
 */
public class CharToFormattedStringConverter
{
    /**
     * <p>
     * Helper method to convert the given character to a string
     * 
     * @param ch the character to be converted
     * @return  a string representing the given character
     */
    public static String convert(char ch)
    {
        StringBuffer strData = new StringBuffer();

        String strChar;
        if (Ctype.isprint((byte)ch))
        {
            strChar = new PrintfFormat("%c").sprintf(ch);
        }
        else
        {       
            int iData = ch;

            strChar = new PrintfFormat("[%02X]").sprintf(iData);
        }

        strData.append(strChar);
        
        return strData.toString();
    }
}

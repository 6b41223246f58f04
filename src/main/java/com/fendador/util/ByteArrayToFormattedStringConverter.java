package com.fendador.util;

/**
 * <p>
 * A helper class used to render a byte array to a string as hex and ASCII pairs (e.g. [56]8)
 * with control characters rendered as their numeric values.
 */
public final class ByteArrayToFormattedStringConverter
{
    /**
     * <p>
     * Helper method to convert the given byte array to a string
     * 
     * @param bytBuffer the byte array to be converted
     * @param iMaxToDisplay the maximum number of bytes to render
     * 
     * @return a string represnting the byte array
     */
    public static String convert(byte[] bytBuffer, int iMaxToDisplay)
    {
        StringBuffer strData = new StringBuffer();

        int iNumToDisplay = Math.min(iMaxToDisplay, bytBuffer.length);

        for (int i = 0; i < iNumToDisplay; i++)
        {
            String strByte;
            if (Ctype.isprint(bytBuffer[i]))
            {
                strByte = new PrintfFormat("%c").sprintf(bytBuffer[i]);
            }
            else
            {       
                int iData = bytBuffer[i];

                // Java bytes are signed - convert to the unsigned value
                if (iData < 0)
                {
                    iData += 256;
                }
                strByte = new PrintfFormat("[%02X]").sprintf(iData);
            }
            
            strData.append(strByte);
        }
        return strData.toString();
    }
}

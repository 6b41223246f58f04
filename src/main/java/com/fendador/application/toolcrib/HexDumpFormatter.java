package com.fendador.application.toolcrib;

public class HexDumpFormatter
{
    public String formatHexDump(byte[] bytes)
    {
        if(null == bytes)
        {
            throw new IllegalArgumentException("bytes was null");
        }

        if(0 == bytes.length)
        {
            // Nothing to format, return empty.
            return "";
        }
        
        StringBuffer buff = new StringBuffer();
        for(int offset = 0; offset < bytes.length; offset += 16)
        {
            // 4 zero padded hex address characters.
            buff.append(Integer.toHexString((offset & 0xFFFF) + 0x10000).substring(1).toUpperCase());
            buff.append("   ");

            // Build the print chars in a separate buffer so they can be appended after the byte values.
            StringBuffer printCharBuff = new StringBuffer();

            appendByteInfo(bytes, offset, buff, printCharBuff, 0, 8);

            buff.append("  ");

            appendByteInfo(bytes, offset, buff, printCharBuff, 8, 16);
            
            buff.append("  ");
            
            // Append the print chars.
            buff.append(printCharBuff.toString());

            buff.append("\r\n");
        }

        return buff.toString();
    }

    void appendByteInfo(byte[] bytes, int offset, StringBuffer buff, StringBuffer printCharBuff, int start, int end)
    {
        for(int i = start; i < end; i++ )
        {
            int idx = offset + i;

            if(idx < bytes.length)
            {
                // 2 zero padded hex characters.
                buff.append(Integer.toHexString((bytes[idx] & 0xFF) + 0x100).substring(1).toUpperCase());

                if(bytes[idx] >= ' ' && bytes[idx] <= 0x7E)
                {
                    // Then append the ASCII character associated with the byte.
                    printCharBuff.append((char) bytes[idx]);
                }
                else
                {
                    // If it's an unprintable character output ".".
                    printCharBuff.append(".");
                }
            }
            else
            {
                // Beyond the end of the byte array, pad with spaces.
                buff.append("  ");
                printCharBuff.append(" ");
            }
            
            buff.append(" ");
        }
    }
}

package com.fendador.util;

/**
 * C ctype.h character tests.
 */
public class Ctype
{
    /**
     * @return true for a printable ASCII character (0x20 to 0x7E)
     */
    public static boolean isprint(byte b)
    {
        return b >= 0x20 && b <= 0x7E;
    }
}

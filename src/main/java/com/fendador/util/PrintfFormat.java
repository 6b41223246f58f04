package com.fendador.util;

import java.text.DecimalFormatSymbols;
import java.util.Formatter;
import java.util.Locale;

/**
 * C printf formatting of one format string, done by java.util.Formatter.
 * Digits are always ASCII; %f writes the default locale's decimal separator.
 */
public class PrintfFormat
{
    private String m_strFormat;

    public PrintfFormat(String fmt)
    {
        m_strFormat = fmt;
    }

    /**
     * Formats an int (a char or a byte widens to it) for %d, %X or %c.
     */
    public String sprintf(int x)
    {
        return sprintf(new Object[] { Integer.valueOf(x) });
    }

    /**
     * Formats a long for %d or %X. As in C, a conversion without the l
     * modifier reads an int, so only the low 32 bits are used.
     */
    public String sprintf(long x)
    {
        return sprintf((int) x);
    }

    /**
     * Formats a double for %f, with the default locale's decimal separator
     * (every '.' in the result is replaced, so the format must have no other).
     */
    public String sprintf(double x)
    {
        char cDecimal = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        return sprintf(new Object[] { Double.valueOf(x) }).replace('.', cDecimal);
    }

    /**
     * Formats a String for %s.
     */
    public String sprintf(String x)
    {
        return sprintf(new Object[] { x });
    }

    /**
     * Formats one argument per conversion.
     */
    public String sprintf(Object[] o)
    {
        return new Formatter(Locale.ROOT).format(m_strFormat, o).toString();
    }
}

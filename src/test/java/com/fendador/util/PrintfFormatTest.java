package com.fendador.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PrintfFormatTest
{
    private Locale m_savedLocale;

    @Before
    public void setUp()
    {
        m_savedLocale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
    }

    @After
    public void tearDown()
    {
        Locale.setDefault(m_savedLocale);
    }

    @Test
    public void integerConversions()
    {
        assertEquals("A", new PrintfFormat("%c").sprintf((byte) 'A'));
        assertEquals("[0A]", new PrintfFormat("[%02X]").sprintf('\n'));
        assertEquals("0042", new PrintfFormat("%04d").sprintf(42));
        assertEquals("FFFFFFFB", new PrintfFormat("%08X").sprintf((long) -5));
    }

    @Test
    public void doubleStringAndArrayConversions()
    {
        assertEquals("06,50", new PrintfFormat("%05.2f").sprintf(6.5f));
        assertEquals("0102DS", new PrintfFormat("%sDS").sprintf("0102"));
        assertEquals("Failure sending record number[7], number of retries [3]",
            new PrintfFormat("Failure sending record number[%d], number of retries [%d]")
                .sprintf(new Integer[] { 7, 3 }));
    }
}

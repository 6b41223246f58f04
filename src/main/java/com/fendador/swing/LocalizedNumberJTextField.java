package com.fendador.swing;

import java.text.DecimalFormatSymbols;

import javax.swing.JTextField;

/**
 * A text field holding a number written with the default locale's decimal separator.
 */
public class LocalizedNumberJTextField extends JTextField
{
    public LocalizedNumberJTextField()
    {
    }

    /**
     * @return the text, trimmed, with the locale's decimal separator replaced by '.',
     * for Float.parseFloat or Integer.parseInt
     */
    public String getLocalizedNumber()
    {
        char cDecimal = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        return getText().trim().replace(cDecimal, '.');
    }
}

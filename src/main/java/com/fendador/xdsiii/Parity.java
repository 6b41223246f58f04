/*
 * Type-safe enumeration of RS232 parity settings, NO to SPACE carrying 0 to 4. The serial create
 * and reconnect methods pass toInt to the native layer, and toString gives the one-letter code,
 * for example EVEN gives E.
 */
package com.fendador.xdsiii;

// Enumeration fuer die Paritaetsparameter der
// RS232-Verbindung
public class Parity
{
    static public final Parity NO = new Parity(0);
    static public final Parity ODD = new Parity(1);
    static public final Parity EVEN = new Parity(2);
    static public final Parity MARK = new Parity(3);
    static public final Parity SPACE = new Parity(4);

    public String toString()
    {
        if (parityValue == 0)
		    return "N";
        else if (parityValue == 1)
		    return "O";
        else if (parityValue == 2)
		    return "E";
        else if (parityValue == 3)
		    return "M";
        else if (parityValue == 4)
		    return "S";
        else
		    return "UNDEFINED!";
    }

 
    public int toInt() {return parityValue;}

    private Parity(int initValue)
    {
        parityValue = initValue;
    }

    private int parityValue;
};

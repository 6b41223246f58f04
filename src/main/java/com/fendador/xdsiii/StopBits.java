/*
 * Type-safe enumeration of serial stop-bit settings. The integer is an index, not the count: ONE
 * is 0, and ONE_ONEHALF is 1, which toString shows as 1.5.
 */
package com.fendador.xdsiii;

public class StopBits
{
    static public final StopBits ONE = new StopBits(0);
    static public final StopBits ONE_ONEHALF = new StopBits(1);
    static public final StopBits TWO = new StopBits(2);

    public int toInt() {return stopbits;}
    public String toString()
    {
        if (stopbits == 0)
            return "1";
        else if (stopbits == 1)
            return "1.5";
        else if (stopbits == 2)
            return "2";
        else
            return "UNDEFINED!";
	}

	private StopBits(int initValue)
    {
        stopbits = initValue;
	}

	private int stopbits;    

};

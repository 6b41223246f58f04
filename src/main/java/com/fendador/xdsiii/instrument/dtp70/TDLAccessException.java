package com.fendador.xdsiii.instrument.dtp70;

/**
 * A client did something inappropriate with the TDL file and received an error informing them of
 * their mistake.
 */
public class TDLAccessException
	extends Exception
{
	public TDLAccessException(String why)
	{	super(why);	}

	public TDLAccessException(String why, Throwable c)
	{	super(why, c);	}
}

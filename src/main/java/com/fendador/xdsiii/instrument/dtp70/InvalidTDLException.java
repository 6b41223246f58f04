package com.fendador.xdsiii.instrument.dtp70;

/**
 * Thrown whenever a supposed TDL is not valid.
 */
public class InvalidTDLException
	extends Exception
{
	public InvalidTDLException(String s)
	{	super(s);	}
}

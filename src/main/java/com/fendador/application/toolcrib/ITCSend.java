package com.fendador.application.toolcrib;

/**
 * Send interface definition for toolcrib
 */

public interface ITCSend
{
	public boolean send(String strMessage);
}

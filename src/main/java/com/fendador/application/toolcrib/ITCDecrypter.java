/*
 * Declares one call that maps a received message event to a String.
 */
package com.fendador.application.toolcrib;

import com.fendador.xdsiii.MessageReceivedEvent;

public interface ITCDecrypter
{
	public String decryptMessage(MessageReceivedEvent MsgReceived);
}

/*
 * Message-received event whose payload is a byte array inherited from EventByteData.
 */
package com.fendador.xdsiii;

public class MessageReceivedEvent extends EventByteData
{
}

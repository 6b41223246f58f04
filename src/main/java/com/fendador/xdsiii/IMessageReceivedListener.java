/*
 * Callback for MessageReceivedEvent objects, registered through
 * InstrumentConnection.addMessageReceivedListener and returning a boolean.
 */
package com.fendador.xdsiii;

public interface IMessageReceivedListener
{
    boolean onMessageReceived(MessageReceivedEvent messageReceivedEvent); 
}

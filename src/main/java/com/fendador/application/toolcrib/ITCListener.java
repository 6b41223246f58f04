/*
 * Declares add and remove pairs for three listener kinds, each reporting its result as a boolean,
 * plus one call that broadcasts a framework event.
 */
package com.fendador.application.toolcrib;

import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.IUserListener;

public interface ITCListener
{
	public boolean addMessageReceivedListener(IMessageReceivedListener listener);
	public boolean addFrameworkListener(IFrameworkListener listener);
	public boolean addUserListener(IUserListener listener);
	public boolean removeMessageReceivedListener(IMessageReceivedListener listener);
	public boolean removeFrameworkListener(IFrameworkListener listener);
	public boolean removeUserListener(IUserListener listener);
    /**
     * The event is built from a type, flags, a command stub byte array, a sender name, text and
     * one int parameter.
     */
    public boolean broadcastFrameworkEvent(
        int type, 
        int flags,
        byte[] cmdStub, 
        String sender, 
        String text, 
        int param);
}

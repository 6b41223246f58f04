/*
 * Callback for UserEvent objects, registered through InstrumentConnection.addUserListener and
 * returning a boolean.
 */
package com.fendador.xdsiii;

public interface IUserListener
{
    boolean onUser(UserEvent userEvent);
}

/*
 * Lets a class be told, through refreshNeeded, that a refresh is needed.
 */
package com.fendador.application.toolcrib.tcd;

public interface RefreshListener
{
    public void refreshNeeded();
}

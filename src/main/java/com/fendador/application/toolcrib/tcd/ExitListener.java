package com.fendador.application.toolcrib.tcd;

public interface ExitListener
{
    /**
     * <p>Called when the launched application exits.
     */
    public void notifyExit();    
}

package com.fendador.application.toolcrib;

/**
 * Used to allow TCDs to notfiy ToolCrib of their exit. In some ways TCDExitListener
 * mimics the java.swing.event.* listener models (e.g. ActionListener), but it doesn't
 * extend the EventListener interface, and it doesn't use the Event class.
 * 
 * 
 */
public class TCDExitListener {
    /**
     * ToolCrib has a <code>PnlToolCrib</code>; a <code>TCDLauncher</code> has a
     * <code>m_objTarget</code> that represents the running TCD; a
     * <code>TCDExitListener</code> is registered with a TCD (via
     * <code>TCDLauncher.registerExitListener()</code>, and then the TCD is
     * responsible for triping the listener on exit, which will then notify the
     * PnlToolCrib
     */
    PnlToolCrib m_owner;

    /**
     * Constucts a TCDExitListener and points it back at the PnlToolCrib.
     */
    public TCDExitListener(PnlToolCrib owner) {
        m_owner= owner;
    }

    /**
     * Conctructs a dummy TCDExitListener instance that doesn't have an owner
     * yet.
     */
    protected TCDExitListener() {}

    /**
     * Called by the launched TCD to indicate that it was exited.
     */
    public void notifyExit() {
        if (m_owner != null) {
            m_owner.onTCDExit();
        }
    }
}

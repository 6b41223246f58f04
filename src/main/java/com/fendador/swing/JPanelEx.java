package com.fendador.swing;

import java.awt.Cursor;

import javax.swing.JPanel;

/**
 * A JPanel that holds its current worker and can show a wait cursor.
 */
public class JPanelEx extends JPanel
{
    protected SwingWorker m_worker;

    public JPanelEx()
    {
    }

    /**
     * Shows the wait cursor over this panel.
     */
    public void turnOnWaitCursor()
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Shows the default cursor over this panel.
     */
    public void turnOffWaitCursor()
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}

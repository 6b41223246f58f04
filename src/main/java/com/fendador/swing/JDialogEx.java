package com.fendador.swing;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A JDialog shown with doModal(), which tells whether it was closed with OK.
 */
public class JDialogEx extends JDialog
{
    private boolean m_bOk = false;

    public JDialogEx(Frame owner, boolean modal)
    {
        super(owner, modal);
        init();
    }

    public JDialogEx(Frame owner, String title)
    {
        super(owner, title);
        init();
    }

    public JDialogEx(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        init();
    }

    private void init()
    {
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                onCloseDialog();
            }
        });
    }

    /**
     * Shows the dialog modally, centred on its owner, until it is closed.
     * @return true if it was closed by doOk()
     */
    public boolean doModal()
    {
        m_bOk = false;
        setModal(true);
        pack();
        setLocationRelativeTo(getOwner());
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                onInitDialog();
            }
        });
        setVisible(true);
        return m_bOk;
    }

    /**
     * Closes the dialog; doModal() returns true.
     */
    public void doOk()
    {
        m_bOk = true;
        dispose();
    }

    /**
     * Closes the dialog; doModal() returns false.
     */
    public void doCancel()
    {
        m_bOk = false;
        dispose();
    }

    /**
     * Called by doModal() once the dialog is showing.
     */
    protected void onInitDialog()
    {
    }

    /**
     * Called when the user closes the window.
     */
    protected void onCloseDialog()
    {
        doCancel();
    }
}

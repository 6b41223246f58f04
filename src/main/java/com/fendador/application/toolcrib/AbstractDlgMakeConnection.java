/*
 * Supplies the shared frame of a connection dialog whose Connect, Abort and Exit buttons call the
 * connect, abort and cancel steps a subclass fills in. A subclass places the row from
 * getButtonPanel and switches buttons with the enable methods. Cancelling runs abort, then
 * doCancel, then disposes the parent frame and tells a FrmToolCrib parent's exit listeners, so
 * leaving this dialog also closes its owning window.
 */
package com.fendador.application.toolcrib;

import com.fendador.application.toolcrib.i18n.ToolCribBundle;
import com.fendador.swing.JDialogEx;
import com.fendador.util.ResourceBundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public abstract class AbstractDlgMakeConnection extends JDialogEx implements ConnectionDialog
{
    JPanel      m_pnlButtons;
    JButton     m_btnConnect;
    JButton     m_btnAbort;
    JButton     m_btnCancel;
    /**
     * Filled on the first getBundle call and reused after that, so the connection strings load at
     * most once per dialog.
     */
    ToolCribBundle m_strings;
    /**
     * Device plugin given to the constructor; setTCD lets a subclass replace it, and getTCD
     * returns the current one.
     */
    ITCD        m_itcd;
    JFrame      m_frmParent ;

    public static final String TOOLCRIB_CONNECTION_STRINGS = "com.fendador.application.toolcrib.i18n.toolcrib_connection";

    public abstract String getConnectionParamsString();

    protected abstract void connect();
    protected abstract void abort();

    public AbstractDlgMakeConnection(ITCD tcd, JFrame frmParent)
    {
        super(frmParent, true);

        m_itcd = tcd;
        m_frmParent = frmParent;
    }

    public ITCD getTCD()
    {
        return m_itcd;
    }

    protected void setTCD(ITCD val)
    {
        m_itcd = val;
    }

    public JFrame getParentFrame()
    {
        return m_frmParent;
    }

    public ResourceBundle getBundle()
    {
        if (m_strings == null)
        {
            m_strings = new ToolCribBundle(TOOLCRIB_CONNECTION_STRINGS);
        }

        return m_strings;
    }

    /**
     * Runs the subclass abort before doCancel and before the parent frame is disposed; exit
     * listeners are told only when the parent is a FrmToolCrib, and any other parent is just
     * disposed.
     */
    protected void cancel()
    {
        abort();

        doCancel();

        m_frmParent.dispose();

        if (m_frmParent instanceof FrmToolCrib)
        {
            ((FrmToolCrib) m_frmParent).notifyExitListeners();
        }
    }

    /**
     * Closing the window takes the same path as the Exit button, so it too disposes the parent
     * frame.
     */
    protected void onCloseDialog()
    {
        cancel();
    }

    /**
     * Builds the row on the first call only; until then the button fields are null, so the getters
     * below return null and the enable methods throw NullPointerException.
     */
    protected JPanel getButtonPanel()
    {
        if (m_pnlButtons == null)
        {
            buildButtonPanel();
        }

        return m_pnlButtons;
    }

    protected void buildButtonPanel()
    {
        m_btnConnect = new JButton();
        m_btnConnect.setText(getBundle().getString("connect.button.text"));
        m_btnConnect.setMnemonic(getBundle().getChar("connect.button.shortcut"));

       	m_btnConnect.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    connect();
                }
            });

        m_btnCancel = new JButton();
        m_btnCancel.setText(getBundle().getString("exit.button.text"));
        m_btnCancel.setMnemonic(getBundle().getChar("exit.button.shortcut"));

       	m_btnCancel.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    cancel();
                }
            });

        m_btnAbort = new JButton();
        m_btnAbort.setText(getBundle().getString("abort.button.text"));
        m_btnAbort.setMnemonic(getBundle().getChar("abort.button.shortcut"));
        // Abort starts disabled and stays so until enableAbortButton(true) is called.
        m_btnAbort.setEnabled(false);

       	m_btnAbort.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The button disables itself before calling abort, so after one click it needs
                    // enableAbortButton(true) again.
                    m_btnAbort.setEnabled(false);

                    abort();
                }
            });

        // setup tab ordering.
        m_btnConnect.setNextFocusableComponent(m_btnAbort);
        // Tab goes Connect, Abort, Cancel; the two setButtonPanelFocus methods hook a subclass
        // field onto either end of this chain.
        m_btnAbort.setNextFocusableComponent(m_btnCancel);

        m_pnlButtons = new JPanel();
        m_pnlButtons.add(m_btnConnect, null);
        m_pnlButtons.add(m_btnAbort, null);
        m_pnlButtons.add(m_btnCancel, null);
    }

    protected JButton getCancelButton()
    {
        return m_btnCancel;
    }

    protected JButton getAbortButton()
    {
        return m_btnAbort;
    }

    protected JButton getConnectButton()
    {
        return m_btnConnect;
    }

    public void enableConnectButton(boolean v)
    {
        m_btnConnect.setEnabled(v);
    }

    public void enableAbortButton(boolean v)
    {
        m_btnAbort.setEnabled(v);
    }

    protected void enableCancelButton(boolean v)
    {
        m_btnCancel.setEnabled(v);
    }

    /**
     * Tab from c lands on Connect, so with a port field as c the order becomes port field,
     * Connect, Abort, Cancel.
     */
    protected void setButtonPanelFocusBegin(JComponent c)
    {
        c.setNextFocusableComponent(m_btnConnect);
    }

    /**
     * Tab from Cancel moves to c; with the same port field passed here and to
     * setButtonPanelFocusBegin, focus cycles port field, Connect, Abort, Cancel, port field.
     */
    protected void setButtonPanelFocusEnd(JComponent c)
    {
        m_btnCancel.setNextFocusableComponent(c);
    }

}

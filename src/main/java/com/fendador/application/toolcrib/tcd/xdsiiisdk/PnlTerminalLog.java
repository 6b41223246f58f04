/*
 * A Swing panel for typing commands, sending them to an InstrumentXdsIIISdk and keeping a
 * read-only log, with sent text shown after "-> " and received data after "<- ". A command goes
 * out either without waiting (sendAsync) or with a blocking wait for the reply (sendAndReceive).
 * Messages the instrument delivers on its own reach a registered listener, which appends them to
 * the same log on the event dispatch thread. The constructor must build the widgets first, then
 * read the instrument's protocol and push the selected message terminator to it. Only after that
 * does the m_bInitHandled flag let terminator combo events reach the instrument.
 */
package com.fendador.application.toolcrib.tcd.xdsiiisdk;

import com.fendador.swing.SwingWorker;
import com.fendador.util.ByteArrayToFormattedStringConverter;
import com.fendador.util.ErrorLevel;
import com.fendador.util.NormalPriorityThread;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.MessageReceivedEvent;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.xdsiiisdk.InstrumentXdsIIISdk;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * A small but powerfull tool to send and receive commands to the instrument.
 * It provides also TextLog, which records received messages.
 */
public class PnlTerminalLog extends JPanel implements Observer {
    /**
     * Created in jbInit; every label, tooltip, mnemonic and dialog text is looked up here, so
     * nothing that shows a dialog may run before jbInit.
     */
    TCDSdkResourceBundle m_strings;

    /**
     * Sends the command from m_txtCommand
     */
    public JButton m_btnSendAsync = new JButton();

    /**
     * Command, that sends to the device by pressing the Send button.
     */
    public JTextField m_txtCommand = new JTextField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private SwingWorker m_SwingWorker = null;
    /**
     * Sentinel that getTimeout returns for any text that is not a positive integer, so a result of
     * 0 never stands for a real timeout. Both send handlers return early on it.
     */
    final int INVALIDE_TIMOUT = 0;

    /**
     * Kept after registration so the same listener object stays referenced by the panel.
     */
    IMessageReceivedListener m_msgRecvdListener;

    /**
     * This is the instance of the instrument, that uses Terminal. It provides
     * methodes for sending commands and receive messages.
     */
    InstrumentXdsIIISdk m_inst;
    JPanel m_pnlSendInfo = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JPanel jjpnlSendOptions = new JPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JCheckBox m_chkUseCarriageReturn = new JCheckBox();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;

    JComboBox<MessageTerminator> m_cboMsgTerminator = new JComboBox<MessageTerminator>();
    JLabel m_lblMsgTerminator = new JLabel();
    JScrollPane m_scrlpnTerminalLog = new JScrollPane();
    JTextArea m_txtaTerminalLog = new JTextArea();
    JButton m_btnSendAndRecv = new JButton();
    JLabel m_lblRecvTimeout = new JLabel();
    JTextField m_txtRecvTimeout = new JTextField();
    JLabel m_lblDeviceAddress = new JLabel();
    JTextField m_txtICPaddress = new JTextField();
    JButton m_jbtnSetMsgTimeout = new JButton();

    /**
     * Forwards whatever the combo currently shows to the instrument. It is called once from the
     * constructor, and afterwards only from the combo's action handler once m_bInitHandled is
     * true. jbInit fills ten items and selects index 0, so the selection is not null at
     * construction.
     */
    private void setMsgTerminator() {
        MessageTerminator term = (MessageTerminator)m_cboMsgTerminator.getSelectedItem();
        m_inst.setMsgTerminator(term);
    }
    /***************************************************************************
     * This method is responsible to get and initialize the Terminal instrument,
     * that is used in the Terminal.
     * 
     * @param inst
     *            - the sdk instrument instance used by the Terminal.
     ***************************************************************************
     */
    public PnlTerminalLog(InstrumentXdsIIISdk inst) {
        // Order matters here: jbInit creates m_strings and fills the combo before setMsgTerminator
        // reads it, and m_inst must be set before initChkUseCarriageReturn asks for the protocol.
        // An exception skips the remaining steps and is only printed, which leaves m_bInitHandled
        // false for good.
        try {
            m_inst = inst;
            jbInit();

            initChkUseCarriageReturn();
            setMsgTerminator();
            CreateTerminalListener();
            SetFocusOnTxtCommand();
            // Set last because jbInit's addItem and setSelectedIndex calls fire combo action
            // events. The flag keeps those events from calling setMsgTerminator while construction
            // is still under way.
            m_bInitHandled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***************************************************************************
     * Observer callback. Resets the message terminator selection to the first
     * entry.
     ***************************************************************************
     */
    public void update(Observable o, Object arg) {
        // Selects STATUS_CODE, the first item. Once construction has finished, the combo's action
        // handler then sends that terminator on to the instrument.
        m_cboMsgTerminator.setSelectedIndex(0);
    }

    /***************************************************************************
     * It determines if Checkbox carrier
     * return is enabled or not. It depends on either Terminal get ICP or NON
     * Protocol. If NON protocol comes, then carriage return will be available.
     * Otherwise, it won't be accessible to user.
     * 
     ***************************************************************************
     */
    private void initChkUseCarriageReturn() {

        // The box always starts unchecked, and the protocol is read only once, from the
        // constructor. It is enabled only for Protocol.NONE; under ICP or any other protocol the
        // user cannot tick it, so no "\r" is appended.
        m_chkUseCarriageReturn.setSelected(false);

        if (m_inst.getCurrentProtocol() == Protocol.NONE) {
            m_chkUseCarriageReturn.setEnabled(true);
        } else {
            m_chkUseCarriageReturn.setEnabled(false);
        }
    }

    private void jbInit() throws Exception {
        m_strings = new TCDSdkResourceBundle();
        // Resource keys must exist in TCDSdkResourceBundle; the etched border colours are fixed
        // RGB values, not looked up.
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                new Color(134, 134, 134)), m_strings
                .getString("border.sendcontrols.text"));
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                new Color(148, 145, 140)), m_strings
                .getString("border.sendoptions.text"));
        jjpnlSendOptions.setBorder(titledBorder2);
        jjpnlSendOptions.setMinimumSize(new Dimension(100, 124));
        jjpnlSendOptions.setPreferredSize(new Dimension(150, 124));
        m_btnSendAsync.setMaximumSize(new Dimension(9999, 27));
        m_btnSendAsync.setPreferredSize(new Dimension(100, 27));
        m_btnSendAsync.setToolTipText(m_strings.getString("button.sendasync.tooltip"));
        m_btnSendAsync.setMnemonic(m_strings.getChar("button.sendasync.shortcut"));
        m_btnSendAsync.setText(m_strings.getString("button.sendasync.text"));
        m_btnSendAsync.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                onBtnSendAsync_keyPressed(e);
            }
        });
        m_btnSendAsync.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onBtnSendAsync_actionPerformed(e);
            }
        });

        m_txtCommand.setMinimumSize(new Dimension(100, 21));
        m_txtCommand.setPreferredSize(new Dimension(200, 21));
        m_txtCommand.setToolTipText(m_strings.getString("text.command.tooltip"));
        m_txtCommand.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                onTxtCommand_keyPressed(e);
            }
        });
        m_btnSendAndRecv.setMaximumSize(new Dimension(999, 27));
        m_btnSendAndRecv.setMinimumSize(new Dimension(35, 27));
        m_btnSendAndRecv.setPreferredSize(new Dimension(100, 27));
        m_btnSendAndRecv.setMnemonic(m_strings.getChar("button.sendreceive.shortcut"));
        m_btnSendAndRecv.setText(m_strings.getString("button.sendreceive.text"));
        m_btnSendAndRecv.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                onBtnSendAndRecv_keyPressed(e);
            }
        });
        m_btnSendAndRecv.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onBtnSendAndRecv_actionPerformed(e);
            }
        });
        this.setLayout(gridBagLayout1);
        m_pnlSendInfo.setLayout(gridBagLayout2);
        jjpnlSendOptions.setLayout(gridBagLayout3);
        m_chkUseCarriageReturn.setMaximumSize(new Dimension(999, 25));
        m_chkUseCarriageReturn.setMinimumSize(new Dimension(50, 25));
        m_chkUseCarriageReturn.setPreferredSize(new Dimension(100, 25));
        m_chkUseCarriageReturn.setMnemonic(m_strings.getChar("checkbox.usecarriagereturn.shortcut"));
        m_chkUseCarriageReturn.setText(m_strings.getString("checkbox.usecarriagereturn.text"));
        m_pnlSendInfo.setBorder(titledBorder1);
        m_pnlSendInfo.setMinimumSize(new Dimension(100, 124));
        m_pnlSendInfo.setPreferredSize(new Dimension(125, 124));
        m_cboMsgTerminator.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCboMsgTerminator_actionPerformed(e);
            }
        });
        m_lblMsgTerminator.setMaximumSize(new Dimension(9999, 17));
        m_lblMsgTerminator.setMinimumSize(new Dimension(50, 17));
        m_lblMsgTerminator.setPreferredSize(new Dimension(100, 17));
        m_lblMsgTerminator.setText(m_strings.getString("label.msgterminator.text"));
        m_lblRecvTimeout.setMaximumSize(new Dimension(9999, 17));
        m_lblRecvTimeout.setMinimumSize(new Dimension(50, 17));
        m_lblRecvTimeout.setPreferredSize(new Dimension(100, 17));
        m_lblRecvTimeout.setDisplayedMnemonic(m_strings.getChar("label.receivetimeout.shortcut"));
        m_lblRecvTimeout.setText(m_strings.getString("label.receivetimeout.text"));
        m_txtRecvTimeout.setMinimumSize(new Dimension(50, 21));
        m_txtRecvTimeout.setPreferredSize(new Dimension(75, 21));
        m_txtRecvTimeout.setFocusAccelerator(m_strings.getChar("text.receivetimeout.shortcut"));
        // The default receive timeout text; jMessageNotValideTimeout restores the same "100" after
        // an invalid entry.
        m_txtRecvTimeout.setText("100");
        m_lblDeviceAddress.setMaximumSize(new Dimension(9999, 17));
        m_lblDeviceAddress.setMinimumSize(new Dimension(50, 17));
        m_lblDeviceAddress.setPreferredSize(new Dimension(100, 17));
        m_lblDeviceAddress.setToolTipText(m_strings.getString("label.deviceaddress.tooltip"));
        m_lblDeviceAddress.setText(m_strings.getString("label.deviceaddress.text"));
        m_txtICPaddress.setMinimumSize(new Dimension(40, 21));
        m_txtICPaddress.setPreferredSize(new Dimension(75, 21));
        m_cboMsgTerminator.setMinimumSize(new Dimension(100, 21));
        m_cboMsgTerminator.setPreferredSize(new Dimension(100, 21));

        m_scrlpnTerminalLog.setAutoscrolls(true);
        m_scrlpnTerminalLog.setPreferredSize(new Dimension(300, 100));
        m_txtaTerminalLog.setMaximumSize(new Dimension(300, 100));
        m_txtaTerminalLog.setEditable(false);
        this.setMinimumSize(new Dimension(300, 300));
        this.setPreferredSize(new Dimension(300, 300));
        m_jbtnSetMsgTimeout.setText(m_strings.getString("button.setmsgtimeout.text"));
        m_jbtnSetMsgTimeout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbtnSetMsgTimeout_actionPerformed(e);
            }
        });

        // Main grid: row 0 is the log spanning both columns with weighty 1.0, so it takes all
        // extra height. Row 2 is the command field across both columns, and row 3 holds the send
        // panel and the options panel side by side, each with weightx 1.0.
        this.add(m_txtCommand, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_pnlSendInfo, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                0));
        this.add(jjpnlSendOptions, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                0));
        m_pnlSendInfo.add(m_btnSendAsync, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlSendInfo.add(m_btnSendAndRecv, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Options panel rows: 0 label, 1 terminator combo, 3 set-timeout button, 4 carriage-return
        // box; row 2 is empty and GridBagLayout gives it no height.
        jjpnlSendOptions.add(m_chkUseCarriageReturn, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jjpnlSendOptions.add(m_cboMsgTerminator, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jjpnlSendOptions.add(m_lblMsgTerminator, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jjpnlSendOptions.add(m_jbtnSetMsgTimeout, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_scrlpnTerminalLog, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                0));

        // The text area becomes the viewport's view, which is what onNewLineInTerminal scrolls.
        m_scrlpnTerminalLog.getViewport().add(m_txtaTerminalLog, null);

        m_pnlSendInfo.add(m_lblRecvTimeout, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlSendInfo.add(m_txtRecvTimeout, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlSendInfo.add(m_lblDeviceAddress, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlSendInfo.add(m_txtICPaddress, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    
        // The insertion order fixes the indexes, so index 0 (STATUS_CODE) is both the default and
        // the entry update() returns to. Adding the first item to the empty combo selects it
        // automatically and fires an action event while m_bInitHandled is still false.
        m_cboMsgTerminator.addItem(MessageTerminator.STATUS_CODE);
        m_cboMsgTerminator.addItem(MessageTerminator.STATUS_CODE_WITH_ONE_WHITESPACE);
        m_cboMsgTerminator.addItem(MessageTerminator.STATUS_CODE_WITH_TWO_WHITESPACES);
        m_cboMsgTerminator.addItem(MessageTerminator.CR);
        m_cboMsgTerminator.addItem(MessageTerminator.LF);
        m_cboMsgTerminator.addItem(MessageTerminator.CRFL);
        m_cboMsgTerminator.addItem(MessageTerminator.NONE);
        m_cboMsgTerminator.addItem(MessageTerminator.ACK);
        m_cboMsgTerminator.addItem(MessageTerminator.TIMEOUT);
        m_cboMsgTerminator.addItem(MessageTerminator.ASTERISK);
        m_cboMsgTerminator.setSelectedIndex(0);
}
    /**
     * Sends message with out waiting recieves, if it was responce on the
     * message.
     * 
     * @param e
     *            - keypressed action.
     */
    void onBtnSendAsync_actionPerformed(ActionEvent e) {
        try {
            // The timeout is not passed to sendAsync, but an invalid timeout field still shows the
            // error dialog and blocks the send.
            int iTimeOut = getTimeout();
            if(iTimeOut==INVALIDE_TIMOUT)
                return;
            // With the box ticked, "abc" is sent as "abc\r"; the log line then contains the raw
            // carriage return.
            StringBuffer strSendBuffer = new StringBuffer(m_txtCommand.getText());
            if (m_chkUseCarriageReturn.isSelected()) {
                strSendBuffer.append("\r");
            }

            // The command is echoed before sending, so it appears in the log even when the send
            // below throws.
            m_txtaTerminalLog
                    .append(new StringBuffer().append("-> ").append(strSendBuffer).append("\n")
                            .toString());
            onNewLineInTerminal();

            // For any protocol other than ICP the device id stays 0; under ICP an empty address
            // field also gives 0.
            byte bDeviceId = 0;
            if (m_inst.getCurrentProtocol() == Protocol.ICP) {
                bDeviceId = getDeviceICPaddress();
            }
            m_inst.sendAsync(strSendBuffer.toString(), bDeviceId, IcpMessageType.COMMAND);
            SetFocusOnTxtCommand();
        } catch (Exception ex) {
            // Any exception ends here, including a NumberFormatException from getDeviceICPaddress.
            // It is broadcast through the instrument at critical error level with these fixed
            // texts, whatever the actual cause, plus the module name and line that SourceCode
            // reports.
            SourceCode sc = new SourceCode();
            String strDetails = "Unable to send command.";
            m_inst.broadcastErrorEvent(ErrorLevel.getCriticalErrorID(), 0, strDetails,
                    "Invalid ICP address. ICP address has to be nemeric.",
                    sc.getModuleName(), sc.getModuleLineNumber());
        }
    }

    /**
     * Sends message with waiting recieves, if it was responce on the message.
     * 
     * @param e
     *            - keypressed action.
     */
    void onBtnSendAndRecv_actionPerformed(ActionEvent e) {
        try {
            int iTimeout = getTimeout();
            if(iTimeout==INVALIDE_TIMOUT)
                return;
            StringBuffer strSendBuffer = new StringBuffer(m_txtCommand.getText());
            if (m_chkUseCarriageReturn.isSelected()) {
                strSendBuffer.append("\r");
            }

            m_txtaTerminalLog
                    .append(new StringBuffer().append("-> ").append(strSendBuffer).append("\n")
                            .toString());
            onNewLineInTerminal();
            // The single-element arrays act as out-parameters filled by sendAndReceive. The call
            // runs on the calling thread, which for button and key events is the event dispatch
            // thread, so the panel does not repaint until it returns.
            byte[] bytRecBuffer = new byte[30000];
            int[] iNumBytesReceived = new int[1];
            int[] iStatusCode = new int[1];
            byte bytDeviceId = 0;
            if (m_inst.getCurrentProtocol() == Protocol.ICP) {
                bytDeviceId = getDeviceICPaddress();
            }

            m_inst.sendAndReceive(strSendBuffer.toString(), bytDeviceId, IcpMessageType.COMMAND,
                    bytRecBuffer, iTimeout, iNumBytesReceived, iStatusCode);

            // Only the first iNumBytesReceived[0] bytes are formatted. If 5 bytes arrive, the
            // other 29995 zero bytes of the buffer are ignored.
            String strData = ByteArrayToFormattedStringConverter.convert(bytRecBuffer,
                    iNumBytesReceived[0]);
            m_txtaTerminalLog.append(new StringBuffer().append("<- ").append(strData).append("\n")
                    .toString());
            onNewLineInTerminal();
            SetFocusOnTxtCommand();

        } catch (Exception ex) {

            // The "->" line is already logged at this point; on failure no "<-" line is written
            // and nothing is shown to the user.
            ex.printStackTrace();
        }
    }

    /**
     * Registers a listener that appends received messages to the Terminal
     * log on the event dispatch thread.
     */
    private void CreateTerminalListener() {

        /***********************************************************************
         * Listens to message received and writes the data to the log.
         ***********************************************************************
         */
        m_msgRecvdListener = new IMessageReceivedListener() {
            // synchronized on the listener object serializes concurrent callbacks. The event is
            // cloned when the anonymous object is created, on the delivering thread and before
            // invokeLater returns, so the later run works on a copy. NormalPriorityThread is used
            // here only as a Runnable; invokeLater calls its run method on the event dispatch
            // thread and never starts it as a thread. The method always reports true.
            public synchronized boolean onMessageReceived(
                    final MessageReceivedEvent messageReceivedEvent) {
                SwingUtilities.invokeLater(new NormalPriorityThread() {
                    MessageReceivedEvent Event = (MessageReceivedEvent) messageReceivedEvent
                            .clone();

                    public void run() {
                        // Guards against clone returning null; the message is then dropped with a
                        // console note instead of failing inside the event queue.
                        if (Event == null) {
                            System.out.println("null event return from clone function");
                            return;
                        }

                        byte[] bytData = Event.getData();
                        // Unlike the send-and-receive path, the whole data array is formatted,
                        // because the event carries no separate byte count.
                        String strData = ByteArrayToFormattedStringConverter.convert(bytData,
                                bytData.length);
                        m_txtaTerminalLog.append(new StringBuffer().append("<- ").append(strData)
                                .append("\n").toString());
                        onNewLineInTerminal();
                    }
                });
                return true;
            }
        };
        /***********************************************************************
         * Listening to message received from XDSIII source
         ***********************************************************************
         */
        try {
            // On failure the exception is only printed; sending still works, but unsolicited
            // messages will not reach the log.
            m_inst.addMessageReceivedListener(m_msgRecvdListener, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * To monitor the action press in Command TextField
     * 
     * @param evt
     *            : Active listener for pressed keys.
     */
    void onTxtCommand_keyPressed(KeyEvent evt) {
        // Enter in the command field always triggers the asynchronous send, never
        // send-and-receive; the null event is fine because the handler ignores its argument.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            onBtnSendAsync_actionPerformed(null);
        }
    }

    /**
     * To monitor the action press in Button Send command
     * 
     * @param evt
     *            : Active listener for pressed keys.
     */
    void onBtnSendAsync_keyPressed(KeyEvent evt) {
        // Enter on the focused button sends the same way a click does.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            onBtnSendAsync_actionPerformed(null);
        }
    }

    /**
     * To monitor the action press in Button Send command and wait for
     * responses.
     * 
     * @param evt
     *            : Active listener for pressed keys.
     */
    void onBtnSendAndRecv_keyPressed(KeyEvent evt) {
        // Enter on this button runs the blocking send-and-receive, like a click.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            onBtnSendAndRecv_actionPerformed(null);
        }
    }

    /**
     * To get focus on entering command in the Text field.
     */
    private void SetFocusOnTxtCommand() {
        // Selecting all the text means the next typed command replaces the previous one rather
        // than appending to it.
        m_txtCommand.grabFocus();
        m_txtCommand.selectAll();
    }

    /**
     * Gets the specified Timeout and validetes it, if it will be interger.
     */
    private int getTimeout() {
        // "250" returns 250. "0" or "-5" show the dialog and return 0, and "abc" throws
        // NumberFormatException, which also shows the dialog and returns 0. Because the return
        // sits in finally, the method returns a value even if the dialog code itself throws.
        int iTimeout = INVALIDE_TIMOUT;
        try {
            iTimeout = Integer.parseInt(m_txtRecvTimeout.getText());
            if (iTimeout <= 0) {
                jMessageNotValideTimeout();
                iTimeout = INVALIDE_TIMOUT;
            }
        } catch (Exception ex) {
            jMessageNotValideTimeout();
            iTimeout = INVALIDE_TIMOUT;
        } finally {
            return iTimeout;
        }
    }
    /**
     * Shows if the timeout is not valid.
     */
    private void jMessageNotValideTimeout() {
        // The dialog is modal, so the caller's send is abandoned only after the user closes it;
        // the field is then reset and focused for correction.
        String strMsg = m_strings.getString("dialog.invalidtimeout.text");
        String strTitle = m_strings.getString("dialog.invalidtimeout.title");
        JOptionPane.showMessageDialog(this, strMsg, strTitle, JOptionPane.ERROR_MESSAGE);
        m_txtRecvTimeout.setText("100");
        m_txtRecvTimeout.grabFocus();
        m_txtRecvTimeout.selectAll();
    }

    /**
     * Scrolls the Terminal log to the bottom.
     */
    final void onNewLineInTerminal() {
        // Deferred with invokeLater so it runs after the text area has taken the appended text and
        // can report its new height. The height is passed as the scroll value and the scroll bar
        // model clamps it to its maximum, which puts the view at the bottom.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                int iHeight = m_txtaTerminalLog.getHeight();
                m_scrlpnTerminalLog.getVerticalScrollBar().setValue(iHeight);
            }
        });
    }

    /**
     * Converts the trimmed address text to the signed byte sent as the ICP device id.
     */
    private byte getDeviceICPaddress() {
        byte bDeviceAddress = 0;
        String strDeviceAddress = m_txtICPaddress.getText();
        strDeviceAddress = strDeviceAddress.trim();

        // An empty or blank field maps to 0, the same id used when the protocol is not ICP.
        if (strDeviceAddress.length() == 0) {
            return 0;
        }
        // Integer.decode accepts decimal, hex with 0x or # and octal with a leading 0, e.g. "0x1F"
        // gives 31. byteValue keeps only the low 8 bits, so "300" becomes 44 and "255" becomes -1.
        // Non-numeric text throws NumberFormatException to the caller.
        Integer iData = Integer.decode(strDeviceAddress);
        bDeviceAddress = iData.byteValue();
        return bDeviceAddress;
    }


    /**
     * Prompts until the user cancels, which returns null, or enters text that parses as an int;
     * unparsable text shows an error and prompts again. Any parsed integer, including zero or a
     * negative number, is passed straight to setMsgTimeout.
     */
    void m_jbtnSetMsgTimeout_actionPerformed(ActionEvent ev) {
        int iVal = 0;
        while(true) {
            String inputValue =
                    JOptionPane.showInputDialog(this, m_strings.getString("dialog.entertimeout.text"), m_strings.getString("dialog.entertimeout.title"),
                                                JOptionPane.QUESTION_MESSAGE);
            if(inputValue==null) {
                break;
            }
            try {
                iVal = Integer.parseInt(inputValue);
            } catch(NumberFormatException e) {
                JOptionPane.showMessageDialog(this, m_strings.getString("dialog.invalidnumber.text"), m_strings.getString("dialog.invalidnumber.title"),
                                              JOptionPane.ERROR_MESSAGE);
                continue;
            } catch (NullPointerException ex) {
                break;
            }
            m_inst.setMsgTimeout(iVal);
            break;
        }
    }

    /**
     * Ignores the action events fired while jbInit fills and selects the combo; after construction
     * every selection is forwarded to the instrument.
     */
    void onCboMsgTerminator_actionPerformed(ActionEvent e) {
        if(m_bInitHandled) {
            setMsgTerminator();
        }
    }
    /**
     * Declared last but initialised before the constructor body runs, as all field initializers
     * are, so it is false throughout jbInit.
     */
    private boolean m_bInitHandled = false;
}

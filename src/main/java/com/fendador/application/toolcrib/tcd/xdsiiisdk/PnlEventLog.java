/*
 * Shows events from an XDS III instrument in a ten-column table. Each event type has a checkbox
 * that adds or removes a matching listener on the instrument, and a debug-mode checkbox switches
 * the instrument's debug mode. Every listener hands its event to addToEventLog. That method clones
 * the event on the calling thread and then formats it into a row on the Swing event thread. After
 * a row is added, the view scrolls down to it. The constructor must run jbInit, createListeners
 * and initListeners in that order, because registration reads the checkbox states and the listener
 * fields that the first two steps set up.
 */
package com.fendador.application.toolcrib.tcd.xdsiiisdk;

import com.fendador.swing.SwingWorker;
import com.fendador.util.ByteArrayToFormattedStringConverter;
import com.fendador.util.NormalPriorityThread;
import com.fendador.util.PrintfFormat;
import com.fendador.xdsiii.DebugEvent;
import com.fendador.xdsiii.ErrorEvent;
import com.fendador.xdsiii.Event;
import com.fendador.xdsiii.EventByteData;
import com.fendador.xdsiii.EventStringData;
import com.fendador.xdsiii.EventType;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IDebugListener;
import com.fendador.xdsiii.IErrorListener;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.IUserListener;
import com.fendador.xdsiii.MessageReceivedEvent;
import com.fendador.xdsiii.UserEvent;
import com.fendador.xdsiii.instrument.xdsiiisdk.InstrumentXdsIIISdk;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Class to display event logs
 *
 */
public class PnlEventLog extends JPanel {
  // constructor
    public PnlEventLog(InstrumentXdsIIISdk inst) {

        // Any exception during setup is printed and swallowed, so the panel can be left
        // part-built, for example with no listeners registered if jbInit fails.
        try {
            m_inst = inst;
            jbInit();
            // Listeners must exist before initListeners runs; otherwise the register calls would
            // pass null listener fields to the instrument.
            createListeners();
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize the user interface
     */
    private void jbInit() throws Exception {

        // init gui's globalized strings
        m_strings = new TCDSdkResourceBundle();
        // The border is built after m_strings so its title can come from the resource bundle, and
        // it is assigned to m_pnlEventType further down.
        titledBorder1 =
                new TitledBorder(BorderFactory.createEtchedBorder(Color.
                        white, new Color(148, 145, 140)), m_strings.getString(
                        "border.eventtype.text"));

        m_btnClearLog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onBtnClearLogActionPerformed(e);
            }
        });
        m_btnClearLog.setMnemonic(m_strings.getChar("button.clearlog.shortcut"));
        m_btnClearLog.setText(m_strings.getString("button.clearlog.text"));

        m_chkDebugMode.setMnemonic(m_strings.getChar("checkbox.debugmode.shortcut"));
        m_chkDebugMode.setText(m_strings.getString(
                "checkbox.debugmode.text"));
        m_chkDebugMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onChkDebugModeActionPerformed(e);
            }
        });

        setLayout(gridBagLayout1);
        m_pnlEventType.setLayout(gridBagLayout2);
        m_pnlEventType.setBorder(titledBorder1);
        // Both maximum and preferred size are 100x200, so the GridBagLayout weights decide how
        // much room the log actually gets.
        m_scrlpnEventLog.setAutoscrolls(true);
        m_scrlpnEventLog.setMaximumSize(new Dimension(100, 200));
        m_scrlpnEventLog.setPreferredSize(new Dimension(100, 200));

        //setup table model
        String strHeaders[] = new String[NUM_EVENT_LOG_COLUMNS];
        // Header slots 0 to 9 must match the column order that addToEventLog fills for each row;
        // reordering one without the other mislabels the data.
        strHeaders[0] = new String(m_strings.getString("table.header.version"));
        strHeaders[1] = new String(m_strings.getString(
                "table.header.connection"));
        strHeaders[2] = new String(m_strings.getString("table.header.type"));
        strHeaders[3] = new String(m_strings.getString("table.header.id"));
        strHeaders[4] = new String(m_strings.getString(
                "table.header.subclass"));
        strHeaders[5] = new String(m_strings.getString(
                "table.header.timestamp"));
        strHeaders[6] = new String(m_strings.getString("table.header.data"));
        strHeaders[7] = new String(m_strings.getString("table.header.desc"));
        strHeaders[8] = new String(m_strings.getString(
                "table.header.modulename"));
        strHeaders[9] = new String(m_strings.getString(
                "table.header.linenumber"));

        // The model is kept in a field because addToEventLog and the clear button both change rows
        // through it rather than through the table.
        m_modelEventLog = new DefaultTableModel(strHeaders, 0); //start with zero rows
        // A disabled JTable ignores user input, so cells cannot be edited or selected; rows change
        // only through the model.
        m_tblEventLog.setEnabled(false);
        m_tblEventLog.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        m_tblEventLog.setModel(m_modelEventLog);

        m_chkFramework.setMnemonic(m_strings.getChar("checkbox.framework.shortcut"));
        // Framework, message-received, user and error start selected and debug does not, so only
        // the debug listener starts unregistered.
        m_chkFramework.setSelected(true);
        // Checkbox labels come from EventType.toString(), while mnemonics come from the resource
        // bundle, so a label and its shortcut key may come from different sources.
        m_chkFramework.setText(EventType.FRAMEWORK.toString());
        m_chkFramework.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onChkFrameWorkActionPerformed(e);
            }
        });

        m_chkMsgReceived.setToolTipText(m_strings.getString(
                "checkbox.msgreceived.tooltip"));
        m_chkMsgReceived.setMnemonic(m_strings.getChar("checkbox.msgreceived.shortcut"));
        m_chkMsgReceived.setSelected(true);
        m_chkMsgReceived.setText(EventType.MESSAGE_RECEIVED.toString());
        m_chkMsgReceived.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onChkMessageActionPerformed(e);
            }
        });

        m_chkUser.setMnemonic(m_strings.getChar("checkbox.user.shortcut"));
        m_chkUser.setSelected(true);
        m_chkUser.setText(EventType.USER.toString());
        m_chkUser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onChkUserActionPerformed(e);
            }
        });

        m_chkDebug.setMnemonic(m_strings.getChar("checkbox.debug.shortcut"));
        m_chkDebug.setText(EventType.DEBUG.toString());
        m_chkDebug.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onChkDebugActionPerformed(e);
            }
        });

        m_chkError.setMnemonic(m_strings.getChar("checkbox.error.shortcut"));
        m_chkError.setSelected(true);
        m_chkError.setText(EventType.ERROR.toString());
        m_chkError.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onChkErrorActionPerformed(e);
            }
        });

        //Construct Layout

        add(m_scrlpnEventLog,
                new GridBagConstraints(0, 0, 5, 2, 1.0, 1.0, 10, 1,
                        new Insets(0, 0, 0, 0), 0, 0));
        // The table is the viewport view, so onNewLineInEventLog scrolls it through this scroll
        // pane's vertical bar.
        m_scrlpnEventLog.setViewportView(m_tblEventLog);

        // In these GridBagConstraints, anchor 17 is GridBagConstraints.WEST and fill 2 is
        // HORIZONTAL; the scroll pane above uses anchor 10 (CENTER) and fill 1 (BOTH) and spans
        // five columns and two rows.
        add(m_btnClearLog,
                new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0, 17, 2,
                        new Insets(0, 0, 0, 0), 0, 0));

        add(m_chkDebugMode,
                new GridBagConstraints(4, 2, 1, 1, 1.0, 0.0, 17, 2,
                        new Insets(0, 0, 0, 0), 0, 0));

        // The event-type panel takes grid columns 0 to 2 of the third row, next to the clear
        // button in column 3 and the debug-mode box in column 4.
        add(m_pnlEventType,
                new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, 17, 2,
                        new Insets(0, 0, 0, 0), 0, 0));

        m_pnlEventType.add(m_chkFramework,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 17, 1,
                        new Insets(0, 0, 0, 0), 0, 0));
        m_pnlEventType.add(m_chkMsgReceived,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 10, 1,
                        new Insets(0, 0, 0, 0), 0, 0));
        m_pnlEventType.add(m_chkUser,
                new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, 17, 1,
                        new Insets(0, 0, 0, 0), 0, 0));
        m_pnlEventType.add(m_chkDebug,
                new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, 17, 1,
                        new Insets(0, 0, 0, 0), 0, 0));
        m_pnlEventType.add(m_chkError,
                new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0, 17, 1,
                        new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Rows are removed from the last index down to 0, so removing one row never shifts the index
     * of a row still waiting to be removed; with zero rows the loop does not run.
     */
    void onBtnClearLogActionPerformed(ActionEvent e) {
        int iNumRows = m_modelEventLog.getRowCount();
        for (int iRow = iNumRows - 1; iRow >= 0; --iRow) {
            m_modelEventLog.removeRow(iRow);
        }
    }

    private void createListeners() {
        createDebugListener();
        createErrorListener();
        createMessageReceivedListener();
        createFrameworkListener();
        createUserListener();
    }

    /**
     * Each register call passes its checkbox's current state, so an unselected box (debug, at
     * start) leads to a remove call instead of an add.
     */
    private void initListeners() {
        registerFrameworkListener(m_chkFramework.isSelected());
        registerMessageReceivedListener(m_chkMsgReceived.isSelected());
        registerDebugListener(m_chkDebug.isSelected());
        registerUserListener(m_chkUser.isSelected());
        registerErrorListener(m_chkError.isSelected());
    }

    /***********************************************************************/
    /* Register and unregister FrameworkListener Methods                         */
    /***********************************************************************/
    private void createFrameworkListener() {
        // Framework events pass true to addToEventLog, so their data is read as EventByteData.
        m_frameworkListener = new IFrameworkListener() {
            public boolean onFramework(FrameworkEvent frameworkEvent) {
                addToEventLog(frameworkEvent, EventType.FRAMEWORK.toString(),
                        true);
                return true;
            }
        };
    }

    /**
     * The instrument is called with the same listener object for adding and removing, so toggling
     * a checkbox reuses the one instance made in createFrameworkListener. Exceptions are printed
     * and leave the checkbox state as the user set it.
     */
    private void registerFrameworkListener(boolean bRegister) {
        try {
            if (bRegister) {
                m_inst.addFrameworkListener(m_frameworkListener, false);
            } else {
                 m_inst.removeFrameworkListener(m_frameworkListener);
            }
        }   catch(Exception ex)  {
            ex.printStackTrace();
        }
    }

    /***********************************************************************/
    /* Register and unregister ErrorListener Methods                         */
    /***********************************************************************/
    private void createErrorListener() {
        m_errorListener = new IErrorListener() {
            public boolean onError(ErrorEvent errorEvent) {
                // Error events pass false, so addToEventLog casts them to EventStringData.
                addToEventLog(errorEvent, EventType.ERROR.toString(), false);
                return true;
            }
        };
    }

    private void registerErrorListener(boolean bRegister) {
        try {
            if (bRegister) {
                // Each register method has the same shape: add with a second argument of false
                // when selected, otherwise remove; failures are only printed.
                m_inst.addErrorListener(m_errorListener, false);
            } else {
               m_inst.removeErrorListener(m_errorListener);
            }
        }   catch(Exception ex)  {
            ex.printStackTrace();
        }
    }

    /***********************************************************************/
    /* Register and unregister DebugListener Methods                         */
    /***********************************************************************/
    private void createDebugListener() {
        m_debugListener = new IDebugListener() {
            public boolean onDebug(DebugEvent debugEvent) {
                // Debug events, like error events, are logged with string data.
                addToEventLog(debugEvent, EventType.DEBUG.toString(), false);
                return true;
            }
        };
    }

    private void registerDebugListener(boolean bRegister) {
        try {
            if (bRegister) {
                m_inst.addDebugListener(m_debugListener, false);
            } else {
               m_inst.removeDebugListener(m_debugListener);
            }
        }   catch(Exception ex)  {
            ex.printStackTrace();
        }
    }

    /***********************************************************************/
    /* Register and unregister MessageReceivedListener Methods                         */
    /***********************************************************************/
    private void createMessageReceivedListener() {
        m_msgRecvdListener = new IMessageReceivedListener() {
            public boolean onMessageReceived(MessageReceivedEvent msgRecvdEvent) {
                // Message-received events carry byte data and are logged with dataAreBytes set to
                // true.
                addToEventLog(msgRecvdEvent, EventType.MESSAGE_RECEIVED.toString(),
                        true);
                return true;
            }
        };
    }

    private void registerMessageReceivedListener(boolean bRegister) {
        try {
            if (bRegister) {
                // The add call passes the same false second argument as the other listener kinds.
                m_inst.addMessageReceivedListener(m_msgRecvdListener, false);
            } else {
               m_inst.removeMessageReceivedListener(m_msgRecvdListener);
            }
        }   catch(Exception ex)  {
            ex.printStackTrace();
        }
    }

    /***********************************************************************/
    /* Register and unregister UserListener Methods                         */
    /***********************************************************************/

    private void createUserListener() {
        m_userListener = new IUserListener() {
            public boolean onUser(UserEvent userEvent) {
                // User events are logged with byte data, like framework and message-received
                // events.
                addToEventLog(userEvent, EventType.USER.toString(), true);
                return true;
            }
        };
    }

    private void registerUserListener(boolean bRegister) {
        try {
            if (bRegister) {
                // Calls from onChkUserActionPerformed and initListeners both end here, so the user
                // listener's registration always follows m_chkUser's state at the moment of the
                // call.
                m_inst.addUserListener(m_userListener, false);
            } else {
               m_inst.removeUserListener(m_userListener);
            }
        }   catch(Exception ex)  {
            ex.printStackTrace();
        }
    }

    /**
     * The method is synchronized on the panel, so callbacks arriving on several threads clone
     * their events one at a time. The clone and the copies of the parameters are taken when the
     * anonymous Runnable is built, still on the calling thread, and run() later reads only those
     * copies on the Swing event thread.
     */
    private synchronized void addToEventLog(final Event frmwrkevent,
            final String strTypeFormal, final boolean dataAreBytesFormal) {
        //the event is copied now and written to the log on the AWT-Event thread
        SwingUtilities.invokeLater(new NormalPriorityThread() {
            // Cloning on the calling thread means later changes to the caller's event object do
            // not affect the row that is shown later; a null clone is handled at the top of run().
            final Event event = (Event) frmwrkevent.clone();
            final String strType = new String(strTypeFormal);
            final boolean dataAreBytes = dataAreBytesFormal;

            public void run() {
                // When clone returns null, a message is printed and no row is added.
                if (event == null) {
                    System.out.println(
                            "null event return from clone function");
                    return;
                }

                try {
                    // Each call builds a fresh ten-element array, because addRow takes the array's
                    // values as one new row.
                    String[] strHeaders = new String[NUM_EVENT_LOG_COLUMNS];
                    strHeaders[0] = String.valueOf(event.getVersion());
                    strHeaders[1] = String.valueOf(event.getConnection());
                    strHeaders[2] = strType;
                    strHeaders[3] = String.valueOf(event.getId());
                    strHeaders[4] = String.valueOf(event.getSubClass());

                    //format the timestamp
                    String strTimeStamp = new PrintfFormat("%12.6f").sprintf(event.
                            getTimeStamp());
                    strHeaders[5] = strTimeStamp;

                    //format the data, if it is a a byte array
                    if (dataAreBytes) {
                        byte bytData[] = ((EventByteData) event).
                                getData();
                        if (bytData != null) {
                            // Byte data is turned into text by
                            // ByteArrayToFormattedStringConverter, with 500 passed as its second
                            // argument; a null array gives an empty cell instead.
                            strHeaders[6] = ByteArrayToFormattedStringConverter.convert(
                                    bytData, 500);
                        } else {
                            strHeaders[6] = "";
                        }
                    }
                    else {//data is a string
                        strHeaders[6] = ((EventStringData) event).getData();
                    }

                    strHeaders[7] = event.getDesc();
                    strHeaders[8] = event.getModuleName();
                    strHeaders[9] = String.valueOf(event.getModuleLineNumber());

                    // The row is added on the event thread, so the model is changed only there
                    // while the table is showing it.
                    m_modelEventLog.addRow(strHeaders);
                    // Scrolling is queued as a further invokeLater, so it runs after the table has
                    // processed the new row.
                    onNewLineInEventLog();
                } //end try
                catch (Exception e) {
                    // Any failure while building or adding the row is printed without a newline,
                    // and the event is dropped from the log.
                    System.out.print(e);
                }
            } //end run method
        });
    }

    /**
     * Toggling any event-type checkbox adds or removes only that type's listener; rows already in
     * the table stay.
     */
    void onChkDebugActionPerformed(ActionEvent e) {
        registerDebugListener(m_chkDebug.isSelected());
    }

    void onChkFrameWorkActionPerformed(ActionEvent e) {
        registerFrameworkListener(m_chkFramework.isSelected());
    }

    void onChkErrorActionPerformed(ActionEvent e) {
          registerErrorListener(m_chkError.isSelected());
    }

    void onChkMessageActionPerformed(ActionEvent e) {
        registerMessageReceivedListener(m_chkMsgReceived.isSelected());
    }

    void onChkUserActionPerformed(ActionEvent e) {
        registerUserListener(m_chkUser.isSelected());
    }

    void onChkDebugModeActionPerformed(ActionEvent e) {
        // The instrument receives 1 when the box is checked and 0 when it is not.
        m_inst.setDebugMode((m_chkDebugMode.isSelected()) ? 1 : 0);
    }

    //scrolls window to latest line in the log
    final void onNewLineInEventLog() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The table's full pixel height is used as the scroll value; JScrollBar clamps it
                // to the bar's maximum minus the visible extent, which puts the view at the
                // bottom.
                int iMaximum = m_tblEventLog.getHeight();
                m_scrlpnEventLog.getVerticalScrollBar().setValue(iMaximum);
            }
        });
    }

    /**
     * Both the header array in jbInit and the row array in addToEventLog are sized from this
     * constant, and both fill indices 0 to 9.
     */
    private final int NUM_EVENT_LOG_COLUMNS = 10;
    /**
     * Used by every register method and by the debug-mode handler; it is set once in the
     * constructor.
     */
    private InstrumentXdsIIISdk m_inst;

    /**
     * All five listener fields are set by the create methods before any register call, and each
     * object is kept so that the same instance can be removed later.
     */
    private IErrorListener m_errorListener;
    private IDebugListener m_debugListener;
    private IUserListener  m_userListener;
    private IFrameworkListener  m_frameworkListener;
    private IMessageReceivedListener m_msgRecvdListener;

    private JButton m_btnClearLog = new JButton();
    private JScrollPane m_scrlpnEventLog = new JScrollPane();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JCheckBox m_chkDebugMode = new JCheckBox();
    private TitledBorder titledBorder1;
    private JPanel m_pnlEventType = new JPanel();
    private JTable m_tblEventLog = new JTable();

    /**
     * Assigned in jbInit; after that, rows are added in addToEventLog and removed by the clear
     * button.
     */
    DefaultTableModel m_modelEventLog;
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    /**
     * Each event-type checkbox is read by its action handler and by initListeners to decide
     * whether its listener is registered.
     */
    JCheckBox m_chkFramework = new JCheckBox();
    JCheckBox m_chkMsgReceived = new JCheckBox();
    JCheckBox m_chkUser = new JCheckBox();
    JCheckBox m_chkDebug = new JCheckBox();
    JCheckBox m_chkError = new JCheckBox();
    SwingWorker m_SwingWorker = null;
    TCDSdkResourceBundle m_strings;
}

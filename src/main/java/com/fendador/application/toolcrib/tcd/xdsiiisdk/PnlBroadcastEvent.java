/*
 * Swing form that reads event fields from text boxes and an event type combo box, then broadcasts
 * one event through the instrument given to the constructor. jbInit builds and lays out the
 * widgets and fills the combo box. Each time a type is chosen, init clears and disables the fields
 * that type does not use. Pressing Broadcast parses the numeric fields the selected type needs. A
 * non-integer or negative entry shows an invalid-entry dialog; otherwise the handler calls the
 * matching broadcast method on the instrument. All user-visible text is looked up by key in
 * TCDSdkResourceBundle.
 */
package com.fendador.application.toolcrib.tcd.xdsiiisdk;

import com.fendador.xdsiii.EventType;
import com.fendador.xdsiii.instrument.xdsiiisdk.InstrumentXdsIIISdk;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * A panel for firing Events
 */
public class PnlBroadcastEvent extends JPanel {
    /**
     * Source of all label, button and dialog text; jbInit creates it before its first lookup.
     */
    TCDSdkResourceBundle m_strings;
    GridBagLayout gridBagLayout = new GridBagLayout();
    JLabel m_lblId = new JLabel();
    JTextField m_txtId = new JTextField();
    JLabel m_lblSubClass = new JLabel();
    JTextField m_txtSubClass = new JTextField();
    JLabel m_lblData = new JLabel();
    JTextField m_txtData = new JTextField();
    JButton m_btnBroadcast = new JButton();
    TitledBorder titlErrorType;
    ButtonGroup btnGroupEventType = new ButtonGroup();

    /**
     * Receiver of every broadcast; the constructor assigns it after jbInit has built the widgets.
     */
    InstrumentXdsIIISdk m_Instrument;

    /**
     * Any exception raised while building the panel is printed to standard error rather than
     * passed to the caller.
     */
    public PnlBroadcastEvent(InstrumentXdsIIISdk instrument) {
        try {
            jbInit();
            m_Instrument = instrument;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes each widget and labels it from the resource bundle, wires the button and combo box
     * listeners, places everything on a four-column grid, fills the event type list and applies
     * the field enabling for the first type.
     */
    private void jbInit() throws Exception {
        m_strings = new TCDSdkResourceBundle();

        titlErrorType = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                new Color(148, 145, 140)),
                m_strings.getString("border.eventtype.text"));
        setLayout(gridBagLayout);

        m_lblId.setMaximumSize(new Dimension(999, 17));
        m_lblId.setMinimumSize(new Dimension(50, 17));
        m_lblId.setPreferredSize(new Dimension(100, 17));
        m_lblId.setText(m_strings.getString("label.id.text"));
        m_txtId.setMinimumSize(new Dimension(40, 21));
        m_txtId.setPreferredSize(new Dimension(50, 21));
        m_txtId.setText(m_strings.getString("textfield.id.text"));
        m_lblSubClass.setMaximumSize(new Dimension(999, 17));
        m_lblSubClass.setMinimumSize(new Dimension(50, 17));
        m_lblSubClass.setPreferredSize(new Dimension(100, 17));
        m_lblSubClass.setToolTipText(m_strings.getString("label.subclass.tooltip"));
        m_lblSubClass.setText(m_strings.getString("label.subclass.text"));
        m_txtSubClass.setMinimumSize(new Dimension(40, 21));
        m_txtSubClass.setPreferredSize(new Dimension(50, 21));
        m_txtSubClass.setText(m_strings.getString("textfield.subclass.text"));
        m_lblData.setMaximumSize(new Dimension(999, 17));
        m_lblData.setMinimumSize(new Dimension(50, 17));
        m_lblData.setPreferredSize(new Dimension(100, 17));
        m_lblData.setText(m_strings.getString("label.data.text"));
        m_btnBroadcast.setMaximumSize(new Dimension(999, 27));
        m_btnBroadcast.setMinimumSize(new Dimension(100, 27));
        m_btnBroadcast.setPreferredSize(new Dimension(100, 27));
        m_btnBroadcast.setText(m_strings.getString("button.broadcast.text"));
        // The button only hands off to onBtnBroadcast_actionPerformed, which does all parsing and
        // dispatch.
        m_btnBroadcast.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onBtnBroadcast_actionPerformed(e);
            }
        });
        m_lblModuleName.setMaximumSize(new Dimension(999, 17));
        m_lblModuleName.setMinimumSize(new Dimension(50, 17));
        m_lblModuleName.setPreferredSize(new Dimension(100, 17));
        m_lblModuleName.setText(m_strings.getString("label.modulename.text"));
        m_lblLineNum.setMaximumSize(new Dimension(999, 17));
        m_lblLineNum.setMinimumSize(new Dimension(50, 17));
        m_lblLineNum.setPreferredSize(new Dimension(100, 17));
        m_lblLineNum.setText(m_strings.getString("label.linenum.text"));
        m_txtLineNum.setMinimumSize(new Dimension(40, 21));
        m_txtLineNum.setPreferredSize(new Dimension(50, 21));
        m_txtData.setMinimumSize(new Dimension(40, 21));
        m_txtData.setPreferredSize(new Dimension(50, 21));
        m_txtModuleName.setMinimumSize(new Dimension(40, 21));
        m_txtModuleName.setPreferredSize(new Dimension(50, 21));
        setMinimumSize(new Dimension(200, 150));
        setPreferredSize(new Dimension(300, 150));
        m_lblDesc.setMaximumSize(new Dimension(999, 17));
        m_lblDesc.setPreferredSize(new Dimension(100, 17));
        m_lblDesc.setText(m_strings.getString("label.desc.text"));
        m_txtDesc.setMinimumSize(new Dimension(40, 21));
        m_txtDesc.setPreferredSize(new Dimension(50, 21));
        jLabel1.setPreferredSize(new Dimension(100, 17));
        jLabel1.setText(m_strings.getString("label.eventtype.text"));
        m_cboEventType.setMinimumSize(new Dimension(100, 21));
        m_cboEventType.setPreferredSize(new Dimension(100, 21));
        // Each combo box action re-runs init, so the enabled fields follow the selected type.
        m_cboEventType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCboEventType_actionPerformed(e);
            }
        });
        // Grid rows: row 0 holds ID and SubClass, row 1 Data and Desc, row 2 module name and line
        // number, and row 3 the event type and the Broadcast button, which spans columns 2 and 3.
        // Labels go in columns 0 and 2, with their fields in columns 1 and 3.
        add(m_lblId,          new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_txtId,          new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_lblSubClass,       new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_txtData,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_lblModuleName,    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_txtModuleName,    new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_lblLineNum,    new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_btnBroadcast,  new GridBagConstraints(2, 3, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(m_txtLineNum,  new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(m_txtSubClass,        new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(m_lblData,    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_lblDesc,    new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(m_txtDesc,    new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(jLabel1,      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(m_cboEventType,  new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // The order of these calls sets the list order, so index 0, ERROR, is the initial type.
        m_cboEventType.addItem(EventType.ERROR);
        m_cboEventType.addItem(EventType.MESSAGE_RECEIVED);
        m_cboEventType.addItem(EventType.USER);
        m_cboEventType.addItem(EventType.FRAMEWORK);
        m_cboEventType.addItem(EventType.DEBUG);

        m_cboEventType.setSelectedIndex(0);
        // Runs last so the enabled state matches the selected type; for ERROR, ID, SubClass,
        // module name and line number are all enabled.
        init();
    }
    /**
     * Though declared after jbInit, these fields are initialized before the constructor body runs,
     * so jbInit can use them.
     */
    JLabel m_lblModuleName = new JLabel();
    JTextField m_txtModuleName = new JTextField();
    JLabel m_lblLineNum = new JLabel();
    JTextField m_txtLineNum = new JTextField();
    JLabel m_lblDesc = new JLabel();
    JTextField m_txtDesc = new JTextField();
    JLabel jLabel1 = new JLabel();
    /**
     * Holds EventType values directly; the selected item drives both validation and dispatch.
     */
    JComboBox<EventType> m_cboEventType = new JComboBox<EventType>();

    /**
     * Validates only the fields the selected type needs, then calls exactly one broadcast method
     * on the instrument. Unneeded numbers keep their default of 0 and are never parsed. This
     * matters because init empties those fields, and parseInt on empty text would throw.
     */
    void onBtnBroadcast_actionPerformed(ActionEvent e) {
        try {
            int iID = 0;
            int iSubClass = 0;
            int iModuleLineNumber = 0;

            // Get the event Type
            EventType eventType = (EventType) m_cboEventType.getSelectedItem();

            // Check that the numbers are valid
            try {
                // ID is required for every type except MESSAGE_RECEIVED. parseInt rejects empty or
                // non-numeric text such as "abc". A negative value such as -3 is turned into the
                // same exception, so both cases reach the dialog below.
                if (eventType != EventType.MESSAGE_RECEIVED) {
                    iID = Integer.parseInt(m_txtId.getText());

                    if (iID < 0) {
                        throw new NumberFormatException();
                    }
                }

                // SubClass and line number are skipped for DEBUG, whose fields init clears. For
                // every other type, SubClass must be a non-negative integer.
                if (eventType != EventType.DEBUG) {
                    iSubClass = Integer.parseInt(m_txtSubClass.getText());

                    if (iSubClass < 0) {
                        throw new NumberFormatException();
                    }

                    // An empty line number means 0, so the field is optional: "12" gives 12, and
                    // "-1" shows the dialog.
                    String strLineNum = m_txtLineNum.getText();
                    if (strLineNum == null || strLineNum.length() == 0) {
                        iModuleLineNumber = 0;
                    } else {
                        iModuleLineNumber = Integer.parseInt(m_txtLineNum.getText());
                        if (iModuleLineNumber < 0) {
                            throw new NumberFormatException();
                        }
                    }
                }
            }
            catch (NumberFormatException nfe) {
                // Report in bad numbers
                JOptionPane.showMessageDialog(this,
                        m_strings.getString("dialog.invalidentry.text"),
                        m_strings.getString("dialog.invalidentry.title"),
                        JOptionPane.OK_OPTION);
                // Nothing is broadcast after a rejected entry; the user corrects the field and
                // presses the button again.
                return;
            }

            // Data and description are passed as typed, without validation, and may be empty.
            String strData = m_txtData.getText();
            String strDesc = m_txtDesc.getText();

            // Only ERROR passes the data as a String. FRAMEWORK, USER and MESSAGE_RECEIVED pass
            // its getBytes() result, encoded with the platform default charset.
            if (eventType == EventType.ERROR) {
                m_Instrument.broadcastErrorEvent(iID, iSubClass,
                                                 strData, strDesc,
                                                 m_txtModuleName.getText(),
                                                 iModuleLineNumber);
            }
            else if (eventType == EventType.DEBUG) {
                // DEBUG sends only ID, data and description; SubClass, module name and line number
                // are not passed.
                m_Instrument.broadcastDebugEvent(iID, strData, strDesc);
            }
            else if (eventType == EventType.FRAMEWORK) {
                m_Instrument.broadcastFrameworkEvent(iID, iSubClass,
                                                     strData.getBytes(),
                                                     strDesc,
                                                     m_txtModuleName.getText(),
                                                     iModuleLineNumber);
            }
            else if (eventType == EventType.USER) {
                m_Instrument.broadcastUserEvent(iID, iSubClass,
                                                strData.getBytes(),
                                                strDesc, m_txtModuleName.getText(),
                                                iModuleLineNumber);
            }
            else if (eventType == EventType.MESSAGE_RECEIVED) {
                // MESSAGE_RECEIVED sends no ID; iID stays 0 and is not passed.
                m_Instrument.broadcastMessageReceivedEvent(iSubClass,
                                                strData.getBytes(),
                                                strDesc,
                                                m_txtModuleName.getText(),
                                                iModuleLineNumber);
            }
        } catch (Exception ex) {
            // Exceptions from the instrument calls are printed to standard error and are not shown
            // to the user.
            ex.printStackTrace();
        }
    }

    // Enable or disable the input fields for the selected event type
    private void init() {
        // Disable ID if it is not needed
        if (m_cboEventType.getSelectedItem() == EventType.MESSAGE_RECEIVED) {
            // The text is cleared as well as disabled; the broadcast handler never reads this
            // field for MESSAGE_RECEIVED.
            m_txtId.setText("");
            m_lblId.setEnabled(false);
            m_txtId.setEnabled(false);
        }
        else {
            // Switching back from MESSAGE_RECEIVED re-enables an empty ID field, which must be
            // filled before Broadcast succeeds.
            m_lblId.setEnabled(true);
            m_txtId.setEnabled(true);
        }

        // Disable SubClass, module name and line number if they are not needed
        if (m_cboEventType.getSelectedItem() == EventType.DEBUG) {
            // DEBUG uses none of these three fields, so each one is emptied and disabled along
            // with its label.
            m_txtSubClass.setText("");
            m_lblSubClass.setEnabled(false);
            m_txtSubClass.setEnabled(false);

            m_txtModuleName.setText("");
            m_lblModuleName.setEnabled(false);
            m_txtModuleName.setEnabled(false);

            m_txtLineNum.setText("");
            m_lblLineNum.setEnabled(false);
            m_txtLineNum.setEnabled(false);
        }
        else {
            // Fields emptied by an earlier DEBUG selection come back empty, so SubClass must be
            // refilled before a broadcast passes validation.
            m_lblSubClass.setEnabled(true);
            m_txtSubClass.setEnabled(true);
            m_lblModuleName.setEnabled(true);
            m_txtModuleName.setEnabled(true);
            m_lblLineNum.setEnabled(true);
            m_txtLineNum.setEnabled(true);
        }
    }

    /**
     * Runs on each action event from the event type combo box.
     */
    void onCboEventType_actionPerformed(ActionEvent e) {
       init();
    }
}

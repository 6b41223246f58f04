/*
 * Builds a setup panel that puts a caller-supplied configuration panel and an instrument
 * information panel side by side, with a right-aligned row of action buttons under them. The reset
 * and restore-defaults buttons each hand one call on the shared instrument object to a
 * SwingWorker. Before the worker starts, the handler turns on wait cursors and disables the
 * controls. When the worker finishes, its finished() method turns the cursors off, enables the
 * controls again and broadcasts that the instrument is no longer busy. After a reset or restore
 * that returned "Ok", the parent panel's initUI is called so the shown values are read again.
 */
package com.fendador.application.toolcrib.tcd.dtp22;

import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.application.toolcrib.tcd.PnlInstrumentConfiguration;
import com.fendador.application.toolcrib.tcd.PnlInstrumentInformation;
import com.fendador.swing.JPanelEx;
import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

/******************************************************************************
<pre>
Class: PnlSetup

Description:  This Panel is a parent panel that contains the Instrument
              Information panel and the instrument's Configuration panel,
              plus the reset and restore default buttons.
</pre>
*******************************************************************************/

public class PnlSetup extends JPanelEx {

    /**
     * Created in jbInit, not at declaration, so it exists only after the constructor reaches that
     * call; it supplies all three button captions.
     */
    TCDDTP22ResourceBundle  m_strings;
    GridBagLayout           gridBagLayout1           = new GridBagLayout();
    /**
     * Built and wired like the other buttons, but every call to enableUI disables and hides it, so
     * users never see it.
     */
    JButton                 m_btnMakeDefault;
    JButton                 m_btnResetConfig;
    JButton                 m_btnRestoreDefaultConfig;
    JPanelEx                m_pnlFeaturesButtons;
    PnlInstrumentInformation    m_pnlInstrumentInformation =
                                               null;
    PnlInstrumentConfiguration  m_pnlInstrumentConfiguration =
                                               null;
    /**
     * One instrument shared by this panel, the information panel built from it, and all three
     * workers.
     */
    InstrumentEx            m_inst = null;    
    /**
     * Only used to call initUI after a successful reset or restore, so the whole parent view is
     * refreshed, not just this panel.
     */
    JPanelTCD               m_pnlParent = null;        

    /**
     * The fields must be set first because jbInit adds both child panels to the layout, and initUI
     * needs them laid out. Any exception in these steps is printed and construction goes on.
     * Component naming sits outside the try, so it runs either way.
     */
    public PnlSetup(InstrumentEx inst, PnlInstrumentConfiguration pnlInstrumentConfiguration, JPanelTCD pnlParent) {

        try {
            m_inst = inst;
            m_pnlParent = pnlParent;
            m_pnlInstrumentConfiguration = pnlInstrumentConfiguration;
            m_pnlInstrumentInformation = new PnlInstrumentInformation(m_inst);
            jbInit();
            initUI();
            enableUI(true);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        Utility.setComponentNames(this);
    }

    /**
     * Switches the configuration panel and the two visible buttons together; the information panel
     * is not enabled or disabled here. The button row shows a wait cursor while disabled.
     */
    public void enableUI(boolean bEnable) {
        m_pnlInstrumentConfiguration.enableUI(bEnable);
        m_btnResetConfig.setEnabled(bEnable);
        m_btnRestoreDefaultConfig.setEnabled(bEnable);
        if (bEnable) {
            m_pnlFeaturesButtons.turnOffWaitCursor();
        }
        else {
            m_pnlFeaturesButtons.turnOnWaitCursor();
        }
        // The make default button is always kept disabled and hidden
        m_btnMakeDefault.setEnabled(false);
        m_btnMakeDefault.setVisible(false);
    }

    /**
     * Delegates to both child panels. It runs once from the constructor; later refreshes come
     * through the parent's initUI.
     */
    public void initUI() {
        m_pnlInstrumentInformation.initUI();
        m_pnlInstrumentConfiguration.initUI();
    }

    /**
     * Creates the buttons, wires each to its handler, and places the panels in a grid: the
     * configuration panel at column 0, the information panel at column 1, and the button row in
     * row 2 across both columns.
     */
    private void jbInit() throws Exception {
        m_strings = new TCDDTP22ResourceBundle();
        m_btnMakeDefault = new JButton();
        m_pnlFeaturesButtons = new JPanelEx();
        m_btnResetConfig = new JButton();
        m_btnRestoreDefaultConfig = new JButton();

        // Alignment 2 is FlowLayout.RIGHT, so the buttons sit at the right edge, with 5-pixel
        // horizontal and vertical gaps.
        m_pnlFeaturesButtons.setLayout(new FlowLayout(2, 5, 5));

        // The 9999 by 999 maximum puts no practical cap on the size, while the minimum and
        // preferred sizes fix the normal size at 230 by 27.
        m_btnMakeDefault.setMaximumSize(new Dimension(9999, 999));
        m_btnMakeDefault.setMinimumSize(new Dimension(230, 27));
        m_btnMakeDefault.setPreferredSize(new Dimension(230, 27));
        m_btnMakeDefault.setMargin(new Insets(20, 14, 20, 14));
        m_btnMakeDefault.setText(m_strings.getString("button.makedefault.text") );
        m_btnMakeDefault.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onBtnMakeDefaultActionPerformed(evt);
            }
        });
        this.setLayout(gridBagLayout1);
        m_btnResetConfig.setMaximumSize(new Dimension(9999, 999));
        m_btnResetConfig.setText(m_strings.getString("button.reset.text") );
        m_btnResetConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onBtnResetActionPerformed(evt);
            }
        });
        m_btnRestoreDefaultConfig.setMaximumSize(new Dimension(9999, 999));
        m_btnRestoreDefaultConfig.setMinimumSize(new Dimension(190, 27));
        m_btnRestoreDefaultConfig.setPreferredSize(new Dimension(190, 27));
        m_btnRestoreDefaultConfig.setText(m_strings.getString("button.restoredefault.text") );
        m_btnRestoreDefaultConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onBtnRestoreDefaultsActionPerformed(evt);
            }
        });
        // A gridwidth of 2 and weightx of 1.0 let the button row span and fill the full width. Row
        // 1 holds nothing, and GridBagLayout gives empty rows no height, so this row sits right
        // under the two panels.
        this.add(m_pnlFeaturesButtons,        new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        m_pnlFeaturesButtons.add(m_btnMakeDefault, null);
        m_pnlFeaturesButtons.add(m_btnResetConfig);
        m_pnlFeaturesButtons.add(m_btnRestoreDefaultConfig);

        // Both top panels use weightx 0.5, so extra width is split evenly between them; for
        // example, 200 spare pixels give each 100.
        this.add(m_pnlInstrumentConfiguration,       new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_pnlInstrumentInformation,     new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * The busy state is set before the worker starts, so the buttons are already disabled when the
     * reset begins.
     */
    void onBtnResetActionPerformed(ActionEvent e) {

        turnOnWaitCursor();
        m_pnlInstrumentConfiguration.turnOnWaitCursor();
        m_pnlInstrumentInformation.turnOnWaitCursor();
        enableUI(false);
        // construct() returns "Ok" on success or "Exception" after reporting one of the three
        // checked instrument failures, and finished() reads that string back through get().
        m_worker = new SwingWorker() {
            public Object construct() {
                m_inst.broadcastBusyStartedEvent();
                try {
                    m_inst.resetInstrument();
                    return "Ok";
                }
                catch (InstrumentSendAndReceiveException e) {
                    SourceCode sc = new SourceCode();
                    // SourceCode supplies the module name and line number that go with each
                    // critical error report.
                    m_inst.broadcastCriticalError("An error occured attempting to reset the instrument.", sc.getModuleName(), sc.getModuleLineNumber());
                    return "Exception";
                }
                catch (InstrumentTimeoutException e) {
                    SourceCode sc = new SourceCode();
                    m_inst.broadcastCriticalError("A timeout error occured attempting to reset the instrument.", sc.getModuleName(), sc.getModuleLineNumber());
                    return "Exception";
                }
                catch (InstrumentDataFormattingException e) {
                    SourceCode sc = new SourceCode();
                    m_inst.broadcastCriticalError("A data formatting error occured attempting to reset the instrument.", sc.getModuleName(), sc.getModuleLineNumber());
                    return "Exception";
                }
            }
            // Cleanup runs for both results, so the panel is usable again even after a failed
            // reset; only "Ok" triggers the parent refresh.
            public void finished() {
                if ("Ok".equals(get())) {
                    m_pnlParent.initUI();
                }
                // Turn off the wait cursor
                turnOffWaitCursor();
                m_pnlInstrumentConfiguration.turnOffWaitCursor();
                m_pnlInstrumentInformation.turnOffWaitCursor();
                enableUI(true);
                m_inst.broadcastBusyEndedEvent();

            }
        };
        m_worker.start();

    }

    /**
     * Same flow as the reset handler, but it asks the instrument to restore its factory defaults.
     */
    void onBtnRestoreDefaultsActionPerformed(ActionEvent e) {

        turnOnWaitCursor();
        m_pnlInstrumentConfiguration.turnOnWaitCursor();
        m_pnlInstrumentInformation.turnOnWaitCursor();
        enableUI(false);
        m_worker = new SwingWorker() {
            public Object construct() {
                m_inst.broadcastBusyStartedEvent();
                try {
                    m_inst.restoreFactoryDefaults();
                    return "Ok";
                }
                catch (InstrumentSendAndReceiveException e) {
                    SourceCode sc = new SourceCode();
                    m_inst.broadcastCriticalError("An error occured attempting to restore the factory defaults.", sc.getModuleName(), sc.getModuleLineNumber());
                    return "Exception";
                }
                catch (InstrumentTimeoutException e) {
                    SourceCode sc = new SourceCode();
                    m_inst.broadcastCriticalError("A timeout error occured attempting to restore the factory defaults.", sc.getModuleName(), sc.getModuleLineNumber());
                    return "Exception";
                }
                catch (InstrumentDataFormattingException e) {
                    SourceCode sc = new SourceCode();
                    m_inst.broadcastCriticalError("A data formatting error occured attempting to restore the factory defaults.", sc.getModuleName(), sc.getModuleLineNumber());
                    return "Exception";
                }
            }
            // Here the controls are enabled and the busy-ended event is sent before the wait
            // cursors are turned off, the reverse of the reset handler's order.
            public void finished() {
                if ("Ok".equals(get())) {
                    m_pnlParent.initUI();
                }
                enableUI(true);
                m_inst.broadcastBusyEndedEvent();

                // Turn off the wait cursor
                turnOffWaitCursor();
                m_pnlInstrumentConfiguration.turnOffWaitCursor();
                m_pnlInstrumentInformation.turnOffWaitCursor();

                if (get().toString().equals("Exception")) {
                }
            }
        };
        m_worker.start();

    }

    /**
     * The button that calls this is kept hidden and disabled by enableUI, so this handler runs
     * only if that changes.
     */
    void onBtnMakeDefaultActionPerformed(ActionEvent e) {

        m_worker = new SwingWorker() {
            public Object construct() {
                turnOnWaitCursor();
                m_pnlInstrumentConfiguration.turnOnWaitCursor();
                m_pnlInstrumentInformation.turnOnWaitCursor();
                enableUI(false);
                m_inst.broadcastBusyStartedEvent();
                try {
                    m_inst.makeConfigPermanent();
                    return "Ok";
                }
                catch (InstrumentSendAndReceiveException e) {
                    SourceCode sc = new SourceCode();
                    m_inst.broadcastCriticalError("An error occured attempting to make the configuration permanent.", sc.getModuleName(), sc.getModuleLineNumber());
                    return "Exception";
                }
                catch (InstrumentTimeoutException e) {
                    SourceCode sc = new SourceCode();
                    m_inst.broadcastCriticalError("A timeout error occured while attempting to make the configuration permanent.", sc.getModuleName(), sc.getModuleLineNumber());
                    return "Exception";
                }
                catch (Exception exception){
                    SourceCode sc = new SourceCode();
                    m_inst.broadcastCriticalError("An error occured attempting to make the current configuration permanent.", sc.getModuleName(), sc.getModuleLineNumber());
                    return "Exception";
                }
            }
            // Unlike reset and restore, success does not refresh the parent, because making the
            // configuration permanent does not change the values shown.
            public void finished() {
                enableUI(true);
                m_inst.broadcastBusyEndedEvent();

                // Turn off the wait cursor
                turnOffWaitCursor();
                m_pnlInstrumentConfiguration.turnOffWaitCursor();
                m_pnlInstrumentInformation.turnOffWaitCursor();

                if (get().toString().equals("Exception")) {
                }
            }
        };
        m_worker.start();
    }

}

/*
 * Builds a setup panel for a DTP94 instrument, with a config panel and an info panel side by side
 * above a reset button. Clicking the button shows a wait cursor, disables the controls and starts
 * a worker that resets the instrument. The worker reports busy start, calls resetInstrument, and
 * on any exception broadcasts a critical error with a localized message. Its completion step
 * re-enables the controls, restores the cursor and reports busy end.
 */
package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.swing.JPanelEx;
import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class PnlSetupDtp94
        extends JPanelEx
{
    InstrumentDtp94 m_inst;
    PnlInstrumentInformationDtp94 m_infoPanel;
    PnlInstrumentConfigDtp94 m_configPanel;

    JButton m_btnResetInstrument;
    TCDDTP94ResourceBundle m_strings;

    /**
     * Rejects a null instrument before buildUI runs, because buildUI hands m_inst to both
     * subpanels.
     */
    public PnlSetupDtp94(InstrumentDtp94 inst)
    {
        super();

        m_strings = new TCDDTP94ResourceBundle();

        if (inst == null)
            throw new IllegalArgumentException("Instrument was null");

        m_inst = inst;
        buildUI();
    }

    /**
     * Leaves every field null, so buildUI, enableUI and initUI fail with NullPointerException
     * unless a subclass fills them in first.
     */
    protected PnlSetupDtp94()
    {
    }

    void buildUI()
    {
        m_configPanel = new PnlInstrumentConfigDtp94(m_inst);
        m_infoPanel = new PnlInstrumentInformationDtp94(m_inst);

        m_btnResetInstrument = new JButton(m_strings.getString("infopanel.resetinstrument.button"));
        m_btnResetInstrument.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        onBtnResetInstrumentClicked(e);
                    }
                });

        this.setLayout(new GridBagLayout());

        // Copying the config panel's preferred size, with both cells at weightx 0.5, makes the two
        // columns start at equal width.
        m_infoPanel.setPreferredSize(m_configPanel.getPreferredSize());
        add(m_configPanel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 0, 0, 0), 0, 0));
        add(m_infoPanel, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 0, 0, 0), 0, 0));
        JPanel panel = new JPanel();
        panel.add(m_btnResetInstrument);
        // The button row uses gridwidth 2 at gridy 2, so it spans both columns below them.
        add(panel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 0, 0, 0), 0, 0));
    }

    void onBtnResetInstrumentClicked(ActionEvent evt)
    {
        turnOnWaitCursor();
        // Disabling the button keeps a second click from starting another reset while one is
        // running; the info panel stays enabled.
        enableUI(false);
        m_worker = new ResetInstrumentWorker(this);

        m_worker.start();

    }

    void enableUI(boolean bEnable)
    {
        m_configPanel.enableUI(bEnable);
        m_btnResetInstrument.setEnabled(bEnable);

    }

    /**
     * Only the config panel is re-initialized; the info panel is left as it is.
     */
    public void initUI()
    {
        m_configPanel.reInit();

    }

    public static void main(String[] args)
            throws Exception
    {
        InstrumentDtp94 inst = new InstrumentDtp94();

        JFrame fr = new JFrame("PnlDtp94 PROTOTYPE");
        PnlSetupDtp94 pnl = new PnlSetupDtp94(inst);

        fr.getContentPane().add(pnl);
        fr.setSize(600, 400);
        fr.setVisible(true);
        fr.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    }

    private static class ResetInstrumentWorker extends SwingWorker {
        private final PnlSetupDtp94 panel;

        ResetInstrumentWorker(PnlSetupDtp94 panel) {
            this.panel = panel;
        }

        @Override
        public Object construct() {
            // finished() broadcasts the matching busy-end event whether the reset succeeded or
            // threw.
            panel.m_inst.broadcastBusyStartedEvent();

            String strError = panel.m_strings.getString("infopanel.resetinstrument.error");

            String result;

            try {
                panel.m_inst.resetInstrument();

                result = "Ok";

            } catch (Exception exc) {
                SourceCode sc = new SourceCode();
                // The error carries the module name and line number that SourceCode supplies.
                panel.m_inst.broadcastCriticalError(strError, sc.getModuleName(), sc.getModuleLineNumber());

                result = "Exception";
            } finally {
            }

            // The result is either "Ok" or "Exception", and finished() reads it back through
            // get().
            return result;
        }

        @Override
        public void finished() {
            panel.enableUI(true);
            panel.turnOffWaitCursor();
            panel.m_inst.broadcastBusyEndedEvent();

            if (get().toString().equals("Exception")) {
            }

        }

    }
}

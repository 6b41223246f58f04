package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CalRefLoader;
import com.fendador.xdsiii.instrument.dtp70.InstrumentDtp70;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * The Calibration tab of the DTP70: runs the full calibration, loads a new
 * calibration reference from an XRC file and runs the quick check wizard.
 */
public class PnlCalibrationDtp70 extends JPanelTCD implements Refreshable
{
    TCDDTP70ResourceBundle m_strings;
    JFrame m_frmParent;
    CalibratorDtp70 m_calibrator;
    PnlInstrumentInformationDtp70 m_pnlInformation;
    JTextArea m_txtCalSteps;
    JButton m_btnCalibrate;
    JButton m_btnNewCalRef;
    JButton m_btnQuickCheck;

    public PnlCalibrationDtp70(InstrumentDtp70 inst, JFrame frmParent)
    {
        super(inst);
        m_frmParent = frmParent;
        m_strings = new TCDDTP70ResourceBundle();
        m_calibrator = new CalibratorDtp70(inst);
        m_pnlInformation = new PnlInstrumentInformationDtp70(inst, PnlInstrumentInformationDtp70.CALIBRATION);

        buildUI();
    }

    void buildUI()
    {
        setLayout(new BorderLayout());

        // calibration steps, filled in by the calibrator
        m_txtCalSteps = new JTextArea();
        m_txtCalSteps.setDocument(m_calibrator.getDocument());
        m_txtCalSteps.setEditable(false);
        m_txtCalSteps.setLineWrap(true);
        m_txtCalSteps.setWrapStyleWord(true);
        JScrollPane scrlCalSteps = new JScrollPane(m_txtCalSteps);
        scrlCalSteps.setPreferredSize(new Dimension(399, 80));

        m_btnCalibrate = new JButton(m_strings.getString("calibration.button.calibrate"));
        m_btnCalibrate.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCalibrate();
            }
        });
        JPanel pnlCalibrate = new JPanel();
        pnlCalibrate.add(m_btnCalibrate);

        JPanel pnlSteps = new JPanel(new BorderLayout());
        pnlSteps.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                m_strings.getString("calibration.steps.title")));
        pnlSteps.add(scrlCalSteps, BorderLayout.CENTER);
        pnlSteps.add(pnlCalibrate, BorderLayout.SOUTH);

        m_btnNewCalRef = new JButton(m_strings.getString("calibration.button.newcalref"));
        m_btnNewCalRef.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onNewCalRef();
            }
        });

        m_btnQuickCheck = new JButton(m_strings.getString("calibration.button.quickcheck"));
        m_btnQuickCheck.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onQuickCheck();
            }
        });
        JPanel pnlButtons = new JPanel();
        pnlButtons.add(m_btnNewCalRef);
        pnlButtons.add(m_btnQuickCheck);

        add(m_pnlInformation, BorderLayout.NORTH);
        add(pnlSteps, BorderLayout.CENTER);
        add(pnlButtons, BorderLayout.SOUTH);
    }

    /**
     * Shows the instrument's information and the calibration instructions.
     */
    public void initUI()
    {
        m_pnlInformation.initUI();
        m_calibrator.initCalSteps();
    }

    public void enableUI(boolean bEnable)
    {
        m_btnCalibrate.setEnabled(bEnable);
        m_btnNewCalRef.setEnabled(bEnable);
        m_btnQuickCheck.setEnabled(bEnable);
    }

    /**
     * Runs the full calibration; the calibrator reports the result in the steps area.
     */
    void onCalibrate()
    {
        enableUI(false);
        turnOnWaitCursor();

        m_worker = new SwingWorker()
        {
            public Object construct()
            {
                if (!m_calibrator.doCal())
                    return Boolean.FALSE;

                // re-query the instrument for the new lamp count
                ((InstrumentDtp70) m_inst).init();
                return Boolean.TRUE;
            }

            public void finished()
            {
                enableUI(true);
                turnOffWaitCursor();

                // show the new lamp count, keeping the calibration result
                m_pnlInformation.initUI();
            }
        };
        m_worker.start();
    }

    /**
     * Lets the user pick an XRC file and loads it into the instrument as the
     * new calibration reference.
     */
    void onNewCalRef()
    {
        final InstrumentDtp70 inst = (InstrumentDtp70) m_inst;
        final CalRefLoader calRefLoader = inst.getCalRefLoader();

        // ask for the XRC file and read it
        if (!calRefLoader.doGetCalRef(inst, m_frmParent))
            return;

        enableUI(false);
        turnOnWaitCursor();

        m_worker = new SwingWorker()
        {
            public Object construct()
            {
                if (!calRefLoader.doLoadNewCalRef(inst, m_frmParent))
                    return Boolean.FALSE;

                // re-query the instrument for the new cal ref serial number
                inst.init();
                return Boolean.TRUE;
            }

            public void finished()
            {
                enableUI(true);
                turnOffWaitCursor();

                if (Boolean.TRUE.equals(get()))
                {
                    initUI();
                    JOptionPane.showMessageDialog(m_frmParent, m_strings.getString("calibration.newcalref.success"));
                }
                else
                {
                    SourceCode sc = new SourceCode();
                    m_inst.broadcastCriticalError("Error occured while loading new Calibration Reflectances.",
                            sc.getModuleName(), sc.getModuleLineNumber());
                }
            }
        };
        m_worker.start();
    }

    /**
     * Runs the quick check wizard; the wizard shows its own dialogs.
     */
    void onQuickCheck()
    {
        enableUI(false);

        m_worker = new SwingWorker()
        {
            public Object construct()
            {
                InstrumentDtp70 inst = (InstrumentDtp70) m_inst;
                QuickCheckWizard wizard = new QuickCheckWizard(inst);
                inst.addUserListener(wizard, false);
                wizard.startQuickCheck();
                inst.removeUserListener(wizard);
                return null;
            }

            public void finished()
            {
                enableUI(true);
            }
        };
        m_worker.start();
    }
}

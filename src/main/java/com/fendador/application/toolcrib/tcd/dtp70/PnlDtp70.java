package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.application.toolcrib.PaneIndex;
import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.dtp70.InstrumentDtp70;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
     * PnlDtp70 is the main GUI panel for the DTP70 instrument.
     * 
     * The GUI has 4 tabs:
     * <ul>
     * <li>Setup
     * <li>Firmware
     * <li>Calibration
     * <li>TDL Generator
     * </ul>
     * These are JPanels that contain all the functionality for the application.
     *  */
    public class PnlDtp70 extends JPanelTCD implements IFrameworkListener {

        JTabbedPane m_tabPane;
        PnlSetupDtp70 m_pnlSetup;
        PnlFirmwareLoaderDtp70 m_pnlFirmware;
        PnlCalibrationDtp70 m_pnlCalibration;

        // Kept for the lifetime of this panel so its edits survive switching tabs.
        PnlTDLGenerator m_pnlTdlGenerator;

        TCDDTP70ResourceBundle m_strings = new TCDDTP70ResourceBundle();

    public PnlDtp70(JFrame pParent, ITCErrorSender pErrorSender, InstrumentDtp70 pInstr)
            throws InstrumentException {
        super(pInstr);
        try {
            m_pnlSetup = new PnlSetupDtp70(pInstr);
            m_pnlFirmware = new PnlFirmwareLoaderDtp70(pInstr, this, pParent);            
            m_pnlCalibration = new PnlCalibrationDtp70(pInstr, pParent);
            m_pnlTdlGenerator = new PnlTDLGenerator((InstrumentDtp70)m_inst, pErrorSender);
                        
            buildGui();            
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void buildGui() throws Exception {
        m_tabPane = new JTabbedPane();
        this.setLayout(new GridBagLayout());
        this.setFont(new java.awt.Font("Dialog", 0, 11));

        m_tabPane.addTab(m_strings.getString("setup.tab.text"), m_pnlSetup);        
        m_tabPane.addTab(m_strings.getString("firmware.tab.text"), m_pnlFirmware);        
        m_tabPane.addTab(m_strings.getString("calibration.tab.text"), m_pnlCalibration);
        m_tabPane.addTab(m_strings.getString("generator.tab.text"), m_pnlTdlGenerator);

        this.add(m_tabPane, new GridBagConstraints(1, 1, 4, 4, 9.0, 9.0
                                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 150, 58));

        m_tabPane.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent evt){
                onTabSwitched(evt);
            }
        });
    }
	
	/**
	 * Handle the JTabbedPane being switched. Just call initUI() on the new tab.
	 * @param evt : ChangeEvent ; event fired when the tab is switched
	 */
    void onTabSwitched(ChangeEvent evt){
    	try {
    		
    		//call initUI on any tab changing        	
        	((Refreshable)((JTabbedPane)(evt.getSource())).getSelectedComponent()).initUI();
        	    
        	// If the new tab is the TDL Generator, then override the flag since the user entered the TDL Generator.
     	    if (((JTabbedPane)(evt.getSource())).getSelectedComponent() instanceof PnlTDLGenerator)
     	    {
     	        m_pnlTdlGenerator.m_bAskUserAboutChanges = true;
     	    }
    	}
    	catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }

    public void paneSwitching(PaneIndex from, PaneIndex to) {
 		if (to == PaneIndex.NO_PANE)
 		      m_pnlTdlGenerator.ensureTDLIsSaved();
    }
    
    public void initUI(){
		m_pnlSetup.initUI();
		m_pnlFirmware.initUI(); 
		m_pnlCalibration.initUI();
    }

	public boolean onFramework(FrameworkEvent evt) {
		return false;
	}
}

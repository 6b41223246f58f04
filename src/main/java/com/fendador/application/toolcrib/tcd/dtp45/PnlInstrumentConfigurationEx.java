/*
 * Builds a configuration panel for a DTP45 instrument on top of the shared instrument
 * configuration panel by adding nine option combo boxes, each with its own label. jbInit creates
 * these labels and combos, connects each combo's action event to a handler, and places the pairs
 * in grid rows 6 to 14. init then fills each combo from the instrument's supported list and
 * selects the instrument's current value, except while the instrument is in its boot block. While
 * the combos are being filled, m_bInitHandled stays false, so the handlers ignore the selection
 * events that filling produces. After that, a user choice that differs from the current value
 * starts a worker built from the panel and the chosen CmdOption.
 */
package com.fendador.application.toolcrib.tcd.dtp45;

import com.fendador.application.toolcrib.tcd.PnlInstrumentConfiguration;
import com.fendador.swing.JComboBoxEx;
import com.fendador.swing.SortedComboBoxModel;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.dtp45.InstrumentDTP45;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
* Panel which provides for setting/viewing instrument configuration data
* Extends: PnlInstrumentConfiguration
* @see PnlInstrumentConfiguration
*/
public class PnlInstrumentConfigurationEx extends PnlInstrumentConfiguration
{
	
	
    /**
     * Does no setup of its own: it neither assigns component names nor calls initUI. The combos
     * are therefore not filled here and m_bInitHandled is not set by this constructor.
     */
    public PnlInstrumentConfigurationEx()
    {
		// empty constructor
    }
    
    /**
     * Main constructor. super(inst) runs first so the base panel holds the instrument. Component
     * names are then assigned to the components present at that point. initUI runs last, and it is
     * where the combos get their items.
     */
    public PnlInstrumentConfigurationEx(InstrumentDTP45 inst)
    {
        super(inst);        
        Utility.setComponentNames( this );
		initUI();
    }
    
    /**
     * Runs the base panel's UI setup before init. The base controls are therefore prepared before
     * the DTP45 combos are filled and before init hides the base controls the DTP45 does not use.
     */
    public void initUI() 
	{
	    super.initUI();
	    init();
	}
	
    protected void init()
    {
        // Cleared first because removeAllItems, addItem and setSelectedItem can fire action events
        // while the combos are filled. With the flag false, every handler returns at once instead
        // of starting a worker for a value the instrument already reports.
        m_bInitHandled = false;
        // In the boot block none of the nine combos is refilled, so each keeps the items it
        // already held. The hiding below and the final flag reset still happen in that case.
        if( !m_inst.isInBootBlock() ) 
        {
            // The nine init calls are independent. One whose supported list is null or empty, or
            // whose selection step throws, reports a critical error and returns, and the remaining
            // calls still run.
            initDataTypeComboBox();
            initDensityStatusComboBox();
            initIlluminateObserverComboBox();
            initIllObsWithLABComboBox();
            initAutoXMTCradleStatusComboBox();
            initRelativeModeComboBox();
            initAutoXMTSpotReadComboBox();
            initDisplayOrientationComboBox();
            initDisplayContrastComboBox();
        }
    	// hide properties not used by the DTP45
    	m_lblPersonality.setVisible(false);
    	// These base controls are hidden on every call, because this code sits outside the
    	// boot-block check.
    	m_cboPersonality.setVisible(false);
    	m_lblBaudRate.setVisible(false);
    	m_cboBaudRate.setVisible(false);
 		m_lblProtocol.setVisible(false);
    	m_cboProtocol.setVisible(false);
        // Set only at the end, so the handlers react only to changes made after all the combos are
        // filled. Each later call to init clears the flag again for the length of the refill.
        m_bInitHandled = true;
    }
	
    /**
     * Enables or disables the nine DTP45 combos together with whatever the base panel switches.
     * Their labels are not touched here.
     */
    public void enableUI(boolean bEnable) 
    {
    	super.enableUI(bEnable);
        m_cboDataType.setEnabled(bEnable);
        m_cboDensityStatus.setEnabled(bEnable);
        m_cboObs.setEnabled(bEnable);
        m_cboIllObsWithLAB.setEnabled(bEnable);
        m_cboAutoXMTCradleStatus.setEnabled(bEnable);
        m_cboRelativeMode.setEnabled(bEnable);
        m_cboAutoXMTSpotRead.setEnabled(bEnable);
        m_cboDisplayOrientation.setEnabled(bEnable);
        m_cboDisplayContrast.setEnabled(bEnable);
    }
    
    protected void jbInit() throws Exception{
	    // The base panel's jbInit runs before this panel adds its rows. The DTP45 string bundle
	    // named by PNLINSTRUMENTCONFIGEX_STRINGS is loaded next, and every setText and getChar
	    // call below depends on it.
	    super.jbInit();
	    /* string resources */
	    m_strings = new TCDDTP45ResourceBundle(PNLINSTRUMENTCONFIGEX_STRINGS);
        // All eighteen components are created before any of them is configured. Eight combos get a
        // SortedComboBoxModel; m_cboObs alone uses whatever model the no-argument JComboBoxEx
        // constructor supplies.
        this.m_lblDataType = new JLabel();
        this.m_cboDataType = new JComboBoxEx(new SortedComboBoxModel());
        this.m_lblDensityStatus = new JLabel();
        this.m_cboDensityStatus = new JComboBoxEx(new SortedComboBoxModel());
        this.m_lblObs = new JLabel();
        this.m_cboObs = new JComboBoxEx();
        this.m_lblIllObsWithLAB = new JLabel();
        this.m_cboIllObsWithLAB = new JComboBoxEx(new SortedComboBoxModel());
        this.m_lblAutoXMTCradleStatus = new JLabel();
        this.m_cboAutoXMTCradleStatus = new JComboBoxEx(new SortedComboBoxModel());
        this.m_lblRelativeMode = new JLabel();
        this.m_cboRelativeMode = new JComboBoxEx(new SortedComboBoxModel());
        this.m_lblAutoXMTSpotRead = new JLabel();
        this.m_cboAutoXMTSpotRead = new JComboBoxEx(new SortedComboBoxModel());
        this.m_lblDisplayOrientation = new JLabel();
        this.m_cboDisplayOrientation = new JComboBoxEx(new SortedComboBoxModel());
        this.m_lblDisplayContrast = new JLabel();
        this.m_cboDisplayContrast = new JComboBoxEx(new SortedComboBoxModel());
        // setLabelFor links the label to its combo, so activating the label's mnemonic moves focus
        // to the combo.
        m_lblDataType.setLabelFor(m_cboDataType);
    	m_lblDataType.setRequestFocusEnabled(false);
    	// The data type and density status labels use the fixed mnemonic '0'. The seven labels
    	// after them read their mnemonic from the bundle instead.
    	m_lblDataType.setDisplayedMnemonic('0');
    	m_lblDataType.setText(m_strings.getString( "label.datatype.text" ));
    	m_cboDataType.setBorder(BorderFactory.createEtchedBorder());
    	// Each listener only forwards to a handler method. The handler applies the m_bInitHandled
    	// gate and the same-value check, so the combo changes made during init never start a
    	// worker.
    	m_cboDataType.addActionListener(new ActionListener() {
    	    public void actionPerformed(ActionEvent e) {
    	        onCboDataTypeActionPerformed(e);
    	    }
    	});
    	m_lblObs.setRequestFocusEnabled(false);
        m_lblDensityStatus.setRequestFocusEnabled(false);
        // Every row follows one pattern: the label in column 0 and the combo in column 1, each one
        // cell wide. Both have horizontal weight .5 and vertical weight 0, are anchored west, fill
        // both ways, and have zero insets and padding. Data type takes row 6, and this method
        // places nothing in rows below 6.
        this.add(m_lblDataType,  new GridBagConstraints(0, 6, 1, 1, 
            .5,.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets( 0,0,0,0 ), 0,0));
        this.add(m_cboDataType,
            new GridBagConstraints(1, 6, 1, 1, .5,.0, GridBagConstraints.WEST, 
            GridBagConstraints.BOTH, new Insets( 0,0,0,0 ), 0,0));
        m_lblDensityStatus.setLabelFor(m_cboDensityStatus);
	    m_lblDensityStatus.setDisplayedMnemonic('0');
	    m_lblDensityStatus.setText(m_strings.getString( "label.densitystatus.text" ));
	    m_cboDensityStatus.setBorder(BorderFactory.createEtchedBorder());
	    m_cboDensityStatus.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            onCboDensityStatusActionPerformed(e);
	        }
	    });
	    // Density status takes row 7, directly below data type.
	    this.add(m_lblDensityStatus,  new GridBagConstraints(0, 7, 1, 1,
	        .5,.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
	        new Insets( 0,0,0,0 ), 0,0));
	    this.add(m_cboDensityStatus,
	        new GridBagConstraints(1, 7, 1, 1, .5,.0, GridBagConstraints.WEST, 
	        GridBagConstraints.BOTH, new Insets( 0,0,0,0 ), 0,0));
	    // From here each label reads its mnemonic through getChar with a .shortcut key and its
	    // text with the matching .text key.
	    m_lblObs.setDisplayedMnemonic(m_strings.getChar( "label.obs.shortcut"));
        m_lblObs.setText(m_strings.getString( "label.obs.text" ));
        m_lblObs.setLabelFor(m_cboObs);
	    m_cboObs.setBorder(BorderFactory.createEtchedBorder());
	    m_cboObs.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
		        onCboIlluminateObserverActionPerformed(e);
		    }
	    });
	    // Illuminant observer takes row 8. Rows 9 to 14 hold the IllObsWithLAB,
	    // AutoXMTCradleStatus, RelativeMode, AutoXMTSpotRead, DisplayOrientation and
	    // DisplayContrast pairs, in that order.
	    this.add(m_lblObs, new GridBagConstraints(0, 8, 1, 1, .5,.0, 
	            GridBagConstraints.WEST, GridBagConstraints.BOTH, 
	            new Insets( 0,0,0,0 ), 0,0));
	    this.add(m_cboObs,
	        new GridBagConstraints(1, 8, 1, 1, .5,.0, GridBagConstraints.WEST, 
	        GridBagConstraints.BOTH, new Insets( 0,0,0,0 ), 0,0));     
	    m_lblIllObsWithLAB.setDisplayedMnemonic(m_strings.getChar( "label.displayIllObs.shortcut"));
	    m_lblIllObsWithLAB.setText(m_strings.getString( "label.displayIllObs.text" ));
	    m_lblIllObsWithLAB.setLabelFor(m_cboIllObsWithLAB);
	    m_cboIllObsWithLAB.setBorder(BorderFactory.createEtchedBorder());
	    m_cboIllObsWithLAB.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            onCboIllObsWithLABSelected(e);
	        }
	    });
	    this.add(m_lblIllObsWithLAB,
	        new GridBagConstraints(0, 9, 1, 1, .5,.0, GridBagConstraints.WEST, 
	        GridBagConstraints.BOTH, new Insets( 0,0,0,0 ), 0,0));        
	    this.add(m_cboIllObsWithLAB,
	        new GridBagConstraints(1, 9, 1, 1, .5, .0, GridBagConstraints.WEST,
	        GridBagConstraints.BOTH, new Insets( 0,0,0,0), 0,0));
	    m_lblAutoXMTCradleStatus.setDisplayedMnemonic(m_strings.getChar( "label.autoXMTCradle.shortcut"));
	    m_lblAutoXMTCradleStatus.setText(m_strings.getString( "label.autoXMTCradle.text" ));
	    m_lblAutoXMTCradleStatus.setLabelFor(m_cboAutoXMTCradleStatus);
	    m_cboAutoXMTCradleStatus.setBorder(BorderFactory.createEtchedBorder());
	    m_cboAutoXMTCradleStatus.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            onCboAutoXMTCradleStatusSelected(e);
	        }
	    });
	    this.add(m_lblAutoXMTCradleStatus,
	        new GridBagConstraints(0, 10, 1, 1, .5,.0, GridBagConstraints.WEST, 
	        GridBagConstraints.BOTH, new Insets( 0,0,0,0 ), 0,0));        
	    this.add(m_cboAutoXMTCradleStatus,
	        new GridBagConstraints(1, 10, 1, 1, .5, .0, GridBagConstraints.WEST,
	        GridBagConstraints.BOTH, new Insets( 0,0,0,0), 0,0));
	    m_lblRelativeMode.setDisplayedMnemonic(m_strings.getChar( "label.relativeMode.shortcut"));
	    m_lblRelativeMode.setText(m_strings.getString( "label.relativeMode.text" ));
	    m_lblRelativeMode.setLabelFor(m_cboRelativeMode);
	    m_cboRelativeMode.setBorder(BorderFactory.createEtchedBorder());
	    m_cboRelativeMode.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            onCboRelativeModeSelected(e);
	        }
	    });
	    this.add(m_lblRelativeMode,
	        new GridBagConstraints(0, 11, 1, 1, .5,.0, GridBagConstraints.WEST, 
	        GridBagConstraints.BOTH, new Insets( 0,0,0,0 ), 0,0));        
	    this.add(m_cboRelativeMode,
	        new GridBagConstraints(1, 11, 1, 1, .5, .0, GridBagConstraints.WEST,
	        GridBagConstraints.BOTH, new Insets( 0,0,0,0), 0,0));

	    m_lblAutoXMTSpotRead.setDisplayedMnemonic(m_strings.getChar( "label.autoXMTSpotRead.shortcut"));
	    m_lblAutoXMTSpotRead.setText(m_strings.getString( "label.autoXMTSpotRead.text" ));
	    m_lblAutoXMTSpotRead.setLabelFor(m_cboAutoXMTSpotRead);
	    m_cboAutoXMTSpotRead.setBorder(BorderFactory.createEtchedBorder());
	    m_cboAutoXMTSpotRead.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            onCboAutoXMTSpotReadSelected(e);
	        }
	    });
	    this.add(m_lblAutoXMTSpotRead,
	        new GridBagConstraints(0, 12, 1, 1, .5,.0, GridBagConstraints.WEST, 
	        GridBagConstraints.BOTH, new Insets( 0,0,0,0 ), 0,0));        
	    this.add(m_cboAutoXMTSpotRead,
	        new GridBagConstraints(1, 12, 1, 1, .5, .0, GridBagConstraints.WEST,
	        GridBagConstraints.BOTH, new Insets( 0,0,0,0), 0,0));        

	    m_lblDisplayOrientation.setDisplayedMnemonic(m_strings.getChar( "label.displayOrientation.shortcut"));
	    m_lblDisplayOrientation.setText(m_strings.getString( "label.displayOrientation.text" ));
	    m_lblDisplayOrientation.setLabelFor(m_cboDisplayOrientation);
	    m_cboDisplayOrientation.setBorder(BorderFactory.createEtchedBorder());
	    m_cboDisplayOrientation.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            onCboDisplayOrientationSelected(e);
	        }
	    });
	    this.add(m_lblDisplayOrientation,
	        new GridBagConstraints(0, 13, 1, 1, .5,.0, GridBagConstraints.WEST, 
	        GridBagConstraints.BOTH, new Insets( 0,0,0,0 ), 0,0));        
	    this.add(m_cboDisplayOrientation,
	        new GridBagConstraints(1, 13, 1, 1, .5, .0, GridBagConstraints.WEST,
	        GridBagConstraints.BOTH, new Insets( 0,0,0,0), 0,0));

	    m_lblDisplayContrast.setDisplayedMnemonic(m_strings.getChar( "label.displayContrast.shortcut"));
	    m_lblDisplayContrast.setText(m_strings.getString( "label.displayContrast.text" ));
	    m_lblDisplayContrast.setLabelFor(m_cboDisplayContrast);
	    m_cboDisplayContrast.setBorder(BorderFactory.createEtchedBorder());
	    m_cboDisplayContrast.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            onCboDisplayContrastSelected(e);
	        }
	    });
	    this.add(m_lblDisplayContrast,
	        new GridBagConstraints(0, 14, 1, 1, .5,.0, GridBagConstraints.WEST, 
	        GridBagConstraints.BOTH, new Insets( 0,0,0,0 ), 0,0));        
	    this.add(m_cboDisplayContrast,
	        new GridBagConstraints(1, 14, 1, 1, .5, .0, GridBagConstraints.WEST,
	        GridBagConstraints.BOTH, new Insets( 0,0,0,0), 0,0));        
	}

    	    
    /**
     * Handles a user change of data type.
     */
    void onCboDataTypeActionPerformed(ActionEvent e) 
    {
        // ignore events during initialization
        if (!m_bInitHandled) return;
        // get selected item
        CmdOption cmdOption = (CmdOption) m_cboDataType.getSelectedItem();
        // getSelectedItem returns null when the combo is empty, for example when it was never
        // filled because the instrument was in the boot block. In that case nothing is started.
        if (cmdOption == null) return;
        // if option selected is the current option, return
        if (cmdOption == m_inst.getCurrentDataType()) 
        	return;
        // create/start background worker
        m_worker = new DataTypeWorker(this, cmdOption);
        // m_worker is overwritten by each new worker, so the panel keeps only the most recently
        // started one. Nothing here waits for or checks an earlier worker.
        m_worker.start();              
    }

    /**
     * Same flow as the data type handler. The selection is compared with getCurrentDensityStatus
     * by reference, so only the very object the instrument returns counts as unchanged. An equal
     * but distinct CmdOption still starts a DensityStatusWorker.
     */
    void onCboDensityStatusActionPerformed(ActionEvent e) 
    {
        // ignore events during initialization
        if (!m_bInitHandled) return;
        // get selected item
        CmdOption cmdOption = (CmdOption) m_cboDensityStatus.getSelectedItem();
        if (cmdOption == null) return;
        // if option selected is the current option, return
        if (cmdOption == m_inst.getCurrentDensityStatus()) 
        	return;
        // create/start background worker
        m_worker = new DensityStatusWorker(this, cmdOption);
        m_worker.start();              
    }

    /**
     * Target of m_cboObs. Like the two handlers above, it gives its worker only the panel and the
     * option; the six handlers below also pass the instrument cast to InstrumentDTP45.
     */
    void onCboIlluminateObserverActionPerformed(ActionEvent e) 
    {
        // ignore events during initialization
        if (!m_bInitHandled) return;
        // get selected item
        CmdOption cmdOption = (CmdOption) m_cboObs.getSelectedItem();
        if (cmdOption == null) return;
        // if option selected is the current option, return
        if (cmdOption == m_inst.getCurrentIlluminantObserver()) 
        	return;
        // create/start background worker
        m_worker = new IlluminantObserverWorker(this, cmdOption);
        m_worker.start();              
    }

    void onCboIllObsWithLABSelected(ActionEvent e)
    {
		// The cast runs before the m_bInitHandled check, so it happens on every event, including
		// events fired while init fills this combo. The getters and the worker below are reached
		// through this cast reference.
		InstrumentDTP45 inst_dtp45 = ((InstrumentDTP45)m_inst);
		// ignore events during initialization
		if (!m_bInitHandled) return;
		// get selected item
		CmdOption cmdOption = (CmdOption) m_cboIllObsWithLAB.getSelectedItem();
		if (cmdOption == null) return;
		// if option selected is the current option, return
		if (cmdOption == inst_dtp45.getCurrentIllObsWithLAB()) 
			return;
		// create/start background worker
		m_worker = new IllObsWithLabWorker(this, inst_dtp45, cmdOption);
		// The worker receives the panel, the InstrumentDTP45 reference and the chosen option.
		m_worker.start();    
    }

    /**
     * Cradle status counterpart, with the same gate and null check. It compares by reference
     * against getCurrentAutoXMTCradleStatus before starting an AutoXmtCradleStatusWorker.
     */
    void onCboAutoXMTCradleStatusSelected(ActionEvent e)
    {
		InstrumentDTP45 inst_dtp45 = ((InstrumentDTP45)m_inst);
		// ignore events during initialization
		if (!m_bInitHandled) return;
		// get selected item
		CmdOption cmdOption = (CmdOption) m_cboAutoXMTCradleStatus.getSelectedItem();
		if (cmdOption == null) return;
		// if option selected is the current option, return
		if (cmdOption == inst_dtp45.getCurrentAutoXMTCradleStatus()) 
			return;
		// create/start background worker
		m_worker = new AutoXmtCradleStatusWorker(this, inst_dtp45, cmdOption);
		m_worker.start();    
    }

    /**
     * Relative mode counterpart. A value identical to getCurrentRelativeMode is skipped; any other
     * non-null choice starts a RelativeModeWorker.
     */
    void onCboRelativeModeSelected(ActionEvent e)
    {
		InstrumentDTP45 inst_dtp45 = ((InstrumentDTP45)m_inst);
		// ignore events during initialization
		if (!m_bInitHandled) return;
		// get selected item
		CmdOption cmdOption = (CmdOption) m_cboRelativeMode.getSelectedItem();
		if (cmdOption == null) return;
		// if option selected is the current option, return
		if (cmdOption == inst_dtp45.getCurrentRelativeMode()) 
			return;
		// create/start background worker
		m_worker = new RelativeModeWorker(this, inst_dtp45, cmdOption);
		m_worker.start();    
    }

    /**
     * Spot read counterpart. It compares against getCurrentAutoXMTSpotRead and starts an
     * AutoXmtSpotReadWorker for a new choice.
     */
    void onCboAutoXMTSpotReadSelected(ActionEvent e)
    {
		InstrumentDTP45 inst_dtp45 = ((InstrumentDTP45)m_inst);
		// ignore events during initialization
		if (!m_bInitHandled) return;
		// get selected item
		CmdOption cmdOption = (CmdOption) m_cboAutoXMTSpotRead.getSelectedItem();
		if (cmdOption == null) return;
		// if option selected is the current option, return
		if (cmdOption == inst_dtp45.getCurrentAutoXMTSpotRead()) 
			return;
		// create/start background worker
		m_worker = new AutoXmtSpotReadWorker(this, inst_dtp45, cmdOption);
		m_worker.start();    
    }

    /**
     * Display orientation counterpart. It compares against getCurrentDisplayOrientation and starts
     * a DisplayOrientationWorker for a new choice.
     */
    void onCboDisplayOrientationSelected(ActionEvent e)
    {
		InstrumentDTP45 inst_dtp45 = ((InstrumentDTP45)m_inst);
		// ignore events during initialization
		if (!m_bInitHandled) return;
		// get selected item
		CmdOption cmdOption = (CmdOption) m_cboDisplayOrientation.getSelectedItem();
		if (cmdOption == null) return;
		// if option selected is the current option, return
		if (cmdOption == inst_dtp45.getCurrentDisplayOrientation()) 
			return;
		// create/start background worker
		m_worker = new DisplayOrientationWorker(this, inst_dtp45, cmdOption);
		m_worker.start();    
    }

    /**
     * Display contrast counterpart. It compares against getCurrentDisplayContrast and starts a
     * DisplayContrastWorker for a new choice.
     */
    void onCboDisplayContrastSelected(ActionEvent e)
    {
		InstrumentDTP45 inst_dtp45 = ((InstrumentDTP45)m_inst);
		// ignore events during initialization
		if (!m_bInitHandled) return;
		// get selected item
		CmdOption cmdOption = (CmdOption) m_cboDisplayContrast.getSelectedItem();
		if (cmdOption == null) return;
		// if option selected is the current option, return
		if (cmdOption == inst_dtp45.getCurrentDisplayContrast()) 
			return;
		// create/start background worker
		m_worker = new DisplayContrastWorker(this, inst_dtp45, cmdOption);
		m_worker.start();    
    }

    /**
     * Fills the IllObsWithLAB combo. A null or empty supported list is reported as a critical
     * error, and the method returns before removeAllItems, so the combo keeps its earlier
     * contents. Otherwise the list replaces the items and the current value is selected. An
     * exception from that last step is reported, not rethrown.
     */
    private void initIllObsWithLABComboBox()
    {
		InstrumentDTP45 inst_dtp45 = (InstrumentDTP45) m_inst;
		Object[] objArray = inst_dtp45.getSupportedIllObsWithLABs();
		if ((objArray == null)||(objArray.length == 0))
		{
			// SourceCode provides the module name and line number passed with the message to
			// broadcastCriticalError.
			SourceCode sc = new SourceCode();
			inst_dtp45.broadcastCriticalError("An error occured attempting to get the list of supported Display Ill/Obs options from the instrument driver.", 
				sc.getModuleName(), sc.getModuleLineNumber());
			return;
		}
		// add all supported items
		m_cboIllObsWithLAB.removeAllItems();
		// Items are added in the order of the returned array. An array of three options leaves
		// exactly those three entries, because removeAllItems ran first.
		for (int i=0; i < objArray.length; i++)
			m_cboIllObsWithLAB.addItem(objArray[i]);
		// make current option selected item
		try
		{
			// Runs while m_bInitHandled is false, so any action event this fires reaches
			// onCboIllObsWithLABSelected and is dropped.
			m_cboIllObsWithLAB.setSelectedItem(inst_dtp45.getCurrentIllObsWithLAB());
		}
		catch(Exception e)
		{
			SourceCode sc = new SourceCode();
			inst_dtp45.broadcastCriticalError("An error occured while initializing the display ill/obs with LAB combo box.", 
				sc.getModuleName(), sc.getModuleLineNumber());
		}
    }

    /**
     * Same fill pattern for the cradle status combo, using getSupportedAutoXMTCradleStatuses and
     * getCurrentAutoXMTCradleStatus.
     */
    private void initAutoXMTCradleStatusComboBox()
    {
		InstrumentDTP45 inst_dtp45 = (InstrumentDTP45) m_inst;
		Object[] objArray = inst_dtp45.getSupportedAutoXMTCradleStatuses();
		if ((objArray == null)||(objArray.length == 0))
		{
			SourceCode sc = new SourceCode();
			inst_dtp45.broadcastCriticalError("An error occured attempting to get the list of supported auto xmt of cradle status options from the instrument driver.", 
				sc.getModuleName(), sc.getModuleLineNumber());
			return;
		}
		// add all supported items
		m_cboAutoXMTCradleStatus.removeAllItems();
		for (int i=0; i < objArray.length; i++)
			m_cboAutoXMTCradleStatus.addItem(objArray[i]);
		// make current option selected item
		try
		{
			m_cboAutoXMTCradleStatus.setSelectedItem(inst_dtp45.getCurrentAutoXMTCradleStatus());
		}
		catch(Exception e)
		{
			SourceCode sc = new SourceCode();
			inst_dtp45.broadcastCriticalError("An error occured while initializing the auto xmt of cradle status combo box.", 
				sc.getModuleName(), sc.getModuleLineNumber());
		}
    }

    /**
     * Same fill pattern for relative mode. A missing list leaves m_cboRelativeMode unchanged, and
     * a failed selection is only reported.
     */
    private void initRelativeModeComboBox()
    {
		InstrumentDTP45 inst_dtp45 = (InstrumentDTP45) m_inst;
		Object[] objArray = inst_dtp45.getSupportedRelativeModes();
		if ((objArray == null)||(objArray.length == 0))
		{
			SourceCode sc = new SourceCode();
			inst_dtp45.broadcastCriticalError("An error occured attempting to get the list of supported relative mode options from the instrument driver.", 
				sc.getModuleName(), sc.getModuleLineNumber());
			return;
		}
		// add all supported items
		m_cboRelativeMode.removeAllItems();
		for (int i=0; i < objArray.length; i++)
			m_cboRelativeMode.addItem(objArray[i]);
		// make current option selected item
		try
		{
			m_cboRelativeMode.setSelectedItem(inst_dtp45.getCurrentRelativeMode());
		}
		catch(Exception e)
		{
			SourceCode sc = new SourceCode();
			inst_dtp45.broadcastCriticalError("An error occured while initializing the relative mode combo box.", 
				sc.getModuleName(), sc.getModuleLineNumber());
		}
    }

    /**
     * Same fill pattern for spot read, driven by getSupportedAutoXMTSpotReads.
     */
    private void initAutoXMTSpotReadComboBox()
    {
		InstrumentDTP45 inst_dtp45 = (InstrumentDTP45) m_inst;
		Object[] objArray = inst_dtp45.getSupportedAutoXMTSpotReads();
		if ((objArray == null)||(objArray.length == 0))
		{
			SourceCode sc = new SourceCode();
			inst_dtp45.broadcastCriticalError("An error occured attempting to get the list of supported auto xmt spot read options from the instrument driver.", 
				sc.getModuleName(), sc.getModuleLineNumber());
			return;
		}
		// add all supported items
		m_cboAutoXMTSpotRead.removeAllItems();
		for (int i=0; i < objArray.length; i++)
			m_cboAutoXMTSpotRead.addItem(objArray[i]);
		// make current option selected item
		try
		{
			m_cboAutoXMTSpotRead.setSelectedItem(inst_dtp45.getCurrentAutoXMTSpotRead());
		}
		catch(Exception e)
		{
			SourceCode sc = new SourceCode();
			inst_dtp45.broadcastCriticalError("An error occured while initializing the auto xmt spot read combo box.", 
				sc.getModuleName(), sc.getModuleLineNumber());
		}
    }

    /**
     * Same fill pattern for display orientation, driven by getSupportedDisplayOrientations.
     */
    private void initDisplayOrientationComboBox()
    {
		InstrumentDTP45 inst_dtp45 = (InstrumentDTP45) m_inst;
		Object[] objArray = inst_dtp45.getSupportedDisplayOrientations();
		if ((objArray == null)||(objArray.length == 0))
		{
			SourceCode sc = new SourceCode();
			inst_dtp45.broadcastCriticalError("An error occured attempting to get the list of supported display orientation options from the instrument driver.", 
				sc.getModuleName(), sc.getModuleLineNumber());
			return;
		}
		// add all supported items
		m_cboDisplayOrientation.removeAllItems();
		for (int i=0; i < objArray.length; i++)
			m_cboDisplayOrientation.addItem(objArray[i]);
		// make current option selected item
		try
		{
			m_cboDisplayOrientation.setSelectedItem(inst_dtp45.getCurrentDisplayOrientation());
		}
		catch(Exception e)
		{
			SourceCode sc = new SourceCode();
			inst_dtp45.broadcastCriticalError("An error occured while initializing the display orientation combo box.", 
				sc.getModuleName(), sc.getModuleLineNumber());
		}
    }

    /**
     * Same fill pattern for display contrast, driven by getSupportedDisplayContrasts and
     * getCurrentDisplayContrast.
     */
    private void initDisplayContrastComboBox()
    {
		InstrumentDTP45 inst_dtp45 = (InstrumentDTP45) m_inst;
		Object[] objArray = inst_dtp45.getSupportedDisplayContrasts();
		if ((objArray == null)||(objArray.length == 0))
		{
			SourceCode sc = new SourceCode();
			inst_dtp45.broadcastCriticalError("An error occured attempting to get the list of supported display contrast options from the instrument driver.", 
				sc.getModuleName(), sc.getModuleLineNumber());
			return;
		}
		// add all supported items
		m_cboDisplayContrast.removeAllItems();
		for (int i=0; i < objArray.length; i++)
			m_cboDisplayContrast.addItem(objArray[i]);
		// make current option selected item
		try
		{
			m_cboDisplayContrast.setSelectedItem(inst_dtp45.getCurrentDisplayContrast());
		}
		catch(Exception e)
		{
			SourceCode sc = new SourceCode();
			inst_dtp45.broadcastCriticalError("An error occured while initializing the display contrast combo box.", 
				sc.getModuleName(), sc.getModuleLineNumber());
		}
    }

    /**
     * Fills the data type combo using m_inst directly, without the InstrumentDTP45 cast used by
     * the six DTP45-specific fills. Errors are broadcast through m_inst.
     */
    private void initDataTypeComboBox() 
    {
        // get supported data types from instrument
        Object[] objArray = m_inst.getSupportedDataTypes();
        if ((objArray == null)||(objArray.length == 0))
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured attempting to get the list of supported data types from the instrument driver.", 
                sc.getModuleName(), sc.getModuleLineNumber());
            return;
        }
        // add all supported items
        m_cboDataType.removeAllItems();
        for (int i=0; i < objArray.length; i++)
            m_cboDataType.addItem(objArray[i]);
        // make current option selected item
        try
        {
            m_cboDataType.setSelectedItem(m_inst.getCurrentDataType());
        }
        catch(Exception e)
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured while initializing the data type combo box.", 
                sc.getModuleName(), sc.getModuleLineNumber());
        }        
    }

    /**
     * Density status fill. It follows the same sequence: check the list, clear, add, then select
     * the current value inside a try.
     */
    private void initDensityStatusComboBox()
    {
		// get supported density statuses from instrument
        Object[] objArray = m_inst.getSupportedDensityStatuses();
        if ((objArray == null)||(objArray.length == 0))
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured attempting to get the list of supported density statuses  from the instrument driver.", 
                sc.getModuleName(), sc.getModuleLineNumber());
            return;
        }
        // add all supported items
        m_cboDensityStatus.removeAllItems();
        for (int i=0; i < objArray.length; i++)
            m_cboDensityStatus.addItem(objArray[i]);
        // make current option selected item
        try
        {
            m_cboDensityStatus.setSelectedItem(m_inst.getCurrentDensityStatus());
        }
        catch(Exception e)
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occurred while initializing the density status combo box.", 
                sc.getModuleName(), sc.getModuleLineNumber());
        }        
    }

    /**
     * Illuminant observer fill for m_cboObs. An empty or null list leaves the combo as it was and
     * reports a critical error.
     */
    private void initIlluminateObserverComboBox() 
    {
        // get supported illuminant observers from instrument
        Object[] objArray = m_inst.getSupportedIlluminantObservers();
        if ((objArray == null)||(objArray.length == 0))
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured attempting to get the list of supported illuminate observers from the instrument driver.", 
                sc.getModuleName(), sc.getModuleLineNumber());
            return;
        }
        // add all supported items
        m_cboObs.removeAllItems();
        for (int i=0; i < objArray.length; i++)
            m_cboObs.addItem(objArray[i]);
        // make current option selected item
        try
        	{
            m_cboObs.setSelectedItem(m_inst.getCurrentIlluminantObserver());
        	}
        	catch(Exception e)
        	{
        		SourceCode sc = new SourceCode();
        		m_inst.broadcastCriticalError("An error occurred while initializing the illuminant observer combo box.", 
            		sc.getModuleName(), sc.getModuleLineNumber());
        	}        
    }

    /**
     * Base name of the resource bundle passed to TCDDTP45ResourceBundle in jbInit.
     */
    final static String PNLINSTRUMENTCONFIGEX_STRINGS =
		"com.fendador.application.toolcrib.tcd.dtp45.dtp45_main";
    /* string resources */
    TCDDTP45ResourceBundle m_strings;
    /**
     * The label and combo fields below are assigned in jbInit. init, enableUI and the handlers all
     * dereference them.
     */
    private JLabel m_lblDensityStatus;
    JComboBoxEx m_cboDataType;
    private JLabel m_lblObs;
    JComboBoxEx m_cboDensityStatus;
    private JLabel m_lblDataType;
    JComboBoxEx m_cboObs;
	/**
	 * From here on, each label is followed by its combo, in the same order as layout rows 9 to 14.
	 */
	JLabel m_lblIllObsWithLAB;
	JComboBoxEx m_cboIllObsWithLAB;
	JLabel m_lblAutoXMTCradleStatus;
	JComboBoxEx m_cboAutoXMTCradleStatus;
	JLabel m_lblRelativeMode;
	JComboBoxEx m_cboRelativeMode;
	JLabel m_lblAutoXMTSpotRead;
	JComboBoxEx m_cboAutoXMTSpotRead;
	JLabel m_lblDisplayOrientation;
	JComboBoxEx m_cboDisplayOrientation;
	JLabel m_lblDisplayContrast;
	JComboBoxEx m_cboDisplayContrast;
}

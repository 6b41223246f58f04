package com.fendador.application.toolcrib.tcd.dtp3x.dtp32hs;

import com.fendador.application.toolcrib.tcd.PnlInstrumentConfiguration;
import com.fendador.swing.JComboBoxEx;
import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.dtp3x.dtp32hs.InstrumentDTP32HS;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
* The panel class responsible for displaying and managing the Active Strip Configuration UI 
* controls. Inherits from the common base class that displays and manages instrument configuration.
*/
public class PnlInstrumentConfigurationEx
    extends PnlInstrumentConfiguration
{
    /** The string resources for the panel labels */
    TCDDTP32HSResourceBundle m_strings;
    
    /** Label for the Active Strip Configuration Combo Box */
    private JLabel m_lblActiveStrip;
    
    /** The Combo Box for displaying supported active strip configurations */
    JComboBoxEx m_cboActiveStrip;
    
    /**
    * Default constructor
    */
    public PnlInstrumentConfigurationEx() 
    {
        // No instrument is given here, so init() is not run and m_inst stays null.
        super();
    }
    
    /**
    * Constructs the panel for the given instrument
    * @param inst A reference to the instrument this panel controls
    */
    public PnlInstrumentConfigurationEx(InstrumentDTP32HS inst) 
    {  
        super(inst);
        Utility.setComponentNames(this);
        // Field initializers run only after super(inst) returns, so m_inst is null until this
        // assignment and init() must come after it.
        m_inst = inst;
        init();
    }
    
	public void initUI()
	{
		super.initUI();
		init();
	}
	
    /** 
    * Fills the active strip controls unless the instrument is in its boot block.
    */
    private void init()
    {    
        // Filling the combo box fires action events, so the flag stays false until filling ends
        // and the handler ignores those events instead of sending them to the instrument.
        m_bInitHandled = false;
        if (m_inst.isInBootBlock() == false)
        {
            initActiveStripComboBox();       
        }
        m_bInitHandled = true;
    }
    
    /**
    * Enables the UI combo box controls
    * @param bEnable A flag indicating whether to enable (true) 
    * or disable (false) the controls
    */
    public void enableUI(boolean bEnable)
    {
        super.enableUI(bEnable);
        m_cboActiveStrip.setEnabled(bEnable);
    }
    
    /**
    * Component initialization, including the View layouts
    */
    protected void jbInit() throws Exception
    {       
        super.jbInit();
        
        m_strings = new TCDDTP32HSResourceBundle();
        
        // Active Strip Configuration 
        m_lblActiveStrip = new JLabel();
        m_cboActiveStrip = new JComboBoxEx();
        m_lblActiveStrip.setLabelFor(m_cboActiveStrip);
        m_lblActiveStrip.setRequestFocusEnabled(false);
        m_lblActiveStrip.setDisplayedMnemonic('0');
        m_lblActiveStrip.setText(m_strings.getString("label.activestrip.text"));
        
        m_cboActiveStrip.setBorder(BorderFactory.createEtchedBorder());
        m_cboActiveStrip.addActionListener(
            new ActionListener() { 
                public void actionPerformed(ActionEvent e) { 
                    onCboActiveStripActionPerformed(e); 
                } 
            }
        );
        
        // The label goes in column 0 and the combo box in column 1 of row 7, and equal 0.5 weights
        // split the width between them.
        this.add(m_lblActiveStrip, new GridBagConstraints(0, 7, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_cboActiveStrip, new GridBagConstraints(1, 7, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }
    
    /**
    * Initializes the active strip configuration combo box with the supported configurations and 
    * selects the current active strip configuration
    */
    private void initActiveStripComboBox()
    {
        Object[] objArray = m_inst.getSupportedActiveStrips();
        // A null or empty list is reported as a critical error, and the combo box keeps its
        // previous items.
        if (objArray == null || objArray.length == 0)
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError(
                "An error occured attempting to get the list of supported active strips from the instrument driver."
                ,sc.getModuleName()
                ,sc.getModuleLineNumber()
            ); 
            return;
        }
        m_cboActiveStrip.removeAllItems();
        for (int i = 0; i < objArray.length; i++)
        {
            m_cboActiveStrip.addItem(objArray[i]);
        }
        
        try 
        {
            // If selecting fails, the error is reported and the items added above stay in the box.
            m_cboActiveStrip.setSelectedItem(m_inst.getCurrentActiveStrip());
        } 
        catch (Exception e) 
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError(
                "An error occured while initializing the active strip combo box."
                ,sc.getModuleName()
                ,sc.getModuleLineNumber()
            );
        }
    }
    
    /**
    * Handles the Active Strip Configuration Combo Box Action Performed event 
    *
    * @param e The ActionEvent that was initiated
    */
    void onCboActiveStripActionPerformed(ActionEvent e)
    {
        if (m_bInitHandled == false)
        {
            return;
        }
        final CmdOption cmdOption;
        
        cmdOption = (CmdOption)m_cboActiveStrip.getSelectedItem();
        if (cmdOption == null)
        {
            return;
        }
     
        // This compares by identity, not equals, and skips the set when the chosen option is the
        // one the instrument reports as current.
        if (cmdOption == m_inst.getCurrentActiveStrip())
        {
            return;
        }
        
        m_worker = new SwingWorker()
        {
            public Object construct()
            {
                turnOnWaitCursor();
                enableUI(false);
                try
                {
                    m_inst.setActiveStrip(cmdOption); 
                    // finished() reads back this result string; "Exception" marks a failed set.
                    return "Ok";
                }
                catch (Exception e)
                {
                    SourceCode sc = new SourceCode();
                    m_inst.broadcastCriticalError(
                        "An error occured attempting to set the selected active strip.",
                        sc.getModuleName(), sc.getModuleLineNumber()
                    ); 
                    // The flag is cleared while the combo box is put back to the current strip, so
                    // the revert does not start another set request.
                    m_bInitHandled = false;
                    m_cboActiveStrip.setSelectedItem(m_inst.getCurrentActiveStrip());
                    m_bInitHandled = true; 
                    return "Exception";
                }
            }
            
            public void finished()
            {
                // This runs after construct() whether or not the set succeeded, so the controls it
                // disabled are always re-enabled.
                enableUI(true);
                turnOffWaitCursor();
                if (get().toString().equals("Exception"))
                {
                }
            }
        };
        m_worker.start();
    }
    
    InstrumentDTP32HS m_inst = null;
}

package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.swing.SwingWorker;
import com.fendador.util.ComboPair;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.DeviceErrorManager;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.dtp20.InstrumentDTP20;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel to define the target (patch layout) loaded into the DTP20.
 */
public class PnlDTP20TargetDef extends JPanelTCD
{
    static final int NUM_USERDEFINEDPATCHES = 10;
	
    static final String PNLDTP20STRIPDEF_STRINGS =
	"com.fendador.application.toolcrib.tcd.dtp20.dtp20_main";
	
    TCDDTP20ResourceBundle m_strings;
	
    // This instrument object.
    InstrumentDTP20 m_instDTP20;
	
    JLabel m_lblNumPatches;
    JTextField m_txtNumPatches;
    JLabel m_lblPatchesPerStrip;
    JTextField m_txtPatchesPerStrip;
    JLabel m_lblPatchSize;
    JComboBox m_cboPatchSize;
    JLabel m_lblGapSize;
    JComboBox m_cboGapSize;
    List m_userDefPatchLabelList;
    List m_userDefPatchComboboxList;
	
    JButton m_btnLoadTarget;
    boolean m_validData;
	
    /**
     * Constructor.
     */
    public PnlDTP20TargetDef(InstrumentDTP20 instDTP20)
    {		
	// Set up ResourceBundle.
	m_strings = new TCDDTP20ResourceBundle(PNLDTP20STRIPDEF_STRINGS);
		
	// Store instrument reference.
	m_instDTP20 = instDTP20;
		
	// Assume the entered data is valid.
	m_validData = true;
		
	// Initialize the common error manager
	errorManager = new DeviceErrorManager(
	    m_instDTP20.getResourceBundle(), m_instDTP20);

	// Build the UI for this tab.
	buildUI();	
    }
	
    /**
     * Default Constructor.
     */
    protected PnlDTP20TargetDef()
    {		
    }
	
    /* (non-Javadoc)
     * @see com.fendador.application.toolcrib.tcd.JPanelTCD#initUI()
     */
    public void initUI()
    {}
	
    /**
     * Builds the user interface for the this tab.  This sets up all components
     * and add these components to the panel.
     */
    void buildUI()
    {
	// Set panel border and layout.
	TitledBorder border = new TitledBorder( BorderFactory.createEtchedBorder(
						    Color.white, new Color(148, 145, 140)),
						m_strings.getString("border.targetdefinfo.text"));
	setBorder(border);
				
	GridBagLayout layout = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							new Insets(3, 5, 2, 5), 0, 0);
	setLayout(layout);
		
	// Add Patches Per Strip: label and text field.
	m_lblPatchesPerStrip = new JLabel(m_strings.getString("label.numpatchesperstrip.text"));
	m_lblPatchesPerStrip.setDisplayedMnemonic(m_strings.getChar("label.numpatchesperstrip.shortcut"));
	gbc.gridx = 0;
	add(m_lblPatchesPerStrip, gbc);
	m_txtPatchesPerStrip = new JTextField("1");
	gbc.gridx = 1;
	add(m_txtPatchesPerStrip, gbc);
		
	// Add Number of Patches: label and text field.
	gbc.gridy++;
	m_lblNumPatches = new JLabel(m_strings.getString("label.numpatches.text"));
	m_lblNumPatches.setDisplayedMnemonic(m_strings.getChar("label.numpatches.shortcut"));
	gbc.gridx = 0;
	add(m_lblNumPatches, gbc);
	m_txtNumPatches = new JTextField("1");
	gbc.gridx = 1;
	add(m_txtNumPatches, gbc);
		
	// Add Patch Size: label and combo box.
	gbc.gridy++;
	m_lblPatchSize = new JLabel(m_strings.getString("label.patchsize.text"));
	m_lblPatchSize.setDisplayedMnemonic(m_strings.getChar("label.patchsize.shortcut"));
	gbc.gridx = 0;
	add(m_lblPatchSize, gbc);
	m_cboPatchSize = new JComboBox();
	gbc.gridx = 1;
	add(m_cboPatchSize, gbc);
	m_cboPatchSize.addItem(new ComboPair("6.5 mm", new Integer(0)));
	m_cboPatchSize.addItem(new ComboPair("7.0 mm", new Integer(1)));
	m_cboPatchSize.addItem(new ComboPair("8.0 mm", new Integer(2)));
	m_cboPatchSize.addItem(new ComboPair("9.0 mm", new Integer(3)));
	m_cboPatchSize.addItem(new ComboPair("10.0 mm", new Integer(4)));
	m_cboPatchSize.addItem(new ComboPair("11.0 mm", new Integer(5)));
	m_cboPatchSize.addItem(new ComboPair("12.5 mm", new Integer(6)));
	m_cboPatchSize.addItem(new ComboPair("13.0 mm", new Integer(7)));
		
	// Add Gap Size: label and combo box.
	gbc.gridy++;
	m_lblGapSize = new JLabel(m_strings.getString("label.gapsize.text"));
	m_lblGapSize.setDisplayedMnemonic(m_strings.getChar("label.gapsize.shortcut"));
	gbc.gridx = 0;
	add(m_lblGapSize, gbc);
	m_cboGapSize = new JComboBox();
	gbc.gridx = 1;
	add(m_cboGapSize, gbc);
	m_cboGapSize.addItem(new ComboPair("0.0 mm", new Integer(0)));
	m_cboGapSize.addItem(new ComboPair("0.5 mm", new Integer(1)));
	m_cboGapSize.addItem(new ComboPair("1.0 mm", new Integer(2)));
	m_cboGapSize.addItem(new ComboPair("1.5 mm", new Integer(3)));
	m_cboGapSize.addItem(new ComboPair("2.0 mm", new Integer(4)));
	m_cboGapSize.addItem(new ComboPair("2.5 mm", new Integer(5)));
	m_cboGapSize.addItem(new ComboPair("3.0 mm", new Integer(6)));
	m_cboGapSize.addItem(new ComboPair("3.5 mm", new Integer(7)));
		
	// Add 10 rows for user defined patch numbers, labels, and combo boxes.
	m_userDefPatchComboboxList = new ArrayList(NUM_USERDEFINEDPATCHES);
	m_userDefPatchLabelList = new ArrayList(NUM_USERDEFINEDPATCHES);
	for (int i = 0; i < NUM_USERDEFINEDPATCHES; i++)
	{
	    // Next row for label and combo box.
	    gbc.gridy++;
	    gbc.gridx = 0;
			
	    // Create the label.
	    JLabel lbl = new JLabel(m_strings.getString("label.userdefpatch" + (i + 1) + ".text"));
	    m_userDefPatchLabelList.add(lbl);
	    add(lbl, gbc);
			
	    // Create the combo box.
	    gbc.gridx = 1;
	    JComboBox cbo = new JComboBox();
	    populateNumericComboBox(cbo, 0, 7);
	    m_userDefPatchComboboxList.add(cbo);	
	    add(cbo, gbc);
	}
		
	// Now add the button centered near the bottom of this tab.
	gbc.gridy++;
	gbc.gridx = 0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	JPanel pnlBtn = new JPanel();
	m_btnLoadTarget = new JButton(m_strings.getString("label.loadtarget.text"));
	pnlBtn.add(m_btnLoadTarget);
	add(pnlBtn, gbc);
		
	// Add the event handler for the button.
	m_btnLoadTarget.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent ev)
	    {
		onLoadTargetButton();
	    }
	});
    }
	
    /**
     * Prompt the user to determine whether or not to clear the DB before loading
     * the target data.  Return true or false.
     */
    boolean promptForClearDB()
    {
	int choice = JOptionPane.showConfirmDialog(this,
						   m_strings.getString("targetdef.dialog.cleardb.choice.text"),
						   m_strings.getString("targetdef.dialog.cleardb.choice.title"),
						   JOptionPane.YES_NO_OPTION);
	return (choice == JOptionPane.YES_OPTION);
    }
	
    /**
     * Promp the user with error concerning invalid data entered into the fields
     * of this tab.
     */
    void promptWarnUserInvalidFields()
    {		
	JOptionPane.showMessageDialog(
	    this, m_strings.getString("targetdef.dialog.invalidfields.text"),
	    m_strings.getString("targetdef.dialog.invalidfields.title"),
	    JOptionPane.WARNING_MESSAGE);
    }
	
    /**
     * Called when the user presses the Load Target button on this tab.  This command
     * does whatever necessary to load the target data, including checking that
     * data has been entered correctly into necessary fields, checking the DB for
     * previous target data, asking for confirmation to clear the DB and clearing
     * it, and then finally loading the new targets into the DB.
     */
    void onLoadTargetButton()
    {
	if (!m_validData)
	    return;
		
	// Get the num patches and patches per strip before starting newly threaded targetdefinition command.
	int numPatches;
	int patchesPerStrip;
	try
	{
	    numPatches = Integer.parseInt(m_txtNumPatches.getText());
	    patchesPerStrip = Integer.parseInt(m_txtPatchesPerStrip.getText());
	}
	catch (NumberFormatException exNum)
	{
	    promptWarnUserInvalidFields();
	    return;
	}
		
	// Check for valid values.
	if (!(numPatches != 0 && patchesPerStrip != 0))
	{
	    promptWarnUserInvalidFields();
	    return;
	}
		
	// Get the patch size and gap size values from the combo boxes.
	int patchSize = getComboPairIntValue(m_cboPatchSize);
	int gapSize = getComboPairIntValue(m_cboGapSize);
		
	// Build the user defined patch array.
	int[] userDefinedPatches = new int[NUM_USERDEFINEDPATCHES];
	for (int i = 0; i < userDefinedPatches.length; i++)
	    userDefinedPatches[i] = ((Integer)(((JComboBox)m_userDefPatchComboboxList.get(i)).getSelectedItem())).intValue();
		
	// Use the info gathered to create the command to change the target definition.
	String command = null;
	try
	{
	    command = m_instDTP20.formatTargetDefinitionCmd(
		numPatches, patchesPerStrip, patchSize,
		gapSize, userDefinedPatches);
	}
	catch (Exception exDTP20)
	{			
	    SourceCode code = new SourceCode();
	    String moduleName = code.getModuleName();
	    int lineNum = code.getModuleLineNumber();
	    m_instDTP20.broadcastCriticalError(exDTP20.getMessage(), moduleName, lineNum);
	    return;
	}
		
	turnOnWaitCursor();

	final String commandToSend = command;		
	m_worker = new SwingWorker()
	{
	    public Object construct()
	    {
		try
		{
		    // Clear errors before starting building this command.
		    m_instDTP20.clearErrors();
				
		    // Check to see if this instrument already has target information stored
		    // if it does, ask the user if they want to clear that information
		    // before sending more.
		    try
		    {
			// If there is no current target information this call will throw an exception.
			m_instDTP20.queryTargetDefinition();
					
			// Existing information, so prompt the user to clear database.
			final boolean[] clear = new boolean[1];
			EventQueue.invokeAndWait(new Runnable()
			{
			    public void run()
			    {
				clear[0] = promptForClearDB();
			    }
			});
			if (!clear[0])
			{
			    return "Canceled";
			}
			else
			{
			    // Clear the information so we can load new information.
			    m_instDTP20.clearProfileDB();
			    Thread.sleep(1000);
			}
		    }
		    catch (InstrumentStatusCodeException insc)
		    {
			// Will not clear DB since there is none or the error was something other
			// than no profile loaded (status code 51).
			if (insc.getStatusCode() != 51)
			    throw insc;
		    }
				
		    // Send the command to change the target definition.
		    m_instDTP20.sendAndReceive(commandToSend, 5000);
		}
		catch (Exception e)
		{
		    return e;
		}			
		return "Ok";
	    }

	    public void finished()
	    {
		turnOffWaitCursor();
		if (get() instanceof InstrumentStatusCodeException)
		{
		    SourceCode code = new SourceCode();
		    int statusCode =
			((InstrumentStatusCodeException)(get())).getStatusCode();
		    m_instDTP20.broadcastCriticalError(
			"Error setting target definition: Status code 0x"
			+ Integer.toHexString(statusCode)
			+ ": '"
			+ errorManager.getError(
			    statusCode)
			+ "'",
			code.getModuleName(), code.getModuleLineNumber());
		}
		else if (get() instanceof Exception)
		{
		    SourceCode code = new SourceCode();
		    String reason = ((Exception)get()).getMessage();
					
		    m_instDTP20.broadcastCriticalError(
			"Error setting target definition" +
			((reason == null) ? "" : (": " + reason)),
			code.getModuleName(), code.getModuleLineNumber());
		}
	    }
	};

	m_worker.start();
    }
	
    /**
     * Gets the int value from a ComboPair value in the given JComboBox
     */
    int getComboPairIntValue(JComboBox cb)
    {
	try
	{
	    Object io = cb.getSelectedItem();
	    if (io instanceof ComboPair)
	    {			
		ComboPair cp = (ComboPair)io;
		Object o = cp.getValue();
		if (o instanceof Integer)
		    return ((Integer)o).intValue();
		logger.log(Level.WARNING, "Item value is not an Integer; returning 0");
		return 0;
	    }
	    logger.log(Level.WARNING, "Item in combo box was not a ComboPair; returning 0");
	    return 0;
	}
	catch (Exception e)
	{
	    logger.log(
		Level.WARNING, "Error extracting int value from combo box", e);
	    return 0;
	}
    }
	
    /**
     * Populates the given combo box with all possible values for gap/patch, from low to high
     * <p>Example: low = 1, high = 10 would set 1, 2, ...10 into the given combo box.
     */	
    void populateNumericComboBox(JComboBox jc, int low, int high)
    {
	for (int i = low; i <= high; i++)
	    jc.addItem(new Integer(i));
    }
	
    public static void main(String[] args)
    {
	InstrumentDTP20 instDTP20 = new InstrumentDTP20();

	PnlDTP20TargetDef tcd = new PnlDTP20TargetDef(instDTP20);
	JFrame frame = new JFrame();
	frame.getContentPane().add(tcd);
	frame.pack();
	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	frame.setVisible(true);
    }

    private static Logger logger = Logger.getLogger( PnlDTP20TargetDef.class.getName() );

    // The error manager for the DTP20
    DeviceErrorManager errorManager;

}

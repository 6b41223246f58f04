/*
 * Builds a Swing panel that lets the user pick a firmware file and, if the instrument supports it,
 * a boot file, then writes them into a DTP20 instrument on a background worker. Each chosen path
 * is kept in a field and saved in application properties. Every change to the selections re-runs
 * autoEnableLoadButton, which enables loading only when the required files are set. Loading asks
 * the instrument for a FirmwareLoader, hands it to a ProgressObserver that drives the progress
 * bar, disables the UI, and runs the load and init off the event thread. The finished step then
 * re-enables the UI and refreshes the parent panel on success.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.application.toolcrib.ErrorDisplayer;
import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.application.toolcrib.tcd.PnlInstrumentInformation;
import com.fendador.application.toolcrib.tcd.TCDResourceBundle;
import com.fendador.awt.FileUtility;
import com.fendador.swing.JPanelEx;
import com.fendador.swing.SwingWorker;
import com.fendador.util.AppProperties;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.dtp20.InstrumentDTP20;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * User interface to load a firmware file into a DTP20 instrument. 
 */
public class PnlFirmwareLoaderDtp20 extends JPanelTCD implements Observer 
{
	/**
	 * DTP20-specific strings for the progress dialogs and the update warning. They are created in
	 * the constructor before jbInit, which reads the warning text from them.
	 */
	TCDDTP20ResourceBundle m_dtp20Strings;
	/** progress observer for firmware updating */
	ProgressObserver m_progressObserver;

	/** name of property file */
	public static final String PNLFIRMWARELOADER_STRINGS = "com.fendador.application.toolcrib.tcd.tcd_main";
	
	/**
	 * General loader strings for labels, buttons and the confirmation dialog. They are created in
	 * jbInit from PNLFIRMWARELOADER_STRINGS.
	 */
	protected TCDResourceBundle m_strings;
	protected JPanelEx m_pnlButtons	                           = new JPanelEx();
	protected GridBagLayout gridBagLayout2 	                   = new GridBagLayout();
	protected JLabel m_lblFirmwareName;
	protected GridBagLayout gridBagLayout3 	                   = new GridBagLayout();
	protected GridBagLayout gridBagLayout4 	                   = new GridBagLayout();
	protected JPanel pnlFlashStatus 		                   = new JPanel();
	protected JTextField m_txtFirmwareName;
	protected JButton m_btnLoadFirmware;
	protected JPanel pnlLoad;
	protected JProgressBar m_progbarFlashStatus       	       = new JProgressBar();
	protected JLabel m_lblPleaseSelectCaption;
	protected JButton m_btnSelectFirmware                     = new JButton();
	protected JButton m_btnSelectBoot                         = new JButton();
	protected JCheckBox m_chkBoot;
	protected JTextField m_txtBootName                        = new JTextField();
	protected PnlInstrumentInformation m_pnlInstrumentInformation;
	/**
	 * Property key under which the last chosen firmware path is saved. It is assigned at the end
	 * of the constructor, so it stays null with the no-argument constructor, and the firmware
	 * chooser then falls back to the application path.
	 */
	protected String m_strFirmwareFileSpecKey;
	protected GridBagLayout gridBagLayout1 		               = new GridBagLayout();
	protected JButton m_btnValidateFirmware                    = new JButton();

	/**
	 * Chosen firmware path, or null until the user picks one. The load button stays disabled while
	 * it is null or empty.
	 */
	protected String m_strFirmwareFileSpec;
	/**
	 * Chosen boot path. It is reset to null when the boot checkbox is cleared, so the loader gets
	 * no boot file.
	 */
	protected String m_strBootFileSpec;
	protected String m_strBootFileSpecKey;
	/**
	 * Passed to getFirmwareLoader to request verification instead of a write. The load button sets
	 * it false and the validate button sets it true.
	 */
	protected boolean m_bVerifyFirmwareOnly = false;

	/** background loading/verification thread */
	protected SwingWorker m_worker;
	
	/**
	 * Parent frame for the file chooser and the ErrorDisplayer used by the progress observer.
	 */
	protected JFrame m_frmParent = null;
	/**
	 * Panel whose initUI is called after a successful load so it shows the new firmware state.
	 */
	protected JPanelTCD m_pnlParent = null;
	
	protected FlowLayout flowLayout1 = new FlowLayout();
	
	/**
	 * Constructor.
	 */
	public PnlFirmwareLoaderDtp20()
	{
	}

	/**
	 * Constructor.
	 * @param inst instrument
	 * @param pnlParent parent panel.  Needed so that it can be updated
	 *                  when firmware is changed.
	 * @param frmParent
	 */
	public PnlFirmwareLoaderDtp20(InstrumentDTP20 inst,
	                           JPanelTCD pnlParent, 
	                           JFrame frmParent)
	{
		super(inst);
		m_pnlParent  = pnlParent;
		m_frmParent = frmParent;
		// Must exist before jbInit, because jbInit reads the warning text from it.
		m_dtp20Strings = new TCDDTP20ResourceBundle("com.fendador.application.toolcrib.tcd.dtp20.dtp20_main");
		
		try
		{
			// Created before jbInit, which places it in row 0 of this panel.
			m_pnlInstrumentInformation = new PnlInstrumentInformationDTP20(inst);
			m_bVerifyFirmwareOnly = false;
			// jbInit creates m_chkBoot and m_btnLoadFirmware, which enableUI and
			// autoEnableLoadButton both dereference, so it has to run first.
			jbInit();
			Utility.setComponentNames(this);
			initUI();
			enableUI(true);
			autoEnableLoadButton();
			// The validate button is both disabled and hidden; autoEnableLoadButton also keeps it
			// disabled on every call.
			m_btnValidateFirmware.setEnabled(false);
			m_btnValidateFirmware.setVisible(false);
		}
		catch (Exception e)
		{
			// A construction failure is only printed, so the panel may be left partly built.
			e.printStackTrace();
		}
		
		// These keys are set after the try block, so they are still null during jbInit and
		// enableUI. They are read only by the file-selection handlers, which run later.
		m_strFirmwareFileSpecKey = "Dtp20FirmwareFileSpecKey";
		m_strBootFileSpecKey = "Dtp20BootFileSpecKey";
	}

	/**
	 * Replaces the progress observer with one bound to o, the progress bar and an error displayer
	 * carrying the finished, success and failure texts. The old observer is removed from o first.
	 * A null o leaves the current observer unchanged.
	 */
	protected void setupProgressObserver(Observable o)
	{
		if (o != null)
		{
			if (m_progressObserver != null)
			{
				o.deleteObserver(m_progressObserver);
			}
			
			ErrorDisplayer displayer = new ErrorDisplayer(m_frmParent);
			m_progressObserver = new ProgressObserver(o,m_progbarFlashStatus,displayer, 
			                                          m_dtp20Strings.getString("dialog.loadingfinished.title"),
													  m_dtp20Strings.getString("dialog.loadingsuccess.text"),
													  m_dtp20Strings.getString("dialog.loadingfail.text"));
		}
	}

	/**
	 * Set UI enabled/disabled based on value of bEnable.
	 * @param bEnable true if enabling the UI, false if disabling the UI.
	 */
	public void enableUI(boolean bEnable)
	{
		// When enabling, the load button state is left to autoEnableLoadButton, so turning the UI
		// back on never enables a load with no file chosen.
		m_btnSelectFirmware.setEnabled(bEnable);

		// do not override auto validity checks
		if (bEnable)
		{
			autoEnableLoadButton();
		}
		else
		{
			m_btnLoadFirmware.setEnabled(false);
		}

		// Visibility of the boot controls follows the instrument's boot-block support, whatever
		// bEnable is.
		m_txtBootName.setVisible(
		    m_inst.isBootBlockLoadingSupported());
		m_btnSelectBoot.setVisible(
		    m_inst.isBootBlockLoadingSupported());
		m_chkBoot.setVisible(
		    m_inst.isBootBlockLoadingSupported());

		m_chkBoot.setEnabled(bEnable);
		// The boot select button is enabled only when the UI is enabled and the boot checkbox is
		// checked.
		enableSelectBootButton(
		    bEnable && m_chkBoot.isSelected());
	}

	public void initUI()
	{
		m_pnlInstrumentInformation.initUI();
	}
	
	/**
	 * Initializes controls.
	 */
 	protected void jbInit() throws Exception 
  	{
		m_strings = new TCDResourceBundle(PNLFIRMWARELOADER_STRINGS);
 		setLayout(gridBagLayout2);
 		m_txtBootName.setPreferredSize(new Dimension(250, 19));
 		m_txtBootName.setFont(new Font("Dialog", Font.PLAIN, 11));
 		m_txtBootName.setMinimumSize(new Dimension(250, 19));
 		m_txtBootName.setEnabled(false);
 		// m_strBootFileSpec is still null when this runs from the constructor, so the field starts
 		// empty; the same holds for the firmware field below.
 		m_txtBootName.setText(m_strBootFileSpec);
 		m_lblFirmwareName = new JLabel();
 		m_lblFirmwareName.setMaximumSize(new Dimension(9999, 99));
 		m_lblFirmwareName.setLabelFor(m_txtFirmwareName);
 		m_lblFirmwareName.setText(m_strings.getString("label.firmwarefile.text"));
 		m_txtFirmwareName = new JTextField();
 		m_txtFirmwareName.setPreferredSize(new Dimension(250, 19));
 		m_txtFirmwareName.setFont(new Font("Dialog", Font.PLAIN, 11));
 		m_txtFirmwareName.setMinimumSize(new Dimension(250, 19));
 		m_txtFirmwareName.setEnabled(false);
 		m_txtFirmwareName.setText(m_strFirmwareFileSpec);
 		m_btnLoadFirmware = new JButton();
 		m_btnLoadFirmware.setText(m_strings.getString("button.loadfirmware.text"));
 		m_btnLoadFirmware.setEnabled(false);
 		m_btnLoadFirmware.setMaximumSize(new Dimension(9999, 99));
 		m_btnLoadFirmware.addActionListener(new ActionListener()
 		{
 			public void actionPerformed(ActionEvent evt)
 			{
 				onBtnLoadFirmwareActionPerformed(evt);
 			}
 		});
 		m_progbarFlashStatus.setBorder(BorderFactory.createLineBorder(Color.black));
 		m_progbarFlashStatus.setString("");
 		m_progbarFlashStatus.setStringPainted(true);
 		m_progbarFlashStatus.setMinimum(0);
 		// The bar spans 0 to 1000, so a value of 500 shows half done.
 		m_progbarFlashStatus.setMaximum(1000);
 		m_lblPleaseSelectCaption = new JLabel();
 		m_lblPleaseSelectCaption.setText(m_strings.getString("label.selectfile.text"));
 		m_lblPleaseSelectCaption.setMaximumSize(new Dimension(9999, 99));
 		m_lblPleaseSelectCaption.setHorizontalAlignment(JLabel.CENTER);
 		m_btnSelectBoot.setMaximumSize(new Dimension(9999, 99));
 		m_btnSelectBoot.setText(m_strings.getString("button.selectfile.text"));
 		m_btnSelectBoot.addActionListener(new ActionListener() 
 		{
 			public void actionPerformed(ActionEvent evt)
 			{
 				onBtnSelectBootFileActionPerformed(evt);
 			}
 		});
 		m_btnSelectFirmware.setMaximumSize(new Dimension(9999, 99));
 		m_btnSelectFirmware.setText(m_strings.getString("button.selectfirmware.text"));
 		m_btnSelectFirmware.addActionListener(new ActionListener()
 		{
 			public void actionPerformed(ActionEvent evt)
 			{
 				onBtnSelectFirmwareFileActionPerformed(evt);
 			}
 		});
       
 		m_btnValidateFirmware.setEnabled(false);
 		m_btnValidateFirmware.setMaximumSize(new Dimension(9999, 99));
 		m_btnValidateFirmware.setMinimumSize(new Dimension(117, 27));
 		m_btnValidateFirmware.setPreferredSize(new Dimension(117, 27));
 		m_btnValidateFirmware.setActionCommand("Validate Firmware");
 		m_btnValidateFirmware.setText(m_strings.getString("button.validate.text"));
 		m_btnValidateFirmware.addActionListener(new ActionListener()
 		{
           public void actionPerformed(ActionEvent e)
           {
             onBtnValidateFirmwareActionPerformed(e);
           }
         });
 		m_chkBoot = new JCheckBox();
 		m_chkBoot.setMaximumSize(new Dimension(9999, 99));
 		m_chkBoot.setSelected(false);
 		m_chkBoot.setText(m_strings.getString("checkbox.boot.text"));
 		m_chkBoot.addActionListener(new ActionListener()
 		{
 			public void actionPerformed(ActionEvent evt)
 			{
 				onChkBootActionPerformed(evt);
 			}
 		});
 		
 		pnlLoad = new JPanel();
 		pnlLoad.setLayout(new GridBagLayout());
 		
 		JPanel warningCaptionPanel = new JPanel();
 		warningCaptionPanel.setBorder(BorderFactory.createEtchedBorder());
 		warningCaptionPanel.setLayout(new FlowLayout());
 		JTextArea warningText = new JTextArea();
 		warningText.setEditable(false);
 		warningText.setBackground(warningCaptionPanel.getBackground());
 		warningText.setText(m_dtp20Strings.getString("firmware.update.warning.text"));
 		warningCaptionPanel.add(warningText);
 		
 		// Layout of pnlLoad: the warning fills row 1 across three columns, and rows 2 and 3 each
 		// hold a label or checkbox, a name field and a button. With weights 1, 2 and 1, 100 spare
 		// pixels split 25, 50 and 25, so the name field takes half.
 		pnlLoad.add(warningCaptionPanel, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
                 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 10, 2), 0, 0));
 		
 		pnlLoad.add(m_lblFirmwareName, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
 		        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
 		pnlLoad.add(m_txtFirmwareName, new GridBagConstraints(1, 2, 1, 1, 2.0, 0.0
 		        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
 		pnlLoad.add(m_btnSelectFirmware, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
 		        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
 		
 		pnlLoad.add(m_chkBoot, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
 		        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
 		pnlLoad.add(m_txtBootName, new GridBagConstraints(1, 3, 1, 1, 2.0, 0.0
 		        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
 		pnlLoad.add(m_btnSelectBoot, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0
 		        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
 		
 		m_pnlButtons.setLayout(flowLayout1);
 		pnlLoad.add(m_pnlButtons, new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0
 		        ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
 		
 		m_pnlButtons.add(m_btnLoadFirmware, null);
 		m_pnlButtons.add(m_btnValidateFirmware);
 		
 		// Rows in this panel are 0 for instrument info, 3 for pnlLoad and 4 for the progress area.
 		// GridBagLayout gives the unused rows 1 and 2 no height.
 		this.add(m_pnlInstrumentInformation, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
 		        ,GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH, new Insets(10, 10, 2, 10), 0, 0));
 		
 		pnlFlashStatus.setLayout(gridBagLayout3);
 		this.add(pnlFlashStatus, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0
 		        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
 		// A gridheight of 0 is GridBagConstraints.REMAINDER. The ipadx of -1000 subtracts from the
 		// bar's preferred width, while fill BOTH lets it stretch to its cell.
 		pnlFlashStatus.add(m_progbarFlashStatus, new GridBagConstraints(0, 1, 2, 0, 3.0, 0.0
 		        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), -1000, 10));
 		
 		this.add(pnlLoad, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0
 		        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
 	}

	/**
	 * Load firmware from the selected files into the m_inst instrument.
	 */
	protected void loadFirmware()
	{
		// The loader is built from the current selections. The boot spec is null when the checkbox
		// is unchecked.
		final FirmwareLoader firmwareLoader = m_inst.getFirmwareLoader(m_strBootFileSpec,
		                                           m_strFirmwareFileSpec,
		                                           m_bVerifyFirmwareOnly);
		// The observer is attached before the worker starts so that progress from the first step
		// reaches the bar.
		setupProgressObserver(firmwareLoader);
		turnOnWaitCursor();
		// Disabling the controls blocks a second load or a change of selection while the worker
		// runs.
		enableUI(false);
		
		m_worker = new SwingWorker()
		{
			// Runs off the event thread. It returns "Ok" or "Exception", which finished checks to
			// decide whether to refresh the parent panel.
			public Object construct()
            {
				String strReturn = "Ok";
				m_inst.broadcastBusyStartedEvent();

				try
                {
				    m_inst.loadFirmware(firmwareLoader);
	                // init runs only if loadFirmware returned without throwing. A throw from
	                // either call is broadcast as a critical error with this module's name and
	                // line.
	                m_inst.init();
                }
                catch (Exception exception)
                {
                	SourceCode sc = new SourceCode();
        			m_inst.broadcastCriticalError("An error occured attempting to initialize the application after loading firmware into the instrument.",
        				                          sc.getModuleName(),
        				                          sc.getModuleLineNumber());
        			strReturn = "Exception";
                }
				
				return strReturn;
            }
			// Runs on the event thread after construct, and get() returns construct's string. Only
			// "Ok" refreshes the parent panel; the cursor, busy-ended event and UI re-enable
			// happen on both outcomes.
			public void finished()
            {
				if (get().toString().equals("Ok"))
				{
					m_pnlParent.initUI();
				}
				turnOffWaitCursor();
				m_inst.broadcastBusyEndedEvent();
				enableUI(true);
            }
		};
		m_worker.start();
	}

	/**
	 * Callback when the load firmware button is clicked.
	 *
	 * @param evt
	 */
	protected void onBtnLoadFirmwareActionPerformed(ActionEvent evt)
	{
		// Reset here so that an earlier validate click does not turn this load into a verify-only
		// run.
		m_bVerifyFirmwareOnly = false;

		int iOption = JOptionPane.showConfirmDialog(
			this,
			m_strings.getString("dialog.donttouch.text"),
			m_strings.getString("dialog.donttouch.title"),
			JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.INFORMATION_MESSAGE);

		// Cancel or closing the dialog returns without loading.
		if (iOption != JOptionPane.OK_OPTION)
		{
			return;
		}

		// The button is enabled only when isFirmwareFileSpecified holds, so in normal use the spec
		// is non-null here. This check still stops an empty path.
		if (m_strFirmwareFileSpec.length() == 0)
		{
			return;
		}

		loadFirmware();
	}

	/**
	 * Is the boot file specified?
	 * @return true if the boot file is specified, false otherwise.
	 */
	protected boolean isBootFileSpecified()
	{
		// Both null and empty count as not specified.
		return  (m_strBootFileSpec != null) &&
				(m_strBootFileSpec.length() > 0);
	}

	/**
	 * Is the firmware file specified?
	 * @return true if the firmware file is specified, false otherwise.
	 */
	protected boolean isFirmwareFileSpecified()
	{
		return  (m_strFirmwareFileSpec != null) &&
				(m_strFirmwareFileSpec.length() > 0);
	}

	/**
	 * Enable or disable the "Select File" button for the boot file.
	 * @param bEnable
	 */
	protected void enableSelectBootButton(boolean bEnable)
	{
		m_btnSelectBoot.setEnabled(bEnable);
	}

	/**
	 * Callback when the boot checkbox is selected or unselected.
	 * @param evt
	 */
	protected void onChkBootActionPerformed(ActionEvent evt)
	{
		// enable the selectBootFile button only when the checkbox is checked.
		enableSelectBootButton(m_chkBoot.isSelected());

		// if the button is not checked then ignore the boot file name.
		if (false == m_chkBoot.isSelected())
		{
			// Unchecking drops the boot file entirely, so it must be chosen again after
			// re-checking.
			m_strBootFileSpec = null;
			m_txtBootName.setText(m_strBootFileSpec);
		}

		// Recomputed because checking the box adds the boot file as a requirement.
		autoEnableLoadButton();
	}

	/**
	 * Select the boot firmware file.
	 * @param evt
	 */
	protected void onBtnSelectBootFileActionPerformed(ActionEvent evt)
	{
		// try to use the path from our properties file.
		String strDefaultPath = AppProperties.getStringProperty(m_strBootFileSpecKey);

		// if there was none then use the application path
		if ((null == strDefaultPath) || (0 >= strDefaultPath.length()))
		{
			strDefaultPath = Utility.getAppPath();
		}

		// A null or empty result, as when the dialog is cancelled, leaves the previous selection
		// unchanged.
		String strTemp = FileUtility.GimmeOrSavemeTheFile(
			m_frmParent,
			m_inst.getFirmwareFileSpecMask(),
			strDefaultPath,
			true);

		if ((null == strTemp) || (0 == strTemp.length()))
		{
			return;
		}

		m_strBootFileSpec = strTemp;
		m_txtBootName.setText(m_strBootFileSpec);

		// save it so that next time this control is used we will default to
		// that location.
		AppProperties.setStringProperty(
			m_strBootFileSpecKey,
			m_strBootFileSpec);
		AppProperties.save();

		autoEnableLoadButton();
	}

	/**
	 * Select the firmware file.
	 * @param evt
	 */
	protected void onBtnSelectFirmwareFileActionPerformed(ActionEvent evt)
	{
		String strDefaultPath = null;

		// try to use the path from our properties file.
		if (null == m_strFirmwareFileSpecKey)
		{
			strDefaultPath = Utility.getAppPath();
		}
		else
		{
			strDefaultPath = AppProperties.getStringProperty(m_strFirmwareFileSpecKey);

			// if there was none then use the application path
			if ((null == strDefaultPath) || (0 >= strDefaultPath.length()))
			{
				strDefaultPath = Utility.getAppPath();
			}
		}

		String strTemp = FileUtility.GimmeOrSavemeTheFile(
			m_frmParent,
			m_inst.getFirmwareFileSpecMask(),
			strDefaultPath,
			true);

		if ((null == strTemp) || (0 == strTemp.length()))
		{
			return;
		}

		m_strFirmwareFileSpec = strTemp;
		m_txtFirmwareName.setText(m_strFirmwareFileSpec);

		// save it so that next time this control is used we will default to
		// that location.
		AppProperties.setStringProperty(
			m_strFirmwareFileSpecKey,
			m_strFirmwareFileSpec);
		AppProperties.save();

		autoEnableLoadButton();
	}

	/**
	 * Auto enable the load firmware button.
	 */
	protected void autoEnableLoadButton()
	{
		// Examples: checked with a firmware file but no boot file leaves the button disabled,
		// checked with both enables it, and unchecked with only a firmware file enables it.
		if (m_chkBoot.isSelected())
		{
			m_btnLoadFirmware.setEnabled(isBootFileSpecified() &&
			                             isFirmwareFileSpecified());
		}
		else
		{
			m_btnLoadFirmware.setEnabled(isFirmwareFileSpecified());
		}

		// the validate firmware button is always kept disabled.
		m_btnValidateFirmware.setEnabled(false);
	}
	
	/**
	 * Starts a verify-only run with no confirmation dialog. The flag stays true until the next
	 * load click resets it.
	 */
	protected void onBtnValidateFirmwareActionPerformed(ActionEvent e)
	{
		m_bVerifyFirmwareOnly = true;
		loadFirmware();
	}
	
	/**
	 * Required by Observer; observed changes need no action here.
	 */
	@Override
	public void update(Observable o, Object arg)
	{
		// observed changes need no handling here
	}

	/**
	 * Standalone harness that shows the panel in a frame with a new InstrumentDTP20 and no parent
	 * panel.
	 */
	public static void main(String[] args) throws Exception
	{
		JFrame fr = new JFrame("Testing firmware loader panel");
		fr.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		InstrumentDTP20 inst = new InstrumentDTP20();
		PnlFirmwareLoaderDtp20 panel = new PnlFirmwareLoaderDtp20(inst,null,fr);
		fr.getContentPane().add(panel);
		fr.pack();
		fr.setVisible(true);
	}
}

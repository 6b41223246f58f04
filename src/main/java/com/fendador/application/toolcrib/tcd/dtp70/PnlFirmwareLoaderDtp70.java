/*
 * Lets the user pick a DTP70 firmware or boot file and then either verify it or flash it, to flash
 * or to RAM only, while a progress bar tracks the work. onBtnSelectFile fills the read-only path
 * field, remembers the folder in app properties and enables the action buttons. onBtnLoadFile and
 * onBtnValidateFile set the mode flags and the boot/firmware file specs, then call loadFirmware.
 * loadFirmware gets a DTP70Loader from the instrument, subscribes this panel to its progress,
 * locks the UI and runs the load on a SwingWorker thread. update receives each FlashProgress on
 * that thread and hands it to the event thread to move the bar and pick the result dialog from the
 * same flags.
 */
package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.application.toolcrib.tcd.PnlFirmwareLoader;
import com.fendador.application.toolcrib.tcd.TCDResourceBundle;
import com.fendador.awt.FileUtility;
import com.fendador.swing.SwingWorker;
import com.fendador.util.AppProperties;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.FlashProgress;
import com.fendador.xdsiii.instrument.dtp70.DTP70Loader;
import com.fendador.xdsiii.instrument.dtp70.InstrumentDtp70;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PnlFirmwareLoaderDtp70 extends PnlFirmwareLoader implements Refreshable {

	/**
	 * Strings specific to the DTP70 panel, built in jbInit. update reads them for every result
	 * dialog, so update needs jbInit to have run first.
	 */
	TCDDTP70ResourceBundle m_localStrings;
	/**
	 * The three radio buttons share one ButtonGroup, so at most one is selected. "Boot" sends the
	 * path to the boot spec; the other two send it to the firmware spec.
	 */
	JRadioButton	m_radBoot;
	JRadioButton	m_radFirmware;
	JRadioButton	m_radRamFirmware;

    FileUtility        m_fileUtil;
	/**
	 * Set only in onBtnLoadFile from the RAM radio button. It is passed to the loader through
	 * setLoadToRAM and chooses the "tmp" dialogs in update. onBtnValidateFile leaves it at its
	 * last value.
	 */
	boolean					m_bLoadDirectlyToRam;

    public PnlFirmwareLoaderDtp70() { }

    public PnlFirmwareLoaderDtp70(InstrumentDtp70 inst, JPanelTCD pnlParent, JFrame frmParent) {
		// becomes ctor for m_pnlInstrumentInformation
		super(inst, pnlParent, frmParent, new PnlInstrumentInformationDtp70(inst, 37));

		// Property key under which onBtnSelectFile saves the chosen path and from which it reads
		// the next dialog's starting path.
		m_strFirmwareFileSpecKey = "Dtp70FirmwareFileSpecKey";

		// Show the validate button
		m_btnValidateFirmware.setVisible(true);

		m_fileUtil  = new FileUtility();
		m_bLoadDirectlyToRam = false;
	}
    public void update(Observable o, Object arg) {
		// The observable is the loader registered in loadFirmware, and the argument is taken to be
		// its FlashProgress snapshot. It is captured as final so the Runnable below can read it.
		final FlashProgress flashProgress = (FlashProgress)arg;

		Component parent = this;

		// Notifications arrive on the worker thread running firmwareLoader.load(). Swing
		// components are changed only on the event thread, so the work is queued there.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				m_progbarFlashStatus.setString(flashProgress.getFlashProgressText());

				int iFlashProgressValue = flashProgress.getFlashProgressValue();
				// The bar's range is 0..1000, set in jbInit. A value outside it leaves the bar
				// where it was, though the text above is still updated.
				if ((iFlashProgressValue >= 0) && (iFlashProgressValue <= 1000))
					m_progbarFlashStatus.setValue(iFlashProgressValue);

				if (flashProgress.isDone()) {
					if (flashProgress.isLoadSuccessful()) {
						// The verify flag is tested before the RAM flag, so a validation always
						// shows the verify dialogs, whatever m_bLoadDirectlyToRam holds from an
						// earlier load.
						if ( m_bVerifyFirmwareOnly ) {
							JOptionPane.showMessageDialog(parent,
									m_localStrings.getString("dialog.verifyingsuccess.text"),
									m_localStrings.getString("dialog.verifyingsuccess.title"),
									JOptionPane.INFORMATION_MESSAGE);
						} else if ( m_bLoadDirectlyToRam ) {
							JOptionPane.showMessageDialog(parent,
									m_localStrings.getString("dialog.loadingtmpsuccess.text"),
									m_localStrings.getString("dialog.loadingtmpsuccess.title"),
									JOptionPane.INFORMATION_MESSAGE);
						} else {
							JOptionPane.showMessageDialog(parent,
									m_localStrings.getString("dialog.loadingsuccess.text"),
									m_localStrings.getString("dialog.loadingsuccess.title"),
									JOptionPane.INFORMATION_MESSAGE);
						}
					} else {
						if ( m_bVerifyFirmwareOnly ) {
							JOptionPane.showMessageDialog(parent,
									m_localStrings.getString("dialog.verifyingfail.text"),
									m_localStrings.getString("dialog.verifyingfail.title"),
									JOptionPane.INFORMATION_MESSAGE);
						} else if ( m_bLoadDirectlyToRam ) {
							JOptionPane.showMessageDialog(parent,
									m_localStrings.getString("dialog.loadingtmpfail.text"),
									m_localStrings.getString("dialog.loadingtmpfail.title"),
									JOptionPane.INFORMATION_MESSAGE);
						} else
							JOptionPane.showMessageDialog(parent,
									m_localStrings.getString("dialog.loadingfail.text"),
									m_localStrings.getString("dialog.loadingfail.title"),
									JOptionPane.INFORMATION_MESSAGE);

						//
						// Clear the status bar on failure
						//
						m_progbarFlashStatus.setString( "" );
						// Resets the bar only on failure. After success the final text and value
						// stay visible.
						m_progbarFlashStatus.setValue( 0 );
					}
				}
			}
		});
    }

	//Component initialization
	protected void jbInit() throws Exception  {
		// m_strings holds the shared toolcrib strings (select label, button texts, warning
		// dialog). m_localStrings holds the DTP70 texts.
		m_strings = new TCDResourceBundle("com.fendador.application.toolcrib.tcd.tcd_main");
		m_localStrings = new TCDDTP70ResourceBundle();

		setLayout(gridBagLayout2);

		m_txtFirmwareName  = new JTextField();
		m_txtFirmwareName.setPreferredSize(new Dimension(250,19));
		m_txtFirmwareName.setFont(new Font("Dialog", 0, 11));
		m_txtFirmwareName.setMinimumSize(new Dimension(250,19));
		// The field is not editable, so its text changes only through onBtnSelectFile.
		// autoEnableLoadButton relies on that text.
		m_txtFirmwareName.setEnabled(false);
		m_txtFirmwareName.setText(m_strFirmwareFileSpec);
		m_btnLoadFirmware = new JButton();
		m_btnLoadFirmware.setText(m_localStrings.getString("button.loadfirmware.text"));
		// The button starts disabled and stays so until autoEnableLoadButton sees a non-empty
		// path.
		m_btnLoadFirmware.setEnabled(false);
		m_btnLoadFirmware.setMaximumSize(new Dimension(9999, 99));
		m_btnLoadFirmware.setMinimumSize(new Dimension(100,25));
		m_btnLoadFirmware.setPreferredSize(new Dimension(100,25));
		m_btnLoadFirmware.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
				onBtnLoadFile();
			}

		});

		// Progress bar.
		m_progbarFlashStatus.setBorder(BorderFactory.createLineBorder(Color.black));
		m_progbarFlashStatus.setString("");
		m_progbarFlashStatus.setStringPainted(true);
		m_progbarFlashStatus.setMinimum(0);
		// This 0..1000 scale is the range update accepts from FlashProgress values.
		m_progbarFlashStatus.setMaximum(1000);



		m_lblPleaseSelectCaption  = new JLabel();
		m_lblPleaseSelectCaption.setText(m_strings.getString("label.selectfile.text"));
		m_lblPleaseSelectCaption.setMaximumSize(new Dimension(9999, 99));
		m_lblPleaseSelectCaption.setHorizontalAlignment(SwingConstants.LEFT);
		m_btnSelectFirmware.setMaximumSize(new Dimension(9999, 99));
		m_btnSelectFirmware.setText(m_strings.getString("button.selectfirmware.text"));
		m_btnSelectFirmware.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
				onBtnSelectFile();
			}

		});

		// Verify Firmware
		m_btnValidateFirmware.setMaximumSize(new Dimension(9999, 99));
		m_btnValidateFirmware.setMinimumSize(new Dimension(100, 25));
		m_btnValidateFirmware.setPreferredSize(new Dimension(100, 25));
		m_btnValidateFirmware.setActionCommand("Validate Firmware");
		m_btnValidateFirmware.setText(m_strings.getString("button.validate.text"));
		m_btnValidateFirmware.addActionListener(
			new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			onBtnValidateFile();
		}
			}
		);

		m_chkBoot                  = new JCheckBox();

		// Do we included the boot file or firmware file?
        m_radBoot                           = new JRadioButton();
        m_radBoot.setMaximumSize(new Dimension(9999, 99));
        m_radBoot.setSelected(false);
        m_radBoot.setText(m_localStrings.getString("checkbox.boot.text"));
        m_radBoot.setSelected(false);
        m_radFirmware                       = new JRadioButton();
        m_radFirmware.setMaximumSize(new Dimension(9999, 99));
        // Plain firmware is the default choice, so load and validate treat the path as a firmware
        // file unless the user picks another option.
        m_radFirmware.setSelected(true);
        m_radFirmware.setText(m_localStrings.getString("label.firmwarefile.text"));
        m_radRamFirmware = new JRadioButton();
        m_radRamFirmware.setMaximumSize(new Dimension(9999, 99));
        m_radRamFirmware.setSelected(false);
        m_radRamFirmware.setText(m_localStrings.getString("label.ramfirmwarefile.text"));

        ButtonGroup fileSelectionGroup = new ButtonGroup();
        fileSelectionGroup.add(m_radBoot);
        fileSelectionGroup.add(m_radFirmware);
        fileSelectionGroup.add(m_radRamFirmware);

		pnlLoad = new JPanel();
		pnlLoad.setLayout(new GridBagLayout());
		// Top-level grid: instrument information in row 0, the load panel in row 2, and the flash
		// status in row 3, each spanning two columns.
		add(
			m_pnlInstrumentInformation,
			new GridBagConstraints(
				0,
				0,
				2,
				1,
				1.0,
				0.0,
				GridBagConstraints.SOUTHEAST,
				GridBagConstraints.BOTH,
				new Insets(10, 10, 10, 10),
				0,
				0
			)
		);
		pnlLoad.add(
			m_lblPleaseSelectCaption,
			new GridBagConstraints(
				0,
				0,
				3,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(2, 2, 5, 2),
				0,
				0
			)
		);
		pnlLoad.add(
			m_txtFirmwareName,
			new GridBagConstraints(
				0,
				1,
				2,
				1,
				2.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));
		pnlLoad.add(
			m_btnSelectFirmware,
			new GridBagConstraints(
				2,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 2, 0, 2),
				0,
				0));

		JPanel pnlSelection = new JPanel();
		pnlSelection.setLayout( new BoxLayout( pnlSelection, BoxLayout.Y_AXIS ) );
		pnlSelection.add( m_radFirmware );
		pnlSelection.add( m_radRamFirmware );
		pnlSelection.add( m_radBoot );

		pnlLoad.add(
			pnlSelection,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2),
				0,
				0));

		JPanel pnlFirmwareButtons = new JPanel();
		pnlFirmwareButtons.setLayout(new GridBagLayout());
		// Overrides the 100x25 minimum size set when the button was created.
		m_btnLoadFirmware.setMinimumSize(new Dimension(50, 20));
		pnlFirmwareButtons.add(
			m_btnValidateFirmware,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(2,2,2,2),
				0,
				0));
		pnlFirmwareButtons.add(
			m_btnLoadFirmware,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(2,2,2,2),
				0,
				0));

		pnlLoad.add(
			pnlFirmwareButtons,
			new GridBagConstraints(
				1,
				2,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.BOTH,
				new Insets(2,2,2,2),
				0,
				0));

		pnlFlashStatus.setLayout(gridBagLayout3);
		add(
			pnlFlashStatus,
			new GridBagConstraints(
				0,
				3,
				2,
				1,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				0,
				0
			)
		);
		// A gridheight of 0 is GridBagConstraints.REMAINDER, so the bar takes the rest of the
		// status panel's rows.
		pnlFlashStatus.add(m_progbarFlashStatus, new GridBagConstraints(0, 1, 2, 0, 3.0,  0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), -1000, 10));

		add(
			pnlLoad,
			new GridBagConstraints(
				0,
				2,
				2,
				1,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(10, 10, 10, 10),
				0,
				0
			)
		);
}

	//Enable Load button
	protected void autoEnableLoadButton() {
		// Both buttons are enabled only when the path field is present and non-empty. An empty
		// path leaves validate and load unavailable.
		m_btnValidateFirmware.setEnabled(m_txtFirmwareName != null && !"".equals(m_txtFirmwareName.getText()));
		m_btnLoadFirmware.setEnabled(m_txtFirmwareName != null && !"".equals(m_txtFirmwareName.getText()));
	}

	// Respond to Load firmware file button
	void onBtnLoadFile() {
		m_bVerifyFirmwareOnly = false;
		// The RAM flag is updated before the confirmation prompt, so it keeps the new value even
		// if the user cancels.
		m_bLoadDirectlyToRam = ( m_radRamFirmware.isSelected() );
        if ( m_bLoadDirectlyToRam )
        {
            JOptionPane.showMessageDialog(this,
                m_localStrings.getString("dialog.tmpfirmware.text"),
                m_localStrings.getString("dialog.tmpfirmware.title"),
                JOptionPane.INFORMATION_MESSAGE);
        }

		// Any answer other than OK, including closing the dialog, returns before the file specs
		// change or a load starts.
		int iOption = JOptionPane.showConfirmDialog(this,
			m_strings.getString("dialog.donttouch.text"),
			m_strings.getString("dialog.donttouch.title"),
			JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.INFORMATION_MESSAGE);
		if (iOption != JOptionPane.OK_OPTION)
			return;

		// Only one spec is filled. The other is set to "", so the loader gets either a boot file
		// or a firmware file, never both.
		if ( m_radBoot.isSelected() ) {
			m_strBootFileSpec = m_txtFirmwareName.getText();
			m_strFirmwareFileSpec = "";
		} else {
			m_strFirmwareFileSpec = m_txtFirmwareName.getText();
			m_strBootFileSpec = "";
		}

		loadFirmware();
    }

	// Respond to Select firmware button
	void onBtnSelectFile()
	{
		String strDefaultPath;
		// Start folder: the saved property when the key is set and the property is non-empty,
		// otherwise the application path.
		if (m_strFirmwareFileSpecKey == null)
		{
			strDefaultPath = Utility.getAppPath();
        }
		else
		{
			strDefaultPath = AppProperties.getStringProperty(m_strFirmwareFileSpecKey);
			if (strDefaultPath == null || strDefaultPath.length() <= 0)
				strDefaultPath = Utility.getAppPath();
		}


		File tmpFile = m_fileUtil.popupOpenDialog(	m_frmParent,
													m_inst.getFirmwareFileSpecMask(),
													strDefaultPath);
        // A cancelled dialog gives a null file, which becomes "", so the method returns with the
        // field, the property and the buttons unchanged.
        String strTemp = "";
        if ( tmpFile != null )
        	strTemp = tmpFile.toString();

        // Abort if user cancelled the select file dialog.
        if ( strTemp.length() == 0 )
        	return;


		m_txtFirmwareName.setText( strTemp );
		// Saves the chosen path right away so the next selection dialog opens there.
		AppProperties.setStringProperty(m_strFirmwareFileSpecKey, strTemp);
		AppProperties.save();

        // Automatically enable the load button since we have a file selected.
        autoEnableLoadButton();

    }

	// Respond to Validate button
	void onBtnValidateFile() {
		// Validation goes through the same loadFirmware path as a real load. The true flag is
		// passed to getFirmwareLoader, and update uses it to show the verify dialogs.
		m_bVerifyFirmwareOnly = true;
		if ( m_radBoot.isSelected() ) {
			m_strBootFileSpec = m_txtFirmwareName.getText();
			m_strFirmwareFileSpec = "";
		} else {
			m_strFirmwareFileSpec = m_txtFirmwareName.getText();
			m_strBootFileSpec = "";
		}

		loadFirmware();
	}

    protected void loadFirmware() {
		// Reads the specs and the verify flag set by the button handler that called this, so those
		// must be assigned before the call.
		final DTP70Loader firmwareLoader =
			(DTP70Loader)m_inst.getFirmwareLoader(m_strBootFileSpec, m_strFirmwareFileSpec, m_bVerifyFirmwareOnly);

		firmwareLoader.setLoadToRAM( m_bLoadDirectlyToRam );

        // Register this panel as an observer to monitor progress of loading firmware.
        setupProgressObserver(firmwareLoader);

		// disable UI components
		enableUI(false);

		turnOnWaitCursor();


		m_worker = new SwingWorker() {
			public Object construct() {
				// construct() runs off the event thread. It announces busy first and announces
				// busy-ended in finished(), so the two events bracket the whole load.
				m_inst.broadcastBusyStartedEvent();
				try {
					firmwareLoader.load();
					return "Ok";

				} catch (Exception exception) {
					SourceCode sc = new SourceCode();
					// Any exception from load() is caught and reported as a critical error, so the
					// worker returns normally and finished() still runs.
					m_inst.broadcastCriticalError("An error occured attempting to initialize the application after loading firmware into the instrument.", sc.getModuleName(), sc.getModuleLineNumber());
					return "Exception";
				}
			}

			// finished() runs after construct() whether the load succeeded or threw. It
			// reinitialises the parent panel, clears the wait cursor, announces busy-ended and
			// re-enables the UI.
			public void finished() {
				// Update user interface
				m_pnlParent.initUI();

				turnOffWaitCursor();
				m_inst.broadcastBusyEndedEvent();
				enableUI(true);
			}
		};
		m_worker.start();
	}

    //
    // Test
    //

    public static void main( String args[] ) throws Exception {
        JFrame fr = new JFrame( "Testing firmware loader panel" );
        // Builds the panel with a prototype instrument and a null parent panel, so it can be shown
        // in a standalone frame.
        ProtoInstrumentDtp70 inst = new ProtoInstrumentDtp70();
        PnlFirmwareLoaderDtp70 panel = new PnlFirmwareLoaderDtp70( inst, null, fr );

        fr.getContentPane().add( panel );
        fr.pack();
        fr.setVisible( true );
        fr.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
    }

}

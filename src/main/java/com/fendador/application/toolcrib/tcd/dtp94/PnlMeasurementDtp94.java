/*
 * Swing panel for a DTP94 instrument: it chooses response type, compensation type and black-level
 * subtraction, takes a three-value measurement and runs a black-level calibration. The constructor
 * registers the panel for framework events, builds the widgets, then runs initUI, which loads the
 * combo boxes from the instrument's current settings. Each user action stores a SwingWorker in
 * m_worker and starts it. The worker's construct step disables the controls, shows a wait cursor,
 * broadcasts busy-started, calls the instrument and reports failures through
 * broadcastCriticalError; its finished step re-enables the controls, broadcasts busy-ended and
 * refreshes the display. Restored-defaults and clear-measurement events reload the choices or
 * blank the value fields.
 */
package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.DeviceErrorManager;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;
import com.fendador.xdsiii.instrument.dtp94.LabelSet;
import com.fendador.xdsiii.instrument.dtp94.MeasurementDtp94;
import com.fendador.xdsiii.instrument.dtp94.MeasurementParseException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

public class PnlMeasurementDtp94 extends JPanelTCD implements IFrameworkListener {
	/**
	 * These two strings are the items of m_cmbSubtractBlackLevel in this order, so index 0 means
	 * enabled and index 1 disabled; initSubtractBlackLevelComboBox and
	 * onCmbSubtractBlackLevelChanged both depend on that order and spelling.
	 */
	public static final String OPT_ENABLED = "Enabled";
	public static final String OPT_DISABLED = "Disabled";
	
	TCDDTP94ResourceBundle m_strings;

	JComboBox m_cmbResponseType;
	JComboBox m_cmbCompensationType;
	JComboBox m_cmbSubtractBlackLevel;

	JPanel m_pnlMeasuredValue;

	JTextField m_txtOne;
	JTextField m_txtTwo;
	JTextField m_txtThree;

	JLabel m_lblOne;
	JLabel m_lblTwo;
	JLabel m_lblThree;
	
	JButton m_btnMeasure;
	JButton m_btnMeasureBlackLevel;

	/**
	 * Gate checked by the combo and Measure listeners: while false, selections made by initUI only
	 * fill the widgets and do not start workers that would send the same settings back to the
	 * instrument.
	 */
	boolean m_bInitHandled;
	
	/**
	 * Set after the first call to addListenerToTerminalButton, even when that call fails, so the
	 * lookup and attachment are tried once per panel.
	 */
	boolean			m_bAttachedListenerToTerminalButton;

	/**
	 * Text shown in all three value fields when no valid measurement is available.
	 */
	public static final String BLANKED_FIELD = "----";

	/**
	 * The listener is registered before the GUI exists, and initUI must run after buildGui because
	 * it fills the combo boxes and labels created there.
	 */
	public PnlMeasurementDtp94(InstrumentEx inst) {
		super(inst);
		inst.addFrameworkListener(this, false);

		m_strings = new TCDDTP94ResourceBundle();

		buildGui();
		initUI();
	}

	/**
	 * Lays out a settings grid (labels in column 0, combo boxes in column 1) beside a titled value
	 * panel holding the units header, three label/field rows and a button row; both sit in one
	 * GridBag panel placed in the centre of this BorderLayout panel.
	 */
	public void buildGui() {

		TitledBorder titledBorder = new TitledBorder(BorderFactory
				.createEtchedBorder(Color.white, new Color(148, 145, 140)), m_strings.getString("measurementpanel.title"));

		JPanel pnlMeasurementType = new JPanel();

		// Initialize layout for the measurement type panel
		pnlMeasurementType.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		// Initialize item to be used on the panel
		JLabel lblResponseType = new JLabel(m_strings.getString("measurementpanel.label.response"));
		JLabel lblCompensationType = new JLabel(m_strings.getString("measurementpanel.label.compensation"));
		JLabel lblSubtractBlackLevel = new JLabel(m_strings.getString("measurementpanel.label.blacklevel"));

		m_cmbResponseType = new JComboBox();
		// Only SELECTED events are forwarded; a change of selection also fires DESELECTED for the
		// old item, which is ignored here so one change leads to at most one handler call.
		m_cmbResponseType.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
                if (m_bInitHandled) {
                    if (evt.getStateChange() == ItemEvent.SELECTED) {
                        onCmbResponseTypeSelected(evt);
                    }
                }
			}
		});

		m_cmbCompensationType = new JComboBox();
		m_cmbCompensationType.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
                if (m_bInitHandled) {
                    if (evt.getStateChange() == ItemEvent.SELECTED) {
                        onCmbCompensationTypeSelected(evt);
                    }
                }
			}
		});

		m_cmbSubtractBlackLevel = new JComboBox(new Object[] { OPT_ENABLED, OPT_DISABLED });
		m_cmbSubtractBlackLevel.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
                if (m_bInitHandled ) {
                    if (evt.getStateChange() == ItemEvent.SELECTED) {
                        onCmbSubtractBlackLevelChanged();
                    }
                }
			}
		});

		m_btnMeasure = new JButton(m_strings.getString("measurementpanel.button.measure"));
		m_btnMeasure.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
                if (m_bInitHandled) {
                    onBtnMeasureClicked();
                }
			}
		});

		// Unlike the Measure button, this listener does not check m_bInitHandled.
		m_btnMeasureBlackLevel = new JButton(m_strings.getString("calibration.blacklevels.button"));
		m_btnMeasureBlackLevel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onBtnMeasureBlackLevelClicked();
			}
		});

		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 5, 5);

		// Add items into grid
		pnlMeasurementType.add(lblResponseType, gbc);
		gbc.gridy++;
		pnlMeasurementType.add(lblCompensationType, gbc);
		gbc.gridy++;
		pnlMeasurementType.add(lblSubtractBlackLevel, gbc);

		// Switch to column 1 and restart at row 0 so each combo box lines up with its label in
		// column 0.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.gridy = 0;
		gbc.gridx = 1;

		pnlMeasurementType.add(m_cmbResponseType, gbc);
		gbc.gridy++;
		pnlMeasurementType.add(m_cmbCompensationType, gbc);
		gbc.gridy++;
		pnlMeasurementType.add(m_cmbSubtractBlackLevel, gbc);

		// Initialize panel for measured values
		m_pnlMeasuredValue = new JPanel();
		m_pnlMeasuredValue.setBorder(titledBorder);

		m_pnlMeasuredValue.setLayout(new GridBagLayout());
		GridBagConstraints gbc2 = new GridBagConstraints();

		JLabel lblUnits = new JLabel(m_strings.getString("measurementpanel.label.units"), JLabel.CENTER);

		// Placeholder text; updateLabels replaces it with the instrument's current measurement
		// labels during initUI.
		m_lblOne = new JLabel(" :");
		m_lblTwo = new JLabel(" :");
		m_lblThree = new JLabel(" :");

		// Read-only fields filled only by a measurement result or by clearMeasurement.
		m_txtOne = new JTextField (15);
		m_txtOne.setEditable(false);
		m_txtTwo = new JTextField (15);
		m_txtTwo.setEditable(false);
		m_txtThree = new JTextField (15);
		m_txtThree.setEditable(false);

		// The units header sits in row 0 and spans columns 1 and 2; the value labels and fields
		// below it use rows 1 to 3.
		gbc2.gridx = 1;
		gbc2.gridy = 0;
		gbc2.weightx = 0.2;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.anchor = GridBagConstraints.CENTER;
		gbc2.gridwidth = 2;
		gbc2.insets = new Insets(5, 5, 5, 5);

		m_pnlMeasuredValue.add(lblUnits, gbc2);

		gbc2.gridx = 0;
		gbc2.gridwidth = 1;
		gbc2.gridy++;
		gbc2.anchor = GridBagConstraints.WEST;
		m_pnlMeasuredValue.add(m_lblOne, gbc2);
		gbc2.gridy++;
		m_pnlMeasuredValue.add(m_lblTwo, gbc2);
		gbc2.gridy++;
		m_pnlMeasuredValue.add(m_lblThree, gbc2);

		gbc2.gridx++;
		gbc2.gridy = 1;
		gbc2.anchor = GridBagConstraints.CENTER;
		m_pnlMeasuredValue.add(m_txtOne, gbc2);
		gbc2.gridy++;
		m_pnlMeasuredValue.add(m_txtTwo, gbc2);
		gbc2.gridy++;
		m_pnlMeasuredValue.add(m_txtThree, gbc2);
		// The button row goes in row 4, spanning columns 0 and 1 under the labels and fields.
		gbc2.gridy++;
		gbc2.gridx = 0;
		gbc2.gridwidth = 2;

		// Add buttons into panel.
		JPanel buttonPnl = new JPanel();
		buttonPnl.setLayout(new GridBagLayout());
		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.gridx = 0;
		gbc3.gridy = 0;
		gbc3.insets = new Insets(2, 6, 2, 6);
		buttonPnl.add(m_btnMeasure, gbc3);
		gbc3.gridx++;
		buttonPnl.add(m_btnMeasureBlackLevel, gbc3);
		m_pnlMeasuredValue.add(buttonPnl, gbc2);

		// Add 2 panels into another panel
		JPanel wholePanel = new JPanel();
		GridBagConstraints gbcWholePanel = new GridBagConstraints();
		wholePanel.setLayout(new GridBagLayout());
		gbcWholePanel.fill = GridBagConstraints.HORIZONTAL;
		gbcWholePanel.insets = new Insets(10, 10, 10, 10);
		gbcWholePanel.weightx = 1.0;
		gbcWholePanel.weighty = 1.0;
		gbcWholePanel.gridx = 0;
		gbcWholePanel.gridy = 0;
		gbcWholePanel.anchor = GridBagConstraints.WEST;
		wholePanel.add(pnlMeasurementType, gbcWholePanel);
		gbcWholePanel.gridx++;
		wholePanel.add(m_pnlMeasuredValue, gbcWholePanel);

		this.setLayout(new BorderLayout());
		this.add(wholePanel, BorderLayout.CENTER);
	}

	/**
	 * m_bInitHandled is set to false first so the combo listeners ignore the selections made
	 * below, then set to true at the end so later user selections reach the handlers.
	 */
	public void initUI() {
		m_bInitHandled = false;
		initResponseTypesComboBox();
		initCompensationTypesComboBox();
		initSubtractBlackLevelComboBox();
		updateLabels(((InstrumentDtp94) m_inst).getCurrentMeasurementLabels());
		m_bInitHandled = true;
	}

	public void enableUI(final boolean bEnable) {
		m_cmbResponseType.setEnabled(bEnable);
		m_cmbCompensationType.setEnabled(bEnable);
		m_btnMeasure.setEnabled(bEnable);
		m_cmbSubtractBlackLevel.setEnabled(bEnable);
		m_btnMeasureBlackLevel.setEnabled(bEnable);
	}

	public void clearMeasurement() {
		m_txtOne.setText(BLANKED_FIELD);
		m_txtTwo.setText(BLANKED_FIELD);
		m_txtThree.setText(BLANKED_FIELD);
	}

	/**
	 * When the first label is "Y", each label gets a space after its colon, for example "Y: ". Any
	 * other first label gives a colon with no space, for example "X:". labels.get must supply
	 * indices 0 to 2.
	 */
	void updateLabels(final LabelSet labels) {
		if ("Y".equals(labels.get(0))) {
			m_lblOne.setText(labels.get(0) + ": ");
			m_lblTwo.setText(labels.get(1) + ": ");
			m_lblThree.setText(labels.get(2) + ": ");
		} else {
			m_lblOne.setText(labels.get(0) + ":");
			m_lblTwo.setText(labels.get(1) + ":");
			m_lblThree.setText(labels.get(2) + ":");
		}
	}

	/**
	 * If the instrument reports no response types (null or empty), a critical error is broadcast
	 * and the combo box is left unchanged. Otherwise the items are replaced and the instrument's
	 * current type is selected.
	 */
	protected void initResponseTypesComboBox() {
		InstrumentDtp94 inst = (InstrumentDtp94) m_inst;
		Object objArray[];
		objArray = inst.getSupportedResponseTypes();
		if (objArray == null || objArray.length == 0) {
			SourceCode sc = new SourceCode();
			m_inst.broadcastCriticalError(m_strings.getString("measurementpanel.getresponse.error"), sc.getModuleName(), sc
					.getModuleLineNumber());
		} else {
			// Initialize combobox with supported items
			m_cmbResponseType.removeAllItems();
			for (int i = 0; i < objArray.length; i++) {
				m_cmbResponseType.addItem(objArray[i]);
			}
			try {
				// Any exception thrown while reading or selecting the current type is reported as
				// a critical error instead of being thrown out of initUI.
				m_cmbResponseType.setSelectedItem(inst.getCurrentResponseType());
			} catch (Exception e) {
				SourceCode sc = new SourceCode();
				m_inst.broadcastCriticalError(m_strings.getString("measurementpanel.initresponse.error"), sc.getModuleName(), sc.getModuleLineNumber());
			}
		}
	}

	/**
	 * Same flow as the response-type loader, but for compensation types.
	 */
	protected void initCompensationTypesComboBox() {
		InstrumentDtp94 inst = (InstrumentDtp94) m_inst;
		Object objArray[];
		objArray = inst.getSupportedCompensationTypes();
		if (objArray == null || objArray.length == 0) {
			SourceCode sc = new SourceCode();
			m_inst.broadcastCriticalError("measurementpanel.initcompensation.error", sc.getModuleName(), sc
					.getModuleLineNumber());
		} else {
			// Initialize combobox with supported items
			m_cmbCompensationType.removeAllItems();
			for (int i = 0; i < objArray.length; i++) {
				m_cmbCompensationType.addItem(objArray[i]);
			}
			try {
				m_cmbCompensationType.setSelectedItem(inst.getCurrentCompensationType());
			} catch (Exception e) {
				SourceCode sc = new SourceCode();
				m_inst.broadcastCriticalError(m_strings.getString("measurementpanel.getcompensation.error"), sc
						.getModuleName(), sc.getModuleLineNumber());
			}
		}
	}

	/**
	 * Maps the instrument's boolean to the combo index: true selects 0 (Enabled) and false selects
	 * 1 (Disabled).
	 */
	protected void initSubtractBlackLevelComboBox() {

		InstrumentDtp94 inst = (InstrumentDtp94) m_inst;
		try {

			if (inst.getCurrentSubtractBlackLevel()){
				m_cmbSubtractBlackLevel.setSelectedIndex(0);
			}
			else{
				m_cmbSubtractBlackLevel.setSelectedIndex(1);
			}
		} catch (Exception e) {
			SourceCode sc = new SourceCode();
			m_inst.broadcastCriticalError(m_strings.getString("measurementpanel.initsubtractblackpoint.error"), sc.getModuleName(),
					sc.getModuleLineNumber());
		}
	}

	/**
	 * construct returns either the MeasurementDtp94 read from the instrument or the string
	 * "Exception"; finished tells the two apart by type.
	 */
	void onBtnMeasureClicked() {
		m_worker = new SwingWorker() {

			public Object construct() {
				turnOnWaitCursor();
				enableUI(false);
				m_inst.broadcastBusyStartedEvent();
				String strError = m_strings.getString("measurementpanel.measurement.error.part1");

				try {
					return ((InstrumentDtp94) m_inst).measure();

				} catch (InstrumentStatusCodeException ex) {
					SourceCode sc = new SourceCode();
					DeviceErrorManager errorManager = new DeviceErrorManager(m_inst.getResourceBundle(), m_inst);
					m_inst.broadcastCriticalError(strError + errorManager.getError(ex.getStatusCode()), sc.getModuleName(), sc.getModuleLineNumber());
					m_inst.clearErrors();
					return "Exception";
				} catch (MeasurementParseException ex) {
					String msrError = strError + m_strings.getString("measurementpanel.measurement.error.part2") + ex.getData();
					SourceCode sc = new SourceCode();
					m_inst.broadcastCriticalError(msrError, sc.getModuleName(), sc.getModuleLineNumber());
					return "Exception";
				} catch (Exception exception) {
					SourceCode sc = new SourceCode();
					m_inst.broadcastCriticalError(strError, sc.getModuleName(), sc.getModuleLineNumber());
					return "Exception";
				}
			}

			// Controls are re-enabled before the result is checked. Values 0, 1 and 2 of a
			// measurement fill the three fields in order, and any other result blanks them, so old
			// values never stay visible after a failed reading.
			public void finished() {
				enableUI(true);
				turnOffWaitCursor();
				m_inst.broadcastBusyEndedEvent();
				if (get() instanceof MeasurementDtp94) {
					MeasurementDtp94 measurement = (MeasurementDtp94) get();
					m_txtOne.setText(measurement.getValue(0));
					m_txtTwo.setText(measurement.getValue(1));
					m_txtThree.setText(measurement.getValue(2));
				} else {
					clearMeasurement();
				}
				if (get().toString().equals("Exception")) {
					;
				}

			}
		};

		m_worker.start();
	}

	void onBtnMeasureBlackLevelClicked() {
		m_worker = new BlackLevelCalibrationWorker(this);

		m_worker.start();
	}

	/**
	 * The item is cast to CmdOption, so the combo box must hold only CmdOption objects. An option
	 * without an RCI command is ignored.
	 */
	void onCmbResponseTypeSelected(ItemEvent evt) {
		final CmdOption cmdOption = (CmdOption) evt.getItem();
		if (cmdOption == null || cmdOption.getRciCmd() == null) {
			return;
		}

		// Identity comparison: selecting the option the instrument already reports as current does
		// nothing. This also stops the resync in ResponseTypeWorker from starting a second worker.
		if (cmdOption == ((InstrumentDtp94) m_inst).getCurrentResponseType()) {
			return;
		}

		m_worker = new ResponseTypeWorker(this, cmdOption);

		m_worker.start();
	}

	void onCmbCompensationTypeSelected(ItemEvent evt) {
		final CmdOption cmdOption = (CmdOption) evt.getItem();
		if (cmdOption == null || cmdOption.getRciCmd() == null) {
			return;
		}

		if (cmdOption == ((InstrumentDtp94) m_inst).getCurrentCompensationType()) {
			return;
		}

		m_worker = new CompensationTypeWorker(this, cmdOption);
		m_worker.start();
	}

	/**
	 * The selected item is read when construct runs, and only the exact string OPT_ENABLED gives
	 * true; any other item sends false.
	 */
	void onCmbSubtractBlackLevelChanged() {
		m_worker = new SwingWorker() {
			
			public Object construct() {
				turnOnWaitCursor();
				enableUI(false);
				m_inst.broadcastBusyStartedEvent();
				String strError = m_strings.getString("measurementpanel.selectsubtractblacklevel.error");
				
				try {
					((InstrumentDtp94) m_inst).setSubtractBlackLevel( OPT_ENABLED.equals(m_cmbSubtractBlackLevel.getSelectedItem()) );
					return "Ok";
				} catch (InstrumentStatusCodeException ex) {
					SourceCode sc = new SourceCode();
					DeviceErrorManager errorManager = new DeviceErrorManager(m_inst.getResourceBundle(), m_inst);
					m_inst.broadcastCriticalError(strError + errorManager.getError(ex.getStatusCode()), sc.getModuleName(), sc.getModuleLineNumber());
					m_inst.clearErrors();
					return "Exception";
				} catch (Exception exception) {
					SourceCode sc = new SourceCode();
					m_inst.broadcastCriticalError(strError, sc.getModuleName(), sc.getModuleLineNumber());
					return "Exception";
				}
			}
			
			public void finished() {
				enableUI(true);
				turnOffWaitCursor();
				m_inst.broadcastBusyEndedEvent();
				if (get().toString().equals("Exception")) {
					;
				}
			}
		};
		
		m_worker.start();
	}

	/**
	 * A null event is ignored. Restored defaults reload all three combo boxes and the labels
	 * before blanking the values; a clear-measurement event only blanks them. Every path returns
	 * true.
	 */
	public boolean onFramework(final FrameworkEvent frameworkEvent) {

		if (frameworkEvent == null) {
            return true;
        }

		// Check which kind of framework event we have:
		int id = frameworkEvent.getId();
		if (id == InstrumentDtp94.DEFAULTS_RESTORED_EVENT) {
			initUI();
			clearMeasurement();
		} else if (id == InstrumentDtp94.CLEAR_MEASUREMENT_EVENT) {
			clearMeasurement();
		}

		return true;
	}

	/**
	 * The panel must already be inside a component hierarchy whose root is a FrmToolCrib, or the
	 * lookup fails at the first step.
	 */
	public void addListenerToTerminalButton() {
		if (m_bAttachedListenerToTerminalButton) {
			return;
		}

		try {

			// Find the frame
			Container p = getParent();
			if (p == null) {
				throw new Exception("We don't have a container?");
			}

			// Walk up to the root container, which must be the tool crib frame.
			while (p.getParent() != null) {
				p = p.getParent();
			}

			if (!(p instanceof FrmToolCrib)) {
				throw new Exception("Top frame was of unexpected class " + p.getClass().getName());
			}

			FrmToolCrib crib = (FrmToolCrib) p;

			// Get the toolbar
			Component[] childs = crib.getContentPane().getComponents();
			JToolBar toolBar = null;
			// Scans the whole content pane; if there is more than one JToolBar, the last one found
			// is used.
			for (int i = 0; i < childs.length; i++) {
				if (childs[i] instanceof JToolBar) {
					toolBar = (JToolBar) childs[i];
				}
			}
			if (toolBar == null) {
				throw new Exception("Could not locate the toolbar");
			}

			// Get the terminal button
			childs = toolBar.getComponents();
			JButton termButton = null;
			for (int i = 0; i < childs.length; i++) {
				// The button is found by its component name, and the match is cast to JButton, so
				// a component with that name must be a JButton.
				if ("m_btnShowTerminal".equals(childs[i].getName())) {
					termButton = (JButton) childs[i];
				}
			}
			if (termButton == null) {
				throw new Exception("Could not locate the Terminal button in the toolbar");
			}

			// Attach an action listener
			ActionListener al = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					clearMeasurement();
				}
			};
			termButton.addActionListener(al);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.err.println("OOPSS");
		}

		m_bAttachedListenerToTerminalButton = true;
	}

	/**
	 * Standalone preview: the stub instrument ignores listener registration and prints each
	 * command instead of talking to a device, returning a null response.
	 */
	public static void main(String[] args) throws Exception {
		// Prototype

		JFrame frame = new JFrame("Prototyping");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		InstrumentDtp94 inst = new InstrumentDtp94() {
			public boolean addFrameworkListener(IFrameworkListener listy, boolean b) {
				return true;
			}

			public InstrumentResponse sendAndReceiveTimeout(final String strCmd, final int iTimeout) throws InstrumentSendAndReceiveException, NullPointerException {
				System.out.println("sendAndReceive [" + strCmd + "]");
				return null;
			}
		};

		PnlMeasurementDtp94 panel = new PnlMeasurementDtp94(inst);
		frame.getContentPane().add(panel);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Static worker holding an explicit panel reference; it reaches the panel's package-visible
	 * fields through that reference.
	 */
	private static class BlackLevelCalibrationWorker extends SwingWorker {
		private final PnlMeasurementDtp94 panel;

		BlackLevelCalibrationWorker(PnlMeasurementDtp94 panel) {
			this.panel = panel;
		}

		@Override
		public Object construct() {
			panel.turnOnWaitCursor();
			panel.enableUI(false);
			panel.m_inst.broadcastBusyStartedEvent();
			String strError = panel.m_strings.getString("calibration.blacklevels.error");
			String result;
			try {
				// Instrument errors are cleared before calibration starts, and cleared again after
				// a status-code failure.
				panel.m_inst.clearErrors();
				((InstrumentDtp94) panel.m_inst).calibrateBlackPoint();
				result = "Ok";
			} catch (InstrumentStatusCodeException exc) {
				SourceCode sc = new SourceCode();
				DeviceErrorManager errorManager = new DeviceErrorManager(panel.m_inst.getResourceBundle(), panel.m_inst);
				panel.m_inst.broadcastCriticalError(strError + errorManager.getError(exc.getStatusCode()), sc.getModuleName(), sc.getModuleLineNumber());
				panel.m_inst.clearErrors();
				result = "Exception";
			} catch (Exception exc) {
				SourceCode sc = new SourceCode();
				panel.m_inst.broadcastCriticalError(strError, sc.getModuleName(), sc.getModuleLineNumber());
				result = "Exception";
			} finally {
			}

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

	/**
	 * Sends the chosen response type, then always resyncs the combo box with whatever the
	 * instrument reports as current, so a failed change puts back the previous choice.
	 */
	private static class ResponseTypeWorker extends SwingWorker {
		private final PnlMeasurementDtp94 panel;
		private final CmdOption cmdOption;

		ResponseTypeWorker(PnlMeasurementDtp94 panel, CmdOption cmdOption) {
			this.panel = panel;
			this.cmdOption = cmdOption;
		}

		@Override
		public Object construct() {
			panel.turnOnWaitCursor();
			panel.enableUI(false);
			panel.m_inst.broadcastBusyStartedEvent();
			String strError = panel.m_strings.getString("measurementpanel.selectresponse.error");
			String result;
			try {
				((InstrumentDtp94) panel.m_inst).setResponseType(cmdOption);
				result = "Ok";
			} catch (Exception exc) {
				SourceCode sc = new SourceCode();
				panel.m_inst.broadcastCriticalError(strError, sc.getModuleName(), sc.getModuleLineNumber());
				result = "Exception";
			} finally {
				// Runs on success and on failure alike. The SELECTED event this may fire reaches
				// onCmbResponseTypeSelected, which returns early because the option is identical
				// to the current one.
				panel.m_cmbResponseType.setSelectedItem(((InstrumentDtp94) panel.m_inst).getCurrentResponseType());
			}

			return result;
		}

		@Override
		public void finished() {
			panel.enableUI(true);
			panel.turnOffWaitCursor();
			panel.m_inst.broadcastBusyEndedEvent();
			LabelSet labels = ((InstrumentDtp94) panel.m_inst).getCurrentMeasurementLabels();
			panel.updateLabels(labels);
			if (get().toString().equals("Exception")) {
			}
		}
	}

	/**
	 * Same as ResponseTypeWorker for compensation types, except that status codes are translated
	 * and cleared, and finished does not refresh the labels.
	 */
	private static class CompensationTypeWorker extends SwingWorker {
		private final PnlMeasurementDtp94 panel;
		private final CmdOption cmdOption;

		CompensationTypeWorker(PnlMeasurementDtp94 panel, CmdOption cmdOption) {
			this.panel = panel;
			this.cmdOption = cmdOption;
		}

		@Override
		public Object construct() {
			panel.turnOnWaitCursor();
			panel.enableUI(false);
			panel.m_inst.broadcastBusyStartedEvent();
			String strError = panel.m_strings.getString("measurementpanel.selectcompensation.error");
			String result;
			try {
				((InstrumentDtp94) panel.m_inst).setCompensationType(cmdOption);
				result = "Ok";
			} catch (InstrumentStatusCodeException exc) {
				SourceCode sc = new SourceCode();
				DeviceErrorManager errorManager = new DeviceErrorManager(panel.m_inst.getResourceBundle(), panel.m_inst);
				panel.m_inst.broadcastCriticalError(strError + errorManager.getError(exc.getStatusCode()), sc.getModuleName(), sc.getModuleLineNumber());
				panel.m_inst.clearErrors();
				result = "Exception";
			} catch (Exception exc) {
				SourceCode sc = new SourceCode();
				panel.m_inst.broadcastCriticalError(strError, sc.getModuleName(), sc.getModuleLineNumber());
				result = "Exception";
			} finally {
				// Resyncs the combo box with the instrument's current compensation type whatever
				// the outcome; the handler's identity check keeps this from starting another
				// worker.
				panel.m_cmbCompensationType.setSelectedItem(((InstrumentDtp94) panel.m_inst).getCurrentCompensationType());
			}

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

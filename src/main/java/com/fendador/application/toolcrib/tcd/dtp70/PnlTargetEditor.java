/*
 * Builds and drives a Swing form for editing a Target: its descriptor, print conditions,
 * manufacturer, UV filter, sample backing, units factor, page size and sheet count.
 * getConfigComponent must run first, because it and the two panel builders it calls create every
 * field that the other methods read. setEditorObject stores the target and fills the form through
 * updateGUI, applyChanges checks the units factor and writes the form back, and isModified
 * compares the form with the target field by field. onUnitsChanged keeps the units combo and its
 * text field in step, and the add-sheet button applies pending edits before it asks the target for
 * a new sheet.
 */
package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.xdsiii.instrument.dtp70.TDLAccessException;
import com.fendador.xdsiii.instrument.dtp70.Target;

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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PnlTargetEditor extends PnlEditorBase {

	public PnlTargetEditor(ActionListener listener, ITCErrorSender sender) {
		super(listener, sender);
	}


	// builds the target configuration panel together with the
	// sheet count and page size panels
	public Component getConfigComponent() {
		// make the panel
		JPanel pnlTDLProps = new JPanel();

		// make components
		JLabel lblDescriptor = 
			new JLabel(m_strings.getString("tdlprops.descriptor"));
		JLabel lblPrintConditions = 
			new JLabel(m_strings.getString("tdlprops.printconditions"));
		JLabel lblManufacturer = 
			new JLabel(m_strings.getString("tdlprops.manufacturer"));
		JLabel lblUVFilter = 
			new JLabel(m_strings.getString("tdlprops.uvfilter"));
		JLabel lblSampleBacking = 
			new JLabel(m_strings.getString("tdlprops.samplebacking"));
		JLabel lblUnits =
			new JLabel(m_strings.getString("targetprops.units"));

		// make text fields
		m_txtDescriptor = new JTextField();
		// setFocusListener is applied to each of these fields, including the sheet count field,
		// which getCountPanel later makes read-only and unfocusable.
		setFocusListener(m_txtDescriptor);
		
		m_txtPrintConditions = new JTextField();
		setFocusListener(m_txtPrintConditions);

		m_txtManufacturer = new JTextField();
		setFocusListener(m_txtManufacturer);
		
		m_txtNumSheets = new JTextField();
		setFocusListener(m_txtNumSheets);
		
		m_txtUnits = new JTextField();
		setFocusListener(m_txtUnits);
		
		// create combo boxes
		m_cboUVFilter = new JComboBox(new String[] {"Off", "On"});
		// Combo order matters because the selected index is what gets stored on the target, so
		// "Off" and "Black" stand for 0 and "On" and "White" for 1, and updateGUI selects the item
		// by the target's stored value.
		m_cboSampleBacking = new JComboBox(new String[] {"Black", "White"});
		// These three strings are both the combo items and the values that updateGUI and
		// onUnitsChanged match against, so changing a label here changes every match.
		m_strUnitsMM = "mm";
		m_strUnitsInches = "in";
		m_strUnitsUser = "Custom";
		m_cboUnits = new JComboBox(new String[] {m_strUnitsMM, 
		                                         m_strUnitsInches, 
		                                         m_strUnitsUser});
		
		m_cboUnits.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The handler defers onUnitsChanged to a later turn of the event queue, so it
				// reads the selection only after the current event has finished.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						onUnitsChanged();
					}
				});
			}
		});
		
		// set component sizes
		m_txtDescriptor.setBorder(BorderFactory.createEtchedBorder());
		// All inputs share a 60 by 21 minimum and preferred size so the grid columns line up.
		m_txtDescriptor.setMinimumSize(new Dimension(60, 21));
		m_txtDescriptor.setPreferredSize(new Dimension(60, 21));
		m_txtPrintConditions.setBorder(BorderFactory.createEtchedBorder());
		m_txtPrintConditions.setMinimumSize(new Dimension(60, 21));
		m_txtPrintConditions.setPreferredSize(new Dimension(60, 21));
		m_txtManufacturer.setBorder(BorderFactory.createEtchedBorder());
		m_txtManufacturer.setMinimumSize(new Dimension(60, 21));
		m_txtManufacturer.setPreferredSize(new Dimension(60, 21));
		m_cboUVFilter.setMinimumSize(new Dimension(60, 21));
		m_cboUVFilter.setPreferredSize(new Dimension(60, 21));
		m_cboSampleBacking.setMinimumSize(new Dimension(60, 21));
		m_cboSampleBacking.setPreferredSize(new Dimension(60, 21));
		m_cboUnits.setMinimumSize(new Dimension(60, 21));
		m_cboUnits.setPreferredSize(new Dimension(60, 21));
		m_txtUnits.setBorder(BorderFactory.createEtchedBorder());
		m_txtUnits.setMinimumSize(new Dimension(60, 21));
		m_txtUnits.setPreferredSize(new Dimension(60, 21));
		
		TitledBorder titleBorder = new TitledBorder(
			BorderFactory.createEtchedBorder(Color.white, 
				new Color(148, 145, 140)), 
				m_strings.getString("targetprops.title"));
		
		// setup the layout manager
		pnlTDLProps.setLayout(new GridBagLayout());
		pnlTDLProps.setBorder(titleBorder);

		GridBagConstraints gbc = new GridBagConstraints
		(
			0,
			0,
			1,
			1,
			0.5,
			0.0,
			GridBagConstraints.WEST,
			GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0),
			8,
			1
		);
		
		// add it to the panel
		pnlTDLProps.add(lblDescriptor, gbc);
		// Labels fill column 0, rows 0 to 5, in the same order as their inputs in column 1.
		gbc.gridy++;
		pnlTDLProps.add(lblPrintConditions, gbc);
		gbc.gridy++;
		pnlTDLProps.add(lblManufacturer, gbc);
		gbc.gridy++;
		pnlTDLProps.add(lblUVFilter, gbc);
		gbc.gridy++;
		pnlTDLProps.add(lblSampleBacking, gbc);
		gbc.gridy++;
		pnlTDLProps.add(lblUnits, gbc);
		gbc.gridx++;
		gbc.gridy = 0;
		// Inputs span two columns so they match the units row, where the combo and its factor
		// field take one of those columns each.
		gbc.gridwidth = 2;
		pnlTDLProps.add(m_txtDescriptor, gbc);
		gbc.gridy++;
		pnlTDLProps.add(m_txtPrintConditions, gbc);
		gbc.gridy++;
		pnlTDLProps.add(m_txtManufacturer, gbc);
		gbc.gridy++;
		pnlTDLProps.add(m_cboUVFilter, gbc);
		gbc.gridy++;
		pnlTDLProps.add(m_cboSampleBacking, gbc);
		gbc.gridy++;
		gbc.gridwidth = 1;
		pnlTDLProps.add(m_cboUnits, gbc);
		gbc.gridx++;
		pnlTDLProps.add(m_txtUnits, gbc);
		
		// Stacks the target properties panel above a row that holds the sheet count panel and the
		// page size panel.
		JPanel fred = new JPanel();
		fred.setLayout(new BoxLayout(fred, BoxLayout.Y_AXIS));
		fred.add(pnlTDLProps);
		
		JPanel psuedoSheetPanel = new JPanel();
		GridBagConstraints gbc2 = new GridBagConstraints
		(
			0,
			0,
			1,
			1,
			0.5,
			0.0,
			GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0),
			8,
			1
		);
		
		psuedoSheetPanel.setLayout(new GridBagLayout());
		
		psuedoSheetPanel.add(getCountPanel(), gbc2);
		gbc2.gridx++;
		psuedoSheetPanel.add(getPageSizePanel(), gbc2);
		
		fred.add(psuedoSheetPanel);
		
		return fred;
	} // end - getConfigComponent()


	/**
	 * Called from getConfigComponent after m_txtNumSheets has been created there; it turns that
	 * field into a read-only display and wires the add-sheet button.
	 */
	Component getCountPanel() {
		// make & setup components
		JLabel lblNumSheets = 
			new JLabel(m_strings.getString("tdlprops.numsheets"));
			
		Font font = new Font("SanSerif", Font.BOLD, 12);
		m_txtNumSheets.setBorder(BorderFactory.createEtchedBorder());
		// The count changes only through the button, so the field takes neither focus nor edits.
		m_txtNumSheets.setRequestFocusEnabled(false);
		m_txtNumSheets.setFocusable(false);
		m_txtNumSheets.setEditable(false);
		m_txtNumSheets.setOpaque(false);
		m_txtNumSheets.setMinimumSize(new Dimension(60, 21));
		m_txtNumSheets.setPreferredSize(new Dimension(60, 21));

		Box topLine = new Box(BoxLayout.X_AXIS);
		topLine.add(lblNumSheets);
		topLine.add(Box.createHorizontalStrut(5));
		topLine.add(m_txtNumSheets);

		m_btnAddSheet = new JButton(
		    m_strings.getString("targetprops.button.addsheet.text"));
		m_btnAddSheet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent cmd) {
				onAddSheet();
			}
		});

		Border border = BorderFactory.createEtchedBorder(Color.white, 
			new Color(148, 145, 140));
		JPanel pnlCount = new JPanel();
		pnlCount.setBorder(border);
		pnlCount.setLayout(new GridBagLayout());

		// The bottom inset of 9 pixels separates the count line from the button below it.
		GridBagConstraints gbc = new GridBagConstraints
		(
			0,
			0,
			1,
			1,
			0.5,
			0.0,
			GridBagConstraints.CENTER,
			GridBagConstraints.NONE,
			new Insets(0, 0, 9, 0),
			8,
			5
		);
		gbc.gridx = 0;
		gbc.gridy = 0;
		pnlCount.add(topLine, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		pnlCount.add(m_btnAddSheet, gbc);

		return pnlCount;
	} // end - getCountPanel()


	/**
	 * The sheet height and width fields are created here, so updateGUI and applyChanges depend on
	 * this method having run through getConfigComponent.
	 */
	JPanel getPageSizePanel() {
		GridBagConstraints gbc = new GridBagConstraints();
		// make title border
		TitledBorder pageTitleBorder = new TitledBorder(
			 BorderFactory.createEtchedBorder(Color.white, 
			 	new Color(148, 145, 140)), 
			 m_strings.getString("sheetprops.pagetitle"));
			
		// make components
		JLabel lblPageHeight =
			new JLabel(m_strings.getString("targetprops.pageheight"));
		JLabel lblPageWidth =
			new JLabel(m_strings.getString("targetprops.pagewidth"));
		m_txtSheetHeight = new JTextField();
		// Selecting all text on focus lets the user overwrite a formatted value such as "210.00"
		// in one go.
		m_txtSheetHeight.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				m_txtSheetHeight.selectAll();
			}
			public void focusLost(FocusEvent e) {
			}
		});
		m_txtSheetWidth = new JTextField();
		m_txtSheetWidth.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				m_txtSheetWidth.selectAll();
			}
			public void focusLost(FocusEvent e) {
			}
		});
		
		// set sizes
		m_txtSheetHeight.setBorder(BorderFactory.createEtchedBorder());
		m_txtSheetHeight.setMinimumSize(new Dimension(60, 21));
		m_txtSheetHeight.setPreferredSize(new Dimension(60, 21));
		m_txtSheetWidth.setBorder(BorderFactory.createEtchedBorder());
		m_txtSheetWidth.setMinimumSize(new Dimension(60, 21));
		m_txtSheetWidth.setPreferredSize(new Dimension(60, 21));
		
		// build the panels
		JPanel pnlPageSize = new JPanel();
		pnlPageSize.setLayout(new GridBagLayout());
		pnlPageSize.setBorder(pageTitleBorder);
			
		gbc.gridx = 0;
		gbc.gridy = 0;
		pnlPageSize.add(lblPageHeight, gbc);
		gbc.gridy++;
		pnlPageSize.add(lblPageWidth, gbc);
		gbc.gridx++;
		gbc.gridy = 0;
		pnlPageSize.add(m_txtSheetHeight, gbc);
		gbc.gridy++;
		pnlPageSize.add(m_txtSheetWidth, gbc);

		return pnlPageSize;
	} // end - getPageSizePanel()
	
	
	/** applies pending changes and adds a sheet to the target
	*
	*/
	void onAddSheet() {
		try {
			// Edits are applied first, and if the units or a page size is rejected, no sheet is
			// added and the form keeps the user's text. After a sheet is added, updateGUI
			// refreshes the count (for example from 2 to 3) and reloads every other field from the
			// target.
			if(applyChanges()) {
				m_target.addSheet();
				updateGUI();
			}
		} catch(TDLAccessException ex) {
			// Access failures from either applying the edits or adding the sheet go to onAddFailed
			// with the label "Sheet".
			onAddFailed("Sheet", ex);
		}
	} // end - onAddSheet()
	
	
	/**
	 * Returns false without touching the target when the units factor is rejected, and false after
	 * an error dialog when a page size does not parse. Returns true once every value is written.
	 */
	public boolean applyChanges() throws TDLAccessException {
		if(!validateUnits())
			return false;
			
		// These five values and the units factor are written before the sizes are parsed, so they
		// stay on the target even when a size then fails to parse.
		m_target.setDescriptor(getDescriptor());
		m_target.setPrintConditions(getPrintConditions());
		m_target.setManufacturer(getManufacturer());
		m_target.setUVFilter(getUVFilter());
		m_target.setSampleBacking(getSampleBacking());
		try {
			m_target.setUnits(getUnits());
			// Width and height text both go through PnlSheetEditor.parseNumber, and a
			// NumberFormatException from either one ends in the catch below.
			double w = PnlSheetEditor.parseNumber(getSheetWidth());
			double h = PnlSheetEditor.parseNumber(getSheetHeight());
			m_target.setSheetHeight(h);
			m_target.setSheetWidth(w);
		} catch(NumberFormatException ex) {
			logger.log(Level.WARNING, "Bad target values in GUI", ex);
			JOptionPane.showMessageDialog
			(
				this,
				m_strings.getString("formateditor.invalid"),
				m_strings.getString("formateditor.invalid.caption"),
				JOptionPane.ERROR_MESSAGE
			);
			return false;
		}
		return true;
	}
	
	/**
	 * Accepts only a factor that parses and is above zero: "25.4" passes, while "0", "-1", "" and
	 * "abc" each show the units error dialog and return false.
	 */
	boolean validateUnits() {
		boolean ret = true;
		double units = 0.0;
		try {
			units = getUnits();
			if(units <= 0)
				ret = false;
		} catch(NumberFormatException ex) {
			ret = false;
		}
		
		if(!ret)
			onInvalidUnits();
		   
		return ret;
	}
	
	void onInvalidUnits() {
		JOptionPane.showMessageDialog
		(
			this,
			m_strings.getString("targetprops.units.error.text"),
			m_strings.getString("targetprops.units.error.title"),
			JOptionPane.ERROR_MESSAGE
		);
	}

	
	/**
	 * Any difference returns true, and so does units text that cannot be parsed, so a caller
	 * treats bad input as unsaved work.
	 */
	public boolean isModified() throws TDLAccessException {
		double width = m_target.getSheetWidth();
		double height = m_target.getSheetHeight();
		
		// Sizes are compared as text. A stored width of 210.0 formats as "210.00", so a field
		// reading "210" counts as modified even though the number is the same.
		DecimalFormat formatter = new DecimalFormat("0.00");
		
			// check units first - can't call getUnits on entry until
			// units have been verified, hence this check
		try {
			// Units are compared as numbers and before everything else, so a custom factor typed
			// as "2.00" equals a stored 2.0.
			double u = getUnits();
			if(u != m_target.getUnits())
				return true;
		} catch(NumberFormatException ex) {
			logger.log(Level.WARNING, 
				new StringBuffer()
					.append("Couldn't parse user-entered units converter [")
					.append(m_txtUnits.getText())
					.append("]")
					.toString(),
				ex);
			return true;
		}
		
		// Text fields must match exactly, case and spaces included, while the combos are compared
		// by index against the stored ints.
		if((getDescriptor().equals(m_target.getDescriptor())) &&
			(getPrintConditions().equals(m_target.getPrintConditions())) &&
			(getManufacturer().equals(m_target.getManufacturer())) &&
			(getUVFilter() == m_target.getUVFilter()) &&
			(getSampleBacking() == m_target.getSampleBacking()) &&
			(getSheetWidth().equals(formatter.format(width))) &&
			(getSheetHeight().equals(formatter.format(height)))) {
			return false;
		}
		
		return true;
	} // end - isModified()

	public void setEditorObject(Object object) throws TDLAccessException {
		// A null argument or any other type fails the instanceof test and throws
		// IllegalArgumentException, which leaves the previous target in place.
		if(object instanceof Target) {
			m_target = (Target)object;
			updateGUI();
		} else {
			throw new IllegalArgumentException("Wrong object type");
		}
		
	} // end - setEditorObject(Object)
	
	
	public void updateGUI() throws TDLAccessException {
		m_txtDescriptor.setText(m_target.getDescriptor());
		m_txtPrintConditions.setText(m_target.getPrintConditions());
		m_txtManufacturer.setText(m_target.getManufacturer());
		m_txtNumSheets.setText(m_target.getNumSheets() + "");

		// setSelectedIndex throws IllegalArgumentException if the stored value is anything other
		// than 0 or 1, the only indices these combos hold.
		m_cboUVFilter.setSelectedIndex(m_target.getUVFilter());
		m_cboSampleBacking.setSelectedIndex(m_target.getSampleBacking());
		// Sizes get the same "0.00" pattern that isModified uses, so a freshly loaded form reports
		// no size change.
		DecimalFormat formatter = new DecimalFormat("0.00");
		double h = m_target.getSheetHeight();
		double w = m_target.getSheetWidth();
		m_txtSheetHeight.setText(formatter.format(h));
		m_txtSheetWidth.setText(formatter.format(w));
		
		double units = m_target.getUnits();
		// The comparison is exact: a stored factor must equal 25.4 or 1.0 to select inches or mm.
		// Any other value, such as 2.5, selects Custom and shows "2.5" in an editable field.
		if(units == UNITS_INCHES) {
			m_cboUnits.setSelectedItem(m_strUnitsInches);
			m_txtUnits.setEnabled(false);
			m_txtUnits.setText("25.4");
		} else if(units == UNITS_MM) {
			m_cboUnits.setSelectedItem(m_strUnitsMM);
			m_txtUnits.setEnabled(false);
			m_txtUnits.setText("1");
		} else {
			m_cboUnits.setSelectedItem(m_strUnitsUser);
			m_txtUnits.setEnabled(true);
			m_txtUnits.setText(units + "");
		}
	} // end - updateGUI()

	public Object getEditorObject() {
		return m_target;
	}

// constants
	static double UNITS_INCHES = 25.4;
	/**
	 * These are the factors that updateGUI matches to the inches and mm choices; onUnitsChanged
	 * writes the same numbers as text.
	 */
	static double UNITS_MM = 1.0;

// attributes
	JTextField m_txtDescriptor;
	JTextField m_txtPrintConditions;
	JTextField m_txtManufacturer;
	JTextField m_txtNumSheets;
	JTextField m_txtSheetHeight;
	JTextField m_txtSheetWidth;
	JComboBox m_cboUVFilter;
	JComboBox m_cboSampleBacking;
	JComboBox m_cboUnits;
	JTextField m_txtUnits;
	String m_strUnitsMM;
	String m_strUnitsInches;
	String m_strUnitsUser;
	JButton m_btnAddSheet;
	/**
	 * Set by setEditorObject and null until then, so the methods that read the target need it set
	 * first.
	 */
	Target m_target;

	public static void main(String[] args) {
	}

	public String getDescriptor() {
		return m_txtDescriptor.getText();
	}
	
	public String getPrintConditions() {
		return m_txtPrintConditions.getText();
	}
	
	public String getManufacturer() {
		return m_txtManufacturer.getText();
	}
	
	/**
	 * Returns the combo index, 0 or 1, rather than the label.
	 */
	public int getUVFilter() {
		return m_cboUVFilter.getSelectedIndex();
	}
	
	public int getSampleBacking() {
		return m_cboSampleBacking.getSelectedIndex();
	}

	/**
	 * Throws NumberFormatException for empty or non-numeric text, and the callers catch it instead
	 * of checking the text first.
	 */
	public double getUnits() {
		return Double.parseDouble(m_txtUnits.getText());
	}
	
	public String getSheetHeight() {
		return m_txtSheetHeight.getText();
	}
	
	public String getSheetWidth() {
		return m_txtSheetWidth.getText();
	} 
	
	/** callback for changes to the units combo box
	*/
	void onUnitsChanged() {
		// Inches and mm fix the factor text and disable the field. Custom re-enables the field and
		// shows the target's stored factor, so switching away and back discards any typed text.
		if(m_strUnitsInches.equals(m_cboUnits.getSelectedItem())) {
			m_txtUnits.setText("25.4");
			m_txtUnits.setEnabled(false);
		} else if(m_strUnitsMM.equals(m_cboUnits.getSelectedItem())) {
			m_txtUnits.setEnabled(false);
			m_txtUnits.setText("1");
		} else {
			m_txtUnits.setEnabled(true);
			try {
				m_txtUnits.setText(m_target.getUnits() + "");
			} catch(TDLAccessException ex) {
				System.err.println("PnlTargetEditor:onUnitsChanged():" +
					"Could not read from the adapter");
				// On a read failure the field shows "0.0", which validateUnits rejects because it
				// is not above zero, so the user must type a factor before applying.
				m_txtUnits.setText("0.0");
			}
		}
	} // end - onUnitsChanged()
	
	/**
	 * Receives the warnings for unparseable units in isModified and for unparseable sizes in
	 * applyChanges.
	 */
	private static Logger logger = 
		Logger.getLogger(PnlTargetEditor.class.getName());
}

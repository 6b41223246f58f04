/*
 * Shows and edits the reflectance strip definition of a DTP45 instrument. Each time the panel is
 * shown it asks the instrument for its current strip, fills three combo boxes and two width fields
 * from it, and from then on marks the panel dirty when the user types in a width field or picks a
 * value that differs from the instrument's. The send button, or a Yes answer to the apply-changes
 * prompt raised from eventOccured, checks the combined strip length and writes all five values
 * back in one setStrip call. The dirty flag is static and so shared by every instance, while
 * m_bInitHandled limits dirty tracking to the time between onShown and onHidden.
 */
package com.fendador.application.toolcrib.tcd.dtp45;

import com.fendador.application.toolcrib.IToolBarActionHandler;
import com.fendador.application.toolcrib.PaneIndex;
import com.fendador.swing.JFrameEx;
import com.fendador.swing.LocalizedNumberJTextField;
import com.fendador.swing.SortedComboBoxModel;
import com.fendador.util.Event;
import com.fendador.util.IListener;
import com.fendador.util.PrintfFormat;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.dtp45.InstrumentDTP45;
import com.fendador.xdsiii.instrument.motorola68032.StripDef;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Strip Definition Panel
 */
public class PnlDTP45StripDef extends JPanel implements IListener
{
	/**
	 * Base name of the resource bundle that jbInit loads for every label, mnemonic, border title
	 * and dialog text.
	 */
	static final String PNLDTP45STRIPDEF_STRINGS = "com.fendador.application.toolcrib.tcd.dtp45.dtp45_main";
    /**
     * Created in jbInit; eventOccured also reads it for the apply-changes dialog.
     */
    TCDDTP45ResourceBundle m_strings;

	/**
	 * Inner panel with the titled border; it holds every labelled control, and the outer panel
	 * holds only this one.
	 */
	JPanel m_pnlStripDefInfo = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel m_lblNumOfPatches = new JLabel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	/**
	 * Uses the default model, which keeps the order the StripDef returns, unlike the type and
	 * color combos, which use SortedComboBoxModel.
	 */
	JComboBox m_cboNumPatches = new JComboBox();
	JLabel m_lblPatchSize = new JLabel();
	LocalizedNumberJTextField m_txtPatchSize = new LocalizedNumberJTextField();
	JLabel m_lblGapSize = new JLabel();
	LocalizedNumberJTextField m_txtGapSize = new LocalizedNumberJTextField();
	JLabel m_lblStripType = new JLabel();
	JComboBox m_cboStripType = new JComboBox(new SortedComboBoxModel());
	JLabel m_lblColor = new JLabel();
	JComboBox m_cboWedgeColors = new JComboBox(new SortedComboBoxModel());
	JButton m_btnStripDef = new JButton();
	TitledBorder titledBorder1;
	/**
	 * Source of the strip definition and the channel for all error broadcasts from this panel.
	 */
	InstrumentDTP45 m_instDTP45 = null;
	JLabel m_lblReflection = new JLabel();

	/**
	 * Stays null until the panel is first shown and initStripControls succeeds; the combo change
	 * handlers read it only while m_bInitHandled is set.
	 */
	protected StripDef m_stripDefReflectance = null;
	/*
	 * Input validation verifiers
	 */
	private InputVerifier GapSizeVerifier = null;
	/**
	 * The gap allows 0 to 99.99 and the patch width 5 to 99.99, the same bounds initGapWidth and
	 * initPatchWidth apply to the instrument's values.
	 */
	private InputVerifier PatchSizeVerifier = null;
	/*
	 * Change flag
	 */
	public static boolean m_bIsDirty = false;
	/**
	 * True from the end of onShown until onHidden; while false, control changes are not counted as
	 * edits.
	 */
	private boolean m_bInitHandled = false;
	/**
	 * Must implement both JFrameEx and IToolBarActionHandler, because the constructor and
	 * eventOccured cast it to each.
	 */
	private JFrame m_frmParent = null;

	/**
	 * Constructor
	 */
	public PnlDTP45StripDef(			InstrumentDTP45 instDTP45,
										JFrame frmParent)
	{
		m_instDTP45 = instDTP45;
        m_frmParent = frmParent;
		/*
		 * Setup verifiers
		 */
		GapSizeVerifier = new WidthVerifier(m_instDTP45, 0.0f, 99.99f);
		PatchSizeVerifier = new WidthVerifier(m_instDTP45, 5.0f, 99.99f);
		
		try
		{
			// An exception from jbInit is printed and construction goes on to register with the
			// parent frame.
			jbInit();
            Utility.setComponentNames(this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
        ((JFrameEx)frmParent).addListener(this);
        ((IToolBarActionHandler) m_frmParent).addToolBarListener(this);
    }
    /**
     * Returns false only when a width field fails its verifier while there are unsent edits, so
     * the caller cannot move on; every other path returns true. An event carrying this panel type
     * returns at once without any prompt, while PaneIndex and other events fall through to the
     * dirty check.
     */
    public boolean eventOccured(Event event) 
    {
        if((event != null) && event.getObject() instanceof PaneIndex)
        {
            // Leaving for any pane other than the setup pane drops both registrations. The check
            // below still runs, so pending edits can be applied before the switch.
            if(event.getObject() != PaneIndex.SETUP_PANE)
            {
                ((IToolBarActionHandler) m_frmParent).removeToolBarListener(this);
                ((JFrameEx) m_frmParent).removeListener(this);
            }
        }
		else if((event != null) && event.getObject() instanceof PnlDTP45StripDef) 
		{
			return true;
		}
        // A prompt appears only for edits made while the panel was shown.
        if(m_bIsDirty && m_bInitHandled)
        {
			// Both fields must pass their range checks before the user is offered to apply the
			// values.
			if ( !m_txtGapSize.getInputVerifier().verify(m_txtGapSize) ||
				 !m_txtPatchSize.getInputVerifier().verify(m_txtPatchSize))
			{
				return false;	// bad input data, don't allow cancel
			}

            int iRtn = JOptionPane.showConfirmDialog(
                                        this, 
                                        m_strings.getString("dialog.applychanges.text"), 
                                        m_strings.getString("dialog.applychanges.title"),
                                        JOptionPane.YES_NO_OPTION, 
                                        JOptionPane.QUESTION_MESSAGE);
            // Yes sends through onSendStripDef, which clears the flag only if the send gets
            // through. No just clears the flag; the controls keep the user's values until the next
            // onShown reloads them.
            if(iRtn == JOptionPane.YES_OPTION)
            {
                onSendStripDef(null);
            }
            else
            {
                m_bIsDirty = false;
            }
        }
        return true;
    }


	/**
	 * The query must come first so that getCurrentReflectanceStripDef returns the instrument's
	 * latest strip. Both kinds of failure become critical error broadcasts and leave the controls
	 * as they were.
	 */
	private void initStripControls()
	{
		try
		{
            m_instDTP45.queryCurrentReflectanceStrip();
			m_stripDefReflectance = m_instDTP45.getCurrentReflectanceStripDef();
			initReflectanceControls();
		}
		catch(InstrumentException e)
		{
			SourceCode sc = new SourceCode();
			m_instDTP45.broadcastCriticalError(
                                        "An instrument exception error occured while attempting to initialize the strip definition controls.", 
                                        sc.getModuleName(), 
                                        sc.getModuleLineNumber());	
		}
		catch(Exception e)
		{
			SourceCode sc = new SourceCode();
			m_instDTP45.broadcastCriticalError(
                                        "An error occured while attempting to initialize the strip definition controls.", 
                                        sc.getModuleName(), 
                                        sc.getModuleLineNumber());
		}
	}
	private void initReflectanceControls()
	{
		// Each control is filled on its own from the same StripDef; none depends on another's
		// value.
		initNumOfPatches(m_stripDefReflectance, m_cboNumPatches);
		initStepWedgeColor(m_stripDefReflectance, m_cboWedgeColors);
		initStripType(m_stripDefReflectance, m_cboStripType);
		initPatchWidth(m_stripDefReflectance, m_txtPatchSize);
		initGapWidth(m_stripDefReflectance, m_txtGapSize);
	}
	/**
	 * Replaces the combo's items with the supported counts and selects the current one. A null or
	 * empty list is reported as a driver error and leaves the combo unchanged. Adding items fires
	 * item events, which the change handlers ignore because m_bInitHandled is still false here.
	 */
	private void initNumOfPatches(StripDef stripDef,JComboBox cboPatches)
	{
		Object[] objArray = stripDef.getSupportedNumOfStripPatches();
		if((objArray != null) && (objArray.length != 0))
		{
			cboPatches.removeAllItems();
			for(int i=0; i<objArray.length; i++)
			{
				cboPatches.addItem(objArray[i]);
			}
			cboPatches.setSelectedItem(stripDef.getCurrentNumOfStripPatches());
		}
		else
		{
			SourceCode s = new SourceCode();
			m_instDTP45.broadcastDriverError(
                                        "An_internal_error_occured_attempting_to_get_the_stripdef_info.", 
                                        s.getModuleName(), 
                                        s.getModuleLineNumber());	
		}
	}
	/**
	 * Same refill-and-select pattern as initNumOfPatches, for the step wedge colors.
	 */
	private void initStepWedgeColor(StripDef stripDef, JComboBox cboStepWedgeColor)
	{
		Object[] objArray = stripDef.getSupportedStepWedgeColors();
		if((objArray != null) && (objArray.length != 0))
		{
			cboStepWedgeColor.removeAllItems();
			for(int i=0; i<objArray.length; i++)
			{
				cboStepWedgeColor.addItem(objArray[i]);
			}
			cboStepWedgeColor.setSelectedItem(stripDef.getCurrentStepWedgeColor());
		}
		else
		{
			SourceCode s = new SourceCode();
			m_instDTP45.broadcastDriverError(
                                        "An_internal_error_occured_attempting_to_get_the_stripdef_info.", 
                                        s.getModuleName(),
                                        s.getModuleLineNumber());
		}
	}
	/**
	 * Same refill-and-select pattern as initNumOfPatches, for the strip types.
	 */
	private void initStripType(StripDef stripDef, JComboBox cboStripType)
	{
		Object[] objArray = stripDef.getSupportedStripTypes();
		if((objArray != null) && (objArray.length != 0))
		{
			cboStripType.removeAllItems();
			for(int i=0; i<objArray.length; i++)
			{
				cboStripType.addItem(objArray[i]);
			}
			cboStripType.setSelectedItem(stripDef.getCurrentStripType());
		}
		else
		{
			SourceCode s = new SourceCode();
			m_instDTP45.broadcastDriverError(
                                        "An_internal_error_occured_attempting_to_get_the_stripdef_info.", 
                                        s.getModuleName(), 
                                        s.getModuleLineNumber());
		}
	}
	/**
	 * A width outside 5 to 99.99 is reported instead of shown, leaving the field's previous text.
	 * Valid widths are printed zero-padded to five characters with two decimals; for example, 7.5
	 * becomes "07.50".
	 */
	private void initPatchWidth(StripDef stripDef, JTextField txtPatchWidth)
	{
		float fPatchWidth = stripDef.getCurrentPatchWidth();
		if((fPatchWidth <5.0f) || (fPatchWidth > 99.99f))
		{
			SourceCode s = new SourceCode();
			m_instDTP45.broadcastDriverError(
                                        "An_internal_error_occured_attempting_to_get_the_stripdef_info.", 
                                        s.getModuleName(), 
                                        s.getModuleLineNumber());
		}
		else
		{
			PrintfFormat p = new PrintfFormat("%05.2f");
			String strText = p.sprintf(fPatchWidth);
			txtPatchWidth.setText(strText);
		}
	}
	/**
	 * Same as initPatchWidth, but the lower bound is 0, matching the gap verifier.
	 */
	private void initGapWidth(StripDef stripDef, JTextField txtGapWidth)
	{
		float fGapWidth = stripDef.getCurrentGapWidth();
		if((fGapWidth<0) || (fGapWidth > 99.99))
		{
			SourceCode s = new SourceCode();
			m_instDTP45.broadcastDriverError(
                                        "An_internal_error_occured_attempting_to_get_the_stripdef_info.", 
                                        s.getModuleName(), 
                                        s.getModuleLineNumber());
		}
		else
		{
			PrintfFormat p = new PrintfFormat("%05.2f");
			String strText = p.sprintf(fGapWidth);
			txtGapWidth.setText(strText);
		}
	}



	public static void main(String[] args)
	{}

	/**
	 * Loads the string bundle first because every label, mnemonic and the border title read from
	 * it. It then wires the listeners: typing in a width field marks the panel dirty, combo
	 * changes are compared with the instrument's values, and showing and hiding the panel switch
	 * dirty tracking on and off.
	 */
	private void jbInit() throws Exception
	{
	    m_strings = new TCDDTP45ResourceBundle(PNLDTP45STRIPDEF_STRINGS);

		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), m_strings.getString("border.stripdefinfo.text"));

		this.setLayout(gridBagLayout1);

		m_lblNumOfPatches.setDisplayedMnemonic(m_strings.getChar("label.numpatches.shortcut"));
		m_lblNumOfPatches.setLabelFor(m_cboNumPatches);
		m_lblNumOfPatches.setText(m_strings.getString("label.numpatches.text"));
		m_pnlStripDefInfo.setLayout(gridBagLayout2);
		m_lblPatchSize.setToolTipText(m_strings.getString("label.patchsize.tooltip"));
		m_lblPatchSize.setDisplayedMnemonic(m_strings.getChar("label.patchsize.shortcut"));
		m_lblPatchSize.setLabelFor(m_txtPatchSize);
		m_lblPatchSize.setText(m_strings.getString("label.patchsize.text"));
		m_lblGapSize.setDisplayedMnemonic(m_strings.getChar("label.gapsize.shortcut"));
		m_lblGapSize.setLabelFor(m_txtGapSize);
		m_lblGapSize.setText(m_strings.getString("label.gapsize.text"));
		m_lblStripType.setDisplayedMnemonic(m_strings.getChar("label.striptype.shortcut"));
		m_lblStripType.setLabelFor(m_cboStripType);
		m_lblStripType.setText(m_strings.getString("label.striptype.text"));
		m_lblColor.setDisplayedMnemonic(m_strings.getChar("label.color.shortcut"));
		m_lblColor.setLabelFor(m_cboWedgeColors);
		m_lblColor.setText(m_strings.getString("label.color.text"));
		m_btnStripDef.setMnemonic(m_strings.getChar("button.stripdef.shortcut"));
		m_btnStripDef.setText(m_strings.getString("button.stripdef.text"));
		// The button is the explicit way to send; eventOccured reaches the same method through the
		// apply prompt.
		m_btnStripDef.addActionListener(new java.awt.event.ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					onSendStripDef(e);
				}
			});
		m_pnlStripDefInfo.setBorder(titledBorder1);
		m_lblReflection.setText(m_strings.getString("label.reflection.text"));
		m_cboNumPatches.addItemListener(
            new java.awt.event.ItemListener()
            {
                public void itemStateChanged(ItemEvent e) 
                {
                    onNumPatchesChanged(e);
                }
            });
		m_cboStripType.addItemListener(
            new java.awt.event.ItemListener() 
            {
                public void itemStateChanged(ItemEvent e) 
                {
                    onStripTypeChanged(e);
                }
            });

		m_cboWedgeColors.addItemListener(
            new java.awt.event.ItemListener() 
            {
                public void itemStateChanged(ItemEvent e) 
                {
                    onColorChanged(e);
                }
            });
		// Every showing reloads the controls from the instrument, so unsent edits left from an
		// earlier visit are replaced.
		this.addComponentListener(
            new java.awt.event.ComponentAdapter() 
            {
                public void componentHidden(ComponentEvent e) 
                {
                    onHidden(e);
                }

                public void componentShown(ComponentEvent e) 
                {
                    onShown(e);
                }
            });
		// Each typed character counts as an edit, even one that leaves the value equal to the
		// instrument's.
		m_txtPatchSize.addKeyListener(
            new java.awt.event.KeyAdapter() 
            {
                public void keyTyped(KeyEvent e) 
                {
                    onStripChanged(e);
                }
            });
		m_txtGapSize.addKeyListener(
            new java.awt.event.KeyAdapter() 
            {
                public void keyTyped(KeyEvent e) 
                {
                    onStripChanged(e);
                }
            });
		// Pressing Enter in the patch field calls OnChangePatchWidthRef, which does not touch the
		// dirty flag.
		m_txtPatchSize.addActionListener(
            new java.awt.event.ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    OnChangePatchWidthRef(e);
                }
            });
		// Inside the inner panel, row 0 holds the reflection heading, rows 1 to 5 hold the number
		// of patches, patch size, gap size, strip type and color, and row 7 holds the button.
		this.add(m_pnlStripDefInfo, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0	,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 2, 5), 0, 0));
		m_pnlStripDefInfo.add(m_lblNumOfPatches, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0	,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		m_pnlStripDefInfo.add(m_cboNumPatches, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0	,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		m_pnlStripDefInfo.add(m_lblPatchSize, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));

		m_pnlStripDefInfo.add(m_lblGapSize, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		m_pnlStripDefInfo.add(m_lblStripType, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0	,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		m_pnlStripDefInfo.add(m_lblColor, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0	,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		m_pnlStripDefInfo.add(m_btnStripDef, new GridBagConstraints(0, 7, 4, 1, 0.0, 0.0	,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 120, 5, 5), 0, 0));
		m_pnlStripDefInfo.add(m_txtPatchSize, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0	,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		m_pnlStripDefInfo.add(m_txtGapSize, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0	,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		m_pnlStripDefInfo.add(m_cboStripType, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0	,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		m_pnlStripDefInfo.add(m_cboWedgeColors, new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0	,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		m_pnlStripDefInfo.add(m_lblReflection, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0	,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Installed last, after the fields are laid out, and removed again only by
		// disableInputVerifiers.
		enableInputVerifiers();
    }


	/**
	 * enable the strip definition input verifiers
	 */
	protected void enableInputVerifiers()
	{
		System.out.println("enable Input Verifiers");
		m_txtGapSize.setInputVerifier(GapSizeVerifier);
		m_txtPatchSize.setInputVerifier(PatchSizeVerifier);
	}


/**
 * disable the strip definition input verifiers
 */
protected void disableInputVerifiers()
{
	System.out.println("desable Input Verifiers");
	// With no verifier, focus can leave the width fields whatever their text.
	m_txtGapSize.setInputVerifier(null);
	m_txtPatchSize.setInputVerifier(null);
}

	/**
	 * Refilling happens before the flag is set, so the item events fired while the combos are
	 * refilled do not mark the panel dirty.
	 */
	void onShown(ComponentEvent e)
	{
		initStripControls();
		m_bInitHandled = true;
	}

	/*
	 * Ensure that the combination of number of patches, patch width and gap width
	 * fits within the length of the scan
	 */
	private boolean isValidStripDef(float fPatchWidth, float fGapWidth, int iNumPatches)
	{
		// Example: a patch width of 20, a gap of 2 and 60 patches give 22 × 60 = 1320, which
		// passes; with 70 patches the result is 1540, which is rejected and broadcast. A product
		// of exactly 1397 is accepted.
		if ((fPatchWidth+fGapWidth)*iNumPatches > 1397.0) {
			SourceCode s = new SourceCode();
			m_instDTP45.broadcastCriticalError(
				"Invalid Strip definition. (Patchwidth + GapWidth) * Number Of Patches can not be greated than 1397 ",
				s.getModuleName(), s.getModuleLineNumber());
			return false;
		}

		return true;
	}

	void onSendStripDef(ActionEvent e)
	{
		try
		{
			// A parse failure here, a wrong item type in a combo or a failure inside setStrip all
			// end in the catch, and the dirty flag stays set.
			float fPatchWidth = Float.parseFloat(m_txtPatchSize.getLocalizedNumber());
			float fGapWidth = Float.parseFloat(m_txtGapSize.getLocalizedNumber());

            // The count comes from the CmdOption's text, so that text must be a plain integer; for
            // example, "30" gives 30.
            int iNumPathes = Integer.parseInt(((CmdOption)m_cboNumPatches.getSelectedItem()).toString());

			if (!isValidStripDef(fPatchWidth, fGapWidth, iNumPathes)){
				return;
			}

			// All five values go to the instrument in one call, and the dirty flag is cleared only
			// after it returns.
			m_stripDefReflectance.setStrip(
				(CmdOption) m_cboNumPatches.getSelectedItem(),
				fPatchWidth,
				fGapWidth,
				(CmdOption) m_cboStripType.getSelectedItem(),
				(CmdOption) m_cboWedgeColors.getSelectedItem());
			
			m_bIsDirty = false;
		}
		catch(Exception ex)
		{
			SourceCode sc = new SourceCode();
			m_instDTP45.broadcastCriticalError("unable_to_set_strip_definition", sc.getModuleName(), sc.getModuleLineNumber());	
		}
	}

	/**
	 * Stops dirty tracking until the next onShown.
	 */
	void onHidden(ComponentEvent e)
	{
		m_bInitHandled = false;
	}

	/**
	 * Ignores typing that happens before onShown has finished filling the fields.
	 */
	void onStripChanged(KeyEvent e)
	{
		if(m_bInitHandled)
		{
			m_bIsDirty = true;
		}
	}

	/**
	 * Compares with the value read at the last refresh. Selecting the original value again does
	 * not clear a flag that is already set. Both the deselect and the select events run this check
	 * against the current selection.
	 */
	void onNumPatchesChanged(ItemEvent e)
	{
		if (m_bInitHandled)
		{
			Object NumPatchesSelected = m_cboNumPatches.getSelectedItem();
			Object OrigNumPatches = m_stripDefReflectance.getCurrentNumOfStripPatches();
			if (!NumPatchesSelected.equals(OrigNumPatches))
			{
				m_bIsDirty = true;
			}
		}
	}

	/**
	 * Same comparison as onNumPatchesChanged, for the step wedge color.
	 */
	void onColorChanged(ItemEvent e)
	{
		if (m_bInitHandled)
		{
			Object WedgeColorsSelected = m_cboWedgeColors.getSelectedItem();
			Object OriginalWedgeColors = m_stripDefReflectance.getCurrentStepWedgeColor();
			if (!WedgeColorsSelected.equals(OriginalWedgeColors))
			{
				m_bIsDirty = true;
			}
		}
	}

	/**
	 * Same comparison as onNumPatchesChanged, for the strip type.
	 */
	void onStripTypeChanged(ItemEvent e)
	{
		if (m_bInitHandled)
		{
			Object StripTypeSelected = m_cboStripType.getSelectedItem();
			Object OriginalStripType = m_stripDefReflectance.getCurrentStripType();
			if (!StripTypeSelected.equals(OriginalStripType))
			{
				m_bIsDirty = true;
			}
		}
	}

	/**
	 * Only writes the patch field's text to standard output.
	 */
	void OnChangePatchWidthRef(ActionEvent e)
	{
		String strText = m_txtPatchSize.getLocalizedNumber();
		System.out.println(strText);
	}
}

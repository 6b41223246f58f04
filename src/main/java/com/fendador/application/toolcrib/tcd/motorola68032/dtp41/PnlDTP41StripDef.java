/*
 * Shows and edits a measurement strip definition for a DTP41 instrument, with one column for
 * reflectance and one for transmission. Each time the panel is shown it queries the instrument,
 * fills the combos and text fields from the returned StripDef objects, and sets m_bInitHandled so
 * that later edits can mark the panel dirty. Key and item listeners set the static m_bIsDirty
 * flag. The send button, or a confirmed prompt in eventOccured, checks the sizes and writes them
 * back through setStrip. The parent frame's listener lists call eventOccured, and it unregisters
 * itself once a pane other than the setup pane is reported.
 */
package com.fendador.application.toolcrib.tcd.motorola68032.dtp41;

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
import com.fendador.xdsiii.instrument.motorola68032.StripDef;
import com.fendador.xdsiii.instrument.motorola68032.StripDefTransmission;
import com.fendador.xdsiii.instrument.motorola68032.dtp41.InstrumentDTP41;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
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
 * Registers itself with the parent frame as both a general listener and a toolbar listener, so the
 * frame passed in must implement JFrameEx and IToolBarActionHandler.
 */
public class PnlDTP41StripDef extends JPanel implements IListener {

    /**
     * Base name of the resource bundle that jbInit loads into m_strings for every label, mnemonic,
     * border title and dialog text.
     */
    static final String PNLDTP41STRIPDEF_STRINGS = "com.fendador.application.toolcrib.tcd.motorola68032.dtp41.dtp41_main";
    TCDDTP41ResourceBundle m_strings;

    JPanel m_pnlStripDefInfo = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel m_lblNumOfPatches = new JLabel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JComboBox m_cboNumPatches = new JComboBox<Object>();
    JLabel m_lblPatchSize = new JLabel();
    LocalizedNumberJTextField m_txtPatchSize = new LocalizedNumberJTextField();
    JLabel m_lblGapSize = new JLabel();
    LocalizedNumberJTextField m_txtGapSize = new LocalizedNumberJTextField();
    JLabel m_lblTrailerLength = new JLabel();
    JLabel m_lblStripType = new JLabel();
    JComboBox m_cboStripType = new JComboBox<>(new SortedComboBoxModel());
    JLabel m_lblColor = new JLabel();
    JComboBox m_cboWedgeColors = new JComboBox<>(new SortedComboBoxModel());
    JButton m_btnStripDef = new JButton();
    TitledBorder titledBorder1;
    /**
     * Instrument driver that is queried for the current strips, receives the edited ones through
     * the StripDef objects, and reports errors through its broadcast methods.
     */
    InstrumentDTP41 m_instDTP41 = null;
    JComboBox m_cboNumPatchesTrns = new JComboBox<Object>();
    LocalizedNumberJTextField m_txtPatchSizeTrns = new LocalizedNumberJTextField();
    LocalizedNumberJTextField m_txtGapSizeTrns = new LocalizedNumberJTextField();
    LocalizedNumberJTextField m_txtTrailerLengthTrns = new LocalizedNumberJTextField();
    JComboBox m_cboStripTypeTrns = new JComboBox<Object>();
    JComboBox m_cboWedgeColorTrns = new JComboBox<>(new SortedComboBoxModel());
    JLabel m_lblReflection = new JLabel();
    JLabel m_lblTransmission = new JLabel();
    /**
     * Reflectance definition read in initStripControls; it is the baseline the change handlers
     * compare against and the object that onSendStripDef writes to.
     */
    protected StripDef m_stripDefReflectance = null;
    /**
     * Transmission counterpart of m_stripDefReflectance; it stays null when the instrument reports
     * no transmission support.
     */
    protected StripDefTransmission m_stripDefTransmission = null;

    /**
     * Verifier instances are shared: PatchSizeVerifier is installed on both patch size fields, and
     * GapSizeVerifier on both gap fields.
     */
    private InputVerifier GapSizeVerifier = null;
    private InputVerifier PatchSizeVerifier = null;
    private InputVerifier TrailerVerifier = null;
    /**
     * Static, so one dirty flag is shared by every instance of this panel; it is set by the edit
     * handlers and cleared only by a successful send or a "No" answer to the apply prompt.
     */
    public static boolean m_bIsDirty = false;
    /**
     * True only between componentShown and componentHidden, and only after the controls have been
     * filled; edit handlers ignore events while it is false.
     */
    private boolean m_bInitHandled = false;
    private JFrame m_frmParent = null;

    public PnlDTP41StripDef(InstrumentDTP41 instDTP41, JFrame frmParent) {
        this.m_instDTP41 = instDTP41;
        m_frmParent = frmParent;

        // The verifiers must exist before jbInit runs, because jbInit ends by installing them;
        // built later, the fields would get null verifiers. Gap width may be 0.00 to 99.99, while
        // patch width starts at 5.00.
        GapSizeVerifier = new WidthVerifier(m_instDTP41, 0.00f, 99.99f);
        PatchSizeVerifier = new WidthVerifier(m_instDTP41, 5.00f, 99.99f);
        TrailerVerifier = new TrailerLenVerifier(m_instDTP41);

        // An exception from layout setup is only printed, so the panel can be left partly built
        // while the constructor still finishes and registers the listeners.
        try {
            jbInit();
            Utility.setComponentNames(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((JFrameEx) frmParent).addListener(this);
        ((IToolBarActionHandler) m_frmParent).addToolBarListener(this);
    }

    /**
     * Returns false only when an input verifier rejects a field while the panel is dirty and
     * initialized, and true in every other case.
     */
    public boolean eventOccured(Event event) {
        if (event != null && event.getObject() instanceof PaneIndex) {
            // Any pane other than the setup pane removes this panel from both frame listener
            // lists. Handling does not stop there, so pending edits still get the apply prompt
            // below.
            if (event.getObject() != PaneIndex.SETUP_PANE) {
                ((IToolBarActionHandler) m_frmParent).removeToolBarListener(this);
                ((JFrameEx) m_frmParent).removeListener(this);
            }
        } else if (event != null && event.getObject() instanceof PnlDTP41StripDef) {
            // An event that carries a PnlDTP41StripDef returns at once, before the dirty check.
            return true;
        }

        // The prompt appears only if the user changed something while the panel was shown; after
        // onHidden resets m_bInitHandled no prompt is raised.
        if (m_bIsDirty && m_bInitHandled) {
            // verify input fields
            if (!m_txtGapSize.getInputVerifier().verify(m_txtGapSize) ||
                !m_txtPatchSize.getInputVerifier().verify(m_txtPatchSize) ||
                (m_instDTP41.isTransmissionSupported() &&
                 (!m_txtPatchSizeTrns.getInputVerifier().verify(m_txtPatchSizeTrns) ||
                  !m_txtGapSizeTrns.getInputVerifier().verify(m_txtGapSizeTrns) ||
                  !m_txtTrailerLengthTrns.getInputVerifier().verify(m_txtTrailerLengthTrns)))) {
                return false;
            }

            int iRtn = JOptionPane.showConfirmDialog(
                this, m_strings.getString("dialog.applychanges.text"),
                m_strings.getString("dialog.applychanges.title"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            // "Yes" sends the edited definitions as if the button were pressed. "No" drops the
            // dirty flag without sending, and the controls are refilled from the instrument the
            // next time the panel is shown.
            if (iRtn == JOptionPane.YES_OPTION) {
                onSendStripDef(null);
            } else {
                m_bIsDirty = false;
            }
        }
        return true;
    }

    /**
     * The reflectance strip is always loaded. The transmission strip is loaded only when
     * supported; otherwise its controls are disabled.
     */
    private void initStripControls() {
                                try {
            // Each strip is queried from the instrument first and then read back as a StripDef
            // object.
            m_instDTP41.queryCurrentReflectanceStrip();
            m_stripDefReflectance = m_instDTP41.getCurrentReflectanceStripDef();
            initReflectanceControls();

            if (m_instDTP41.isTransmissionSupported()) {
                m_instDTP41.queryCurrentTransmissionStrip();
                m_stripDefTransmission = m_instDTP41.getCurrentTransmissionStripDef();
                initTranmissionControls();
            } else {
                enableTrnsControls(false);
            }
        } catch (InstrumentException e) {
            SourceCode sc = new SourceCode();
            this.m_instDTP41.broadcastCriticalError(
                "An instrument exception error occured while attempting to initialize the strip definition controls.",
                sc.getModuleName(),
                sc.getModuleLineNumber());
        } catch (Exception e) {
            SourceCode sc = new SourceCode();
            this.m_instDTP41.broadcastCriticalError(
                "An error occured while attempting to initialize the strip definition controls.",
                sc.getModuleName(),
                sc.getModuleLineNumber());
        }
    }

    /**
     * The five reflectance controls share their fill helpers with the transmission column; only
     * the transmission column has a trailer length field.
     */
    private void initReflectanceControls() {
        initNumOfPatches(m_stripDefReflectance, m_cboNumPatches);
        initStepWedgeColor(m_stripDefReflectance, m_cboWedgeColors);
        initStripType(m_stripDefReflectance, m_cboStripType);
        initPatchWidth(m_stripDefReflectance, m_txtPatchSize);
        initGapWidth(m_stripDefReflectance, m_txtGapSize);
    }

    private void enableTrnsControls(boolean bEnable) {
        m_cboNumPatchesTrns.setEnabled(bEnable);
        m_txtPatchSizeTrns.setEnabled(bEnable);
        m_txtGapSizeTrns.setEnabled(bEnable);
        m_txtTrailerLengthTrns.setEnabled(bEnable);
        m_cboStripTypeTrns.setEnabled(bEnable);
        m_cboWedgeColorTrns.setEnabled(bEnable);
    }

    /**
     * Checks support again so the method can be called alone. It enables the controls before
     * filling them.
     */
    private void initTranmissionControls() {
        if (!m_instDTP41.isTransmissionSupported()) {
            enableTrnsControls(false);
            return;
        }

        enableTrnsControls(true);

        initNumOfPatches(m_stripDefTransmission, m_cboNumPatchesTrns);
        initStepWedgeColor(m_stripDefTransmission, m_cboWedgeColorTrns);
        initStripType(m_stripDefTransmission, m_cboStripTypeTrns);
        initPatchWidth(m_stripDefTransmission, m_txtPatchSizeTrns);
        initGapWidth(m_stripDefTransmission, m_txtGapSizeTrns);
        initTrailerLength();
    }

    /**
     * If the definition reports no supported counts, null or empty, it broadcasts a driver error
     * and leaves the combo as it was. Otherwise it replaces the items and selects the current
     * count.
     */
    private void initNumOfPatches(StripDef stripDef, JComboBox cboPatches) {
        Object[] objArray = stripDef.getSupportedNumOfStripPatches();
        if (objArray == null || objArray.length == 0) {
            SourceCode s = new SourceCode();
            m_instDTP41.broadcastDriverError(
                "An_internal_error_occured_attempting_to_get_the_stripdef_info.",
                s.getModuleName(), s.getModuleLineNumber());
            return;
        }
        // While these items are replaced, item events are raised, but onShown has not set
        // m_bInitHandled yet, so they do not mark the panel dirty.
        cboPatches.removeAllItems();
        for (int i = 0; i < objArray.length; i++) {
            cboPatches.addItem(objArray[i]);
        }
        cboPatches.setSelectedItem(stripDef.getCurrentNumOfStripPatches());
    }

    /**
     * A trailer length of zero is treated as a failed read: a driver error is broadcast and the
     * field keeps its old text.
     */
    private void initTrailerLength() {
        int iTrailerLength = m_stripDefTransmission.getCurrentTrailerLength();
        if (iTrailerLength == 0) {
            SourceCode s = new SourceCode();
            m_instDTP41.broadcastDriverError(
                "An_internal_error_occured_attempting_to_get_the_stripdef_info.",
                s.getModuleName(), s.getModuleLineNumber());
        } else {
            // Zero-pads to four digits as a printf pattern, e.g. a trailer length of 25 is shown
            // as "0025".
            PrintfFormat p = new PrintfFormat("%04d");
            String strText = p.sprintf(iTrailerLength);
            m_txtTrailerLengthTrns.setText(strText);
        }
    }

    /**
     * Same null, empty and repopulate handling as initNumOfPatches, applied to the step wedge
     * colors.
     */
    private void initStepWedgeColor(StripDef stripDef, JComboBox cboStepWedgeColor) {
        Object[] objArray = stripDef.getSupportedStepWedgeColors();
        if (objArray == null || objArray.length == 0) {
            SourceCode s = new SourceCode();
            m_instDTP41.broadcastDriverError(
                "An_internal_error_occured_attempting_to_get_the_stripdef_info.",
                s.getModuleName(), s.getModuleLineNumber());
            return;
        }
        cboStepWedgeColor.removeAllItems();
        for (int i = 0; i < objArray.length; i++) {
            cboStepWedgeColor.addItem(objArray[i]);
        }
        cboStepWedgeColor.setSelectedItem(stripDef.getCurrentStepWedgeColor());
    }

    /**
     * Same null, empty and repopulate handling as initNumOfPatches, applied to the strip types.
     */
    private void initStripType(StripDef stripDef, JComboBox cboStripType) {
        Object[] objArray = stripDef.getSupportedStripTypes();
        if (objArray == null || objArray.length == 0) {
            SourceCode s = new SourceCode();
            m_instDTP41.broadcastDriverError(
                "An_internal_error_occured_attempting_to_get_the_stripdef_info.",
                s.getModuleName(), s.getModuleLineNumber());
            return;
        }
        cboStripType.removeAllItems();
        for (int i = 0; i < objArray.length; i++) {
            cboStripType.addItem(objArray[i]);
        }
        cboStripType.setSelectedItem(stripDef.getCurrentStripType());
    }

    private void initPatchWidth(StripDef stripDef, JTextField txtPatchWidth) {
        float fPatchWidth = stripDef.getCurrentPatchWidth();
        // The accepted range of 5.00 to 99.99 matches the bounds given to PatchSizeVerifier. A
        // value outside it raises a driver error and leaves the field unchanged.
        if (fPatchWidth < (float)5.00 || fPatchWidth > (float)99.99) {
            SourceCode s = new SourceCode();
            m_instDTP41.broadcastDriverError(
                "An_internal_error_occured_attempting_to_get_the_stripdef_info.",
                s.getModuleName(), s.getModuleLineNumber());
        } else {
            // Width 5, two decimals, zero-padded, e.g. 7.5 becomes "07.50" and 12.25 stays
            // "12.25".
            PrintfFormat p = new PrintfFormat("%05.2f");
            String strText = p.sprintf(fPatchWidth);
            txtPatchWidth.setText(strText);
        }
    }

    private void initGapWidth(StripDef stripDef, JTextField txtGapWidth) {
        float fGapWidth = stripDef.getCurrentGapWidth();
        // Accepts 0.00 to 99.99, the same bounds given to GapSizeVerifier, so a gap of zero is
        // valid here, unlike a patch width.
        if (fGapWidth < (float) 0.00 || fGapWidth > 99.99) {
            SourceCode s = new SourceCode();
            m_instDTP41.broadcastDriverError(
                "An_internal_error_occured_attempting_to_get_the_stripdef_info.",
                s.getModuleName(), s.getModuleLineNumber());
        } else {
            PrintfFormat p = new PrintfFormat("%05.2f");
            String strText = p.sprintf(fGapWidth);
            txtGapWidth.setText(strText);
        }
    }

    public static void main(String[] args) {
    }

    /**
     * Loads the strings first, because every label, mnemonic and the border title below read from
     * m_strings.
     */
    private void jbInit() throws Exception {
        m_strings = new TCDDTP41ResourceBundle(PNLDTP41STRIPDEF_STRINGS);
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), m_strings.getString("border.stripdefinfo.text"));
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
        m_lblTrailerLength.setDisplayedMnemonic(m_strings.getChar("label.trailerlength.shortcut"));
        m_lblTrailerLength.setLabelFor(m_txtTrailerLengthTrns);
        m_lblTrailerLength.setText(m_strings.getString("label.trailerlength.text"));
        m_lblStripType.setDisplayedMnemonic(m_strings.getChar("label.striptype.shortcut"));
        m_lblStripType.setLabelFor(m_cboStripType);
        m_lblStripType.setText(m_strings.getString("label.striptype.text"));
        m_lblColor.setDisplayedMnemonic(m_strings.getChar("label.color.shortcut"));
        m_lblColor.setLabelFor(m_cboWedgeColors);
        m_lblColor.setText(m_strings.getString("label.color.text"));
        m_btnStripDef.setMnemonic(m_strings.getChar("button.stripdef.shortcut"));
        m_btnStripDef.setText(m_strings.getString("button.stripdef.text"));
        // The button sends both definitions; onSendStripDef also runs when the apply prompt in
        // eventOccured is answered "Yes".
        m_btnStripDef.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onSendStripDef(e);
            }
        });
        m_pnlStripDefInfo.setBorder(titledBorder1);
        m_txtGapSizeTrns.setToolTipText("");
        // Text fields mark the panel dirty on any typed key while it is shown, even if the value
        // ends up unchanged. Combos use item listeners that compare against the loaded definition.
        m_txtGapSizeTrns.addKeyListener(new StripChangedKeyListener(this));
        m_lblReflection.setText(m_strings.getString("label.reflection.text"));
        m_lblTransmission.setText(m_strings.getString("label.transmission.text"));
        m_cboNumPatches.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                onNumPatchesChanged(e);
            }
        });
        m_cboNumPatchesTrns.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                onNumPatchesTrnsChanged(e);
            }
        });
        m_cboStripType.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                onStripTypeChanged(e);
            }
        });
        m_cboStripTypeTrns.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                onStripTypeTrnsChanged(e);
            }
        });
        m_cboWedgeColors.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                onColorChanged(e);
            }
        });
        m_cboWedgeColorTrns.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                onColorTrnsChanged(e);
            }
        });
        // Showing the panel reloads it from the instrument and hiding it stops change tracking,
        // through PanelShownListener.
        this.addComponentListener(new PanelShownListener(this));
        m_txtPatchSize.addKeyListener(new StripChangedKeyListener(this));
        m_txtPatchSizeTrns.addKeyListener(new StripChangedKeyListener(this));
        m_txtGapSize.addKeyListener(new StripChangedKeyListener(this));
        m_txtTrailerLengthTrns.addKeyListener(new StripChangedKeyListener(this));
        // Pressing Enter in the reflectance patch size field only prints its localized text to
        // standard output.
        m_txtPatchSize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OnChangePatchWidthRef(e);
            }
        });
        this.add(m_pnlStripDefInfo, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 2, 5), 0, 0));
        // Grid layout inside the titled panel: column 0 holds labels, column 2 reflectance and
        // column 3 transmission. Row 0 holds the column headers, rows 1 to 5 hold patches, patch
        // size, gap, strip type and color, row 6 holds the transmission-only trailer length, and
        // row 7 holds the send button.
        m_pnlStripDefInfo.add(m_lblNumOfPatches, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        m_pnlStripDefInfo.add(m_cboNumPatches, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        m_pnlStripDefInfo.add(m_lblPatchSize, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        m_pnlStripDefInfo.add(m_lblGapSize, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        m_pnlStripDefInfo.add(m_lblStripType, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        m_pnlStripDefInfo.add(m_lblColor, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        m_pnlStripDefInfo.add(m_btnStripDef, new GridBagConstraints(0, 7, 4, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 120, 5, 5), 0, 0));
        m_pnlStripDefInfo.add(m_txtPatchSize, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        m_pnlStripDefInfo.add(m_txtPatchSizeTrns, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        m_pnlStripDefInfo.add(m_cboNumPatchesTrns, new GridBagConstraints(3, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        m_pnlStripDefInfo.add(m_txtGapSize, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        m_pnlStripDefInfo.add(m_cboStripType, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        m_pnlStripDefInfo.add(m_cboWedgeColors, new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        m_pnlStripDefInfo.add(m_txtGapSizeTrns, new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        m_pnlStripDefInfo.add(m_cboStripTypeTrns, new GridBagConstraints(3, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        m_pnlStripDefInfo.add(m_cboWedgeColorTrns, new GridBagConstraints(3, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        m_pnlStripDefInfo.add(m_lblReflection, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlStripDefInfo.add(m_lblTransmission, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlStripDefInfo.add(m_lblTrailerLength, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        m_pnlStripDefInfo.add(m_txtTrailerLengthTrns, new GridBagConstraints(3, 6, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

        // Installed last, after the fields exist and the verifier objects have been created in the
        // constructor.
        enableInputVerifiers();
    }

    /**
     * eventOccured calls getInputVerifier on these fields, so they must be installed whenever that
     * check can run.
     */
    protected void enableInputVerifiers() {
                System.out.println("enable Input Verifiers");
        m_txtGapSize.setInputVerifier(GapSizeVerifier);
        m_txtPatchSizeTrns.setInputVerifier(PatchSizeVerifier);
        m_txtPatchSize.setInputVerifier(PatchSizeVerifier);
        m_txtGapSizeTrns.setInputVerifier(GapSizeVerifier);
        m_txtTrailerLengthTrns.setInputVerifier(TrailerVerifier);
    }

    /**
     * Clears every verifier set by enableInputVerifiers, putting all five fields back to having no
     * verifier.
     */
    protected void disableInputVerifiers() {
                        System.out.println("desable Input Verifiers");
        m_txtGapSize.setInputVerifier(null);
        m_txtPatchSizeTrns.setInputVerifier(null);
        m_txtPatchSize.setInputVerifier(null);
        m_txtGapSizeTrns.setInputVerifier(null);
        m_txtTrailerLengthTrns.setInputVerifier(null);
    }

    /**
     * Sets the flag only after the controls are filled, so item events raised while the combos are
     * repopulated are ignored by the change handlers.
     */
    void onShown(ComponentEvent e) {
        initStripControls();
        m_bInitHandled = true;
    }


    /**
     * Rejects a strip whose total length exceeds 1397; exactly 1397 is accepted. For example,
     * patch 10 and gap 2 with 100 patches gives 1200 and passes, while 120 patches gives 1440 and
     * raises a critical error.
     */
    private boolean isValidStripDef(float fPatchWidth, float fGapWidth,
                                    int iNumPatches) {
       if ((fPatchWidth + fGapWidth) * iNumPatches > 1397)
       {
                 SourceCode sc = new SourceCode();
         m_instDTP41.broadcastCriticalError(
                  "Invalid Strip definition. (Patchwidth + GapWidth) * Number Of Patches can not be greated than 1397 ",
                  sc.getModuleName(), sc.getModuleLineNumber());
         return false;
       } else
       {
         return true;
       }
    }

    /**
     * A parse failure, a non-numeric combo item or a null selection is caught below and reported
     * as one critical error, and m_bIsDirty stays set.
     */
    void onSendStripDef(ActionEvent e) {
        try {
           float fPatchWidth = Float.parseFloat(m_txtPatchSize.getLocalizedNumber());
           float fGapWidth = Float.parseFloat(m_txtGapSize.getLocalizedNumber());
           // The patch count comes from the text of the selected CmdOption, so that text must
           // parse as an integer.
           int iNumPathes = Integer.parseInt( ( (CmdOption) m_cboNumPatches.getSelectedItem()).toString() );

           if (!isValidStripDef(fPatchWidth, fGapWidth, iNumPathes)) {
                                        return;
                        }

            // The reflectance definition is written before the transmission values are checked, so
            // a transmission failure below returns with reflectance already applied and the dirty
            // flag still set.
            m_stripDefReflectance.setStrip(
                (CmdOption)m_cboNumPatches.getSelectedItem(),
                fPatchWidth,
                fGapWidth,
                (CmdOption)m_cboStripType.getSelectedItem(),
                (CmdOption)m_cboWedgeColors.getSelectedItem()
            );

            if (m_instDTP41.isTransmissionSupported()) {
                float fPatchWidthTrns = Float.parseFloat(m_txtPatchSizeTrns.getLocalizedNumber());
                float fGapWidthTrns = Float.parseFloat(m_txtGapSizeTrns.getLocalizedNumber());
                int iNumPathesTrns = Integer.parseInt( ((CmdOption) m_cboNumPatchesTrns.getSelectedItem()).toString() );

                if (!isValidStripDef(fPatchWidthTrns, fGapWidthTrns, iNumPathesTrns)) {
                        return;
                }

                // The transmission widths are parsed from their fields again, giving the same
                // values checked above. The trailer length must be a whole number, since it is
                // parsed as an int.
                m_stripDefTransmission.setStrip(
                    (CmdOption)m_cboNumPatchesTrns.getSelectedItem(),
                    Float.parseFloat(m_txtPatchSizeTrns.getLocalizedNumber()),
                    Float.parseFloat(m_txtGapSizeTrns.getLocalizedNumber()),
                    (CmdOption)m_cboStripTypeTrns.getSelectedItem(),
                    (CmdOption)m_cboWedgeColorTrns.getSelectedItem(),
                    Integer.parseInt(m_txtTrailerLengthTrns.getLocalizedNumber())
                );
            }
            // Reached only after every applicable strip passed validation and setStrip, so the
            // flag is cleared only on a full send.
            this.m_bIsDirty = false;
        } catch (Exception ex) {
                 SourceCode sc = new SourceCode();
                 m_instDTP41.broadcastCriticalError("unable_to_set_strip_definition",
                                                sc.getModuleName(), sc.getModuleLineNumber());
           }
    }

    /**
     * Ends change tracking until the next time the panel is shown; m_bIsDirty itself is left as it
     * is.
     */
    void onHidden(ComponentEvent e) {
        m_bInitHandled = false;
    }


    /**
     * Called for every key typed into a text field. It never checks the value, so any keystroke
     * while the panel is shown marks it dirty.
     */
    void onStripChanged(KeyEvent e) {
        if (m_bInitHandled) {
            m_bIsDirty = true;
                }
    }

    /**
     * Marks the panel dirty only if the selection differs from the count loaded from the
     * instrument. Choosing the original value again does not clear the flag.
     */
    void onNumPatchesChanged(ItemEvent e) {
            if (m_bInitHandled)
        {
      // get the currently selected patches and original patches
      Object NumPatchesSelected = this.m_cboNumPatches.getSelectedItem();
      // get the original patches - as an object from the stripdef object
      Object OrigNumPatches = this.m_stripDefReflectance.
          getCurrentNumOfStripPatches();

      // if they are not equal the set isdirty
      if (!NumPatchesSelected.equals(OrigNumPatches))
      {
        m_bIsDirty = true;
      }
    }
 }

    /**
     * Transmission version of onNumPatchesChanged, comparing against m_stripDefTransmission.
     */
    void onNumPatchesTrnsChanged(ItemEvent e) {
                if (m_bInitHandled)
         {
          // get the currently selected patches and original patches
          Object NumPatchesSelected = this.m_cboNumPatchesTrns.getSelectedItem();
        // get the original patches - as an object from the stripdef object
        Object OriginalNumPatches = this.m_stripDefTransmission.
            getCurrentNumOfStripPatches();

       // if they are not equal the set isdirty
        if (!NumPatchesSelected.equals(OriginalNumPatches)) {
          m_bIsDirty = true;
        }
      }
         }

    /**
     * Marks the panel dirty only if the selected wedge color differs from the color loaded into
     * m_stripDefReflectance; it never clears the flag.
     */
    void onColorChanged(ItemEvent e) {
                if (m_bInitHandled)
                {
      // get the currently selected wedge and number of colors
      Object WedgeColorsSelected = this.m_cboWedgeColors.getSelectedItem();
      // get the original number of colors - as an object from the stripdef object
      Object OriginalWedgeColors = this.m_stripDefReflectance.
          getCurrentStepWedgeColor();

      // The comparison uses the selected item's equals, so it depends on the combo holding an
      // item, which initStepWedgeColor ensures once it has filled the list.
      if (!WedgeColorsSelected.equals(OriginalWedgeColors))
      {
        m_bIsDirty = true;
      }
    }
         }

    /**
     * Transmission version of onColorChanged, comparing against m_stripDefTransmission.
     */
    void onColorTrnsChanged(ItemEvent e) {
           if (m_bInitHandled)
           {
      // get the currently selected wedge and number of colors
      Object WedgeColorsSelected = this.m_cboWedgeColorTrns.getSelectedItem();
      // get the original number of colors - as an object from the stripdef object
      Object OriginalWedgeColors = this.m_stripDefTransmission.
          getCurrentStepWedgeColor();

      if (!WedgeColorsSelected.equals(OriginalWedgeColors))
      {
        m_bIsDirty = true;
      }
    }
         }

    /**
     * Marks the panel dirty only if the selected strip type differs from the type loaded from the
     * instrument; like the other handlers, it never resets the flag.
     */
    void onStripTypeChanged(ItemEvent e) {
                if (m_bInitHandled)
                {
      // get the selected strip type
      Object StripTypeSelected = this.m_cboStripType.getSelectedItem();
      // get the original strip type
      Object OriginalStripType = this.m_stripDefReflectance.getCurrentStripType();

      // if they are not equal then set dirty
      if (!StripTypeSelected.equals(OriginalStripType))
      {
        m_bIsDirty = true;
      }
    }
       }

    /**
     * Transmission version of onStripTypeChanged, comparing against m_stripDefTransmission.
     */
    void onStripTypeTrnsChanged(ItemEvent e) {
                 if (m_bInitHandled)
                 {
      // get the selected strip type
      Object StripTypeSelected = this.m_cboStripTypeTrns.getSelectedItem();
      // get the original strip type
      Object OriginalStripType = this.m_stripDefTransmission.
          getCurrentStripType();

      // if they are not equal then set dirty
      if (!StripTypeSelected.equals(OriginalStripType))
      {
        m_bIsDirty = true;
      }
    }
           }

    /**
     * Reads the localized number text from the reflectance patch size field and only prints it; no
     * state changes.
     */
    void OnChangePatchWidthRef(ActionEvent e) {
        String strText = m_txtPatchSize.getLocalizedNumber();
        System.out.println(strText);
    }

    /**
     * Forwards keyTyped to onStripChanged. Every text field in the panel gets its own instance
     * that points back to the same panel.
     */
    static class StripChangedKeyListener extends KeyAdapter {
        private final PnlDTP41StripDef pnlDTP41StripDef;

        StripChangedKeyListener( final PnlDTP41StripDef pnlDTP41StripDef ) {
            this.pnlDTP41StripDef = pnlDTP41StripDef;
        }

        public void keyTyped( KeyEvent e ) {
            pnlDTP41StripDef.onStripChanged( e );
        }
    }

    /**
     * Connects the panel's shown and hidden events to onShown and onHidden, which start and stop
     * change tracking and reload the controls on each show.
     */
    static class PanelShownListener extends ComponentAdapter {
        private final PnlDTP41StripDef pnlDTP41StripDef;

        PanelShownListener( final PnlDTP41StripDef pnlDTP41StripDef ) {
            this.pnlDTP41StripDef = pnlDTP41StripDef;
        }

        public void componentHidden( ComponentEvent e ) {
            pnlDTP41StripDef.onHidden( e );
        }

        public void componentShown( ComponentEvent e ) {
            pnlDTP41StripDef.onShown( e );
        }
    }

}

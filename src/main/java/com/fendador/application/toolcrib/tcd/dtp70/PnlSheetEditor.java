/*
 * Edits one Sheet's four page margins and lets the user add barcodes, alignment marks and grids to
 * it, move it up or down, or delete it. getConfigComponent builds three stacked panels: the
 * margins, the item counts with their add buttons, and the move and delete buttons. It must run
 * before setEditorObject, because updateView writes into the text fields it creates and the
 * sub-panels read the strings bundle it loads. Each add and move action first calls applyChanges,
 * which parses the four fields and writes them to the sheet as one Rectangle2D, and stops the
 * action if any field fails to parse. updateView goes the other way, formatting the sheet's
 * margins and item counts back into the fields.
 */
package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.xdsiii.instrument.dtp70.Sheet;
import com.fendador.xdsiii.instrument.dtp70.TDLAccessException;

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
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParsePosition;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

//------------------------------------------------
// 
// PnlSheetEditor
// 
// A generic panel for use as an editor for
// the Sheet object. This shows four fields - one
// for each margin - and allows the user to 
// alter them. When changes are applied the 
// fields are converted to doubles, bundled into 
// a Rectangle2D and then applied to the
// object.
//
//------------------------------------------------
public class PnlSheetEditor extends PnlEditorBase
{
    // Public ctor. A simple panel.
    public PnlSheetEditor(ActionListener listener, ITCErrorSender errorSender)
        {
        super(listener, errorSender);
        }

    // Builds the editor's user interface.
    public Component getConfigComponent()
        {
        // The bundle is kept in m_strings because getCountPanel and getOperationsPanel, called at
        // the end of this method, take their labels from it; calling either of them before this
        // line would find it null.
        m_strings = new TCDDTP70ResourceBundle();

        JPanel pnlSettings = new JPanel();

        JLabel lblTop = new JLabel(m_strings.getString("targetprops.topmargin"));
        JLabel lblLeft = new JLabel(m_strings.getString("targetprops.leftmargin"));
        JLabel lblRight = new JLabel(m_strings.getString("targetprops.rightmargin"));
        JLabel lblBottom = new JLabel(m_strings.getString("targetprops.bottommargin"));

        lblLeft.setMinimumSize(new Dimension(80, 30));
        lblTop.setMinimumSize(new Dimension(80, 30));
        lblRight.setMinimumSize(new Dimension(80, 30));
        lblBottom.setMinimumSize(new Dimension(80, 30));

        // Each margin field is registered through the base class's setFocusListener. Apart from
        // that, the four fields are set up alike: 60 by 21 pixels with an etched border.
        m_txtSheetTopMargin = new JTextField();
        setFocusListener(m_txtSheetTopMargin);
        m_txtSheetLeftMargin = new JTextField();
        setFocusListener(m_txtSheetLeftMargin);
        m_txtSheetBottomMargin = new JTextField();
        setFocusListener(m_txtSheetBottomMargin);
        m_txtSheetRightMargin = new JTextField();
        setFocusListener(m_txtSheetRightMargin);
        m_txtSheetTopMargin.setBorder(BorderFactory.createEtchedBorder());
        m_txtSheetTopMargin.setMinimumSize(new Dimension(60, 21));
        m_txtSheetTopMargin.setPreferredSize(new Dimension(60, 21));
        m_txtSheetLeftMargin.setBorder(BorderFactory.createEtchedBorder());
        m_txtSheetLeftMargin.setMinimumSize(new Dimension(60, 21));
        m_txtSheetLeftMargin.setPreferredSize(new Dimension(60, 21));
        m_txtSheetBottomMargin.setBorder(BorderFactory.createEtchedBorder());
        m_txtSheetBottomMargin.setMinimumSize(new Dimension(60, 21));
        m_txtSheetBottomMargin.setPreferredSize(new Dimension(60, 21));
        m_txtSheetRightMargin.setBorder(BorderFactory.createEtchedBorder());
        m_txtSheetRightMargin.setMinimumSize(new Dimension(60, 21));
        m_txtSheetRightMargin.setPreferredSize(new Dimension(60, 21));

        TitledBorder border = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                new Color(148, 145, 140)), m_strings.getString("sheetprops.title"));

        pnlSettings.setLayout(new BoxLayout(pnlSettings, BoxLayout.X_AXIS));
        pnlSettings.setBorder(border);

        TitledBorder titleBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                new Color(148, 145, 140)), m_strings.getString("sheetprops.margintitle"));
        JPanel marginPanel = new JPanel();
        Border marginBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                new Color(148, 145, 140)), m_strings.getString("sheetprops.pagetitle"));

        marginPanel.setLayout(new GridBagLayout());
        marginPanel.setBorder(titleBorder);

        // The WEST anchor given here is replaced by CENTER below, and the grid position is reset
        // before each add. Only the weights, fill, zero insets and padding carry over to every
        // cell.
        GridBagConstraints c = new GridBagConstraints(0,0,1,1,.5d,0d,GridBagConstraints.WEST,GridBagConstraints.NONE,
                new Insets(0,0,0,0),8,1);

        // The margins form a cross around the page image: left at column 0 row 1, top at column 1
        // row 0, the image at column 1 row 1, bottom at column 1 row 2 and right at column 2 row
        // 1. Each position comes from the gridx and gridy steps that follow.
        c.gridy  = 1;



        c.anchor = GridBagConstraints.CENTER;

        JPanel p = new JPanel();
        p.add(lblLeft);
        p.add(m_txtSheetLeftMargin);

        marginPanel.add(p, c);

        c.gridx = 1;
        c.gridy = 0;



        p = new JPanel();
        p.add(lblTop);
        p.add(m_txtSheetTopMargin);
        marginPanel.add(p ,c);
        c.gridy++;



        JLabel tnlPaper;
        // If the page image is not found as a resource beside this class, a plain text label fills
        // the centre cell instead, so the cross keeps its shape.
        URL url = this.getClass().getResource("icons/big_empty.png");

        if (url != null)
            tnlPaper = new JLabel(new ImageIcon(url));
        else
            tnlPaper = new JLabel("IMAGE");

        marginPanel.add(tnlPaper, c);

        c.gridy++;
        marginPanel.add(m_txtSheetBottomMargin,c);
        p = new JPanel();
        p.add(lblBottom);
        p.add(m_txtSheetBottomMargin);
        marginPanel.add(p, c);
        c.gridx++;
        c.gridy = 1;


        p = new JPanel();
        p.add(lblRight);
        p.add(m_txtSheetRightMargin);
        marginPanel.add(p,c);


        pnlSettings.add(marginPanel);

        // The finished editor stacks the margin panel, the count panel and the operations panel
        // from top to bottom.
        JPanel bigPanel = new JPanel();
        bigPanel.setLayout(new BoxLayout(bigPanel, BoxLayout.Y_AXIS));
        bigPanel.add(pnlSettings);
        bigPanel.add(getCountPanel());
        bigPanel.add(getOperationsPanel());

        return bigPanel;
        }

    /**
     * Builds a row of three read-only counters and, under each one, the button that adds that kind
     * of item to the sheet.
     */
    Component getCountPanel()
        {
        JLabel lblBarcode = new JLabel(m_strings.getString("countpanel.barcodecount"));
        JLabel lblAlign = new JLabel(m_strings.getString("countpanel.alignmentmarkcount"));
        JLabel lblGrid = new JLabel(m_strings.getString("countpanel.gridcount"));

        Font f = new Font("SanSerif", Font.BOLD, 12);

        // The counters cannot take focus or be edited, so their text changes only when updateView
        // runs after an add or a new target.
        m_txtBarcodeCount = new JTextField(2);
        m_txtBarcodeCount.setFocusable(false);
        m_txtBarcodeCount.setFont(f);
        m_txtBarcodeCount.setBorder(BorderFactory.createEtchedBorder());
        m_txtBarcodeCount.setRequestFocusEnabled(false);
        m_txtBarcodeCount.setEditable(false);
        m_txtBarcodeCount.setOpaque(false);

        m_txtAlignmentMarkCount = new JTextField(2);
        m_txtAlignmentMarkCount.setFocusable(false);
        m_txtAlignmentMarkCount.setFont(f);
        m_txtAlignmentMarkCount.setBorder(BorderFactory.createEtchedBorder());
        m_txtAlignmentMarkCount.setRequestFocusEnabled(false);
        m_txtAlignmentMarkCount.setEditable(false);
        m_txtAlignmentMarkCount.setOpaque(false);

        m_txtGridCount = new JTextField(2);
        m_txtGridCount.setFocusable(false);
        m_txtGridCount.setFont(f);
        m_txtGridCount.setBorder(BorderFactory.createEtchedBorder());
        m_txtGridCount.setRequestFocusEnabled(false);
        m_txtGridCount.setEditable(false);
        m_txtGridCount.setOpaque(false);

        Box bxBarcode = new Box(BoxLayout.X_AXIS);
        bxBarcode.add(lblBarcode);
        bxBarcode.add(Box.createHorizontalStrut(5));
        bxBarcode.add(m_txtBarcodeCount);

        Box bxAlign = new Box(BoxLayout.X_AXIS);
        bxAlign.add(lblAlign);
        bxAlign.add(Box.createHorizontalStrut(5));
        bxAlign.add(m_txtAlignmentMarkCount);

        Box bxGrid = new Box(BoxLayout.X_AXIS);
        bxGrid.add(lblGrid);
        bxGrid.add(Box.createHorizontalStrut(5));
        bxGrid.add(m_txtGridCount);

        m_btnAddGrid = new JButton(m_strings.getString("sheeteditor.button.addgrid.text"));
        // The add handler is queued with invokeLater, so it runs after the current button event
        // has finished dispatching rather than inside it; the other two add buttons work the same
        // way.
        m_btnAddGrid.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
                {
                EventQueue.invokeLater(new Runnable()
                    {
                    public void run()
                        {
                        onAddGrid();
                        }
                    });
                }
            });

        m_btnAddBarcode = new JButton(m_strings.getString("sheeteditor.button.addbarcode.text"));
        m_btnAddBarcode.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
                {
                EventQueue.invokeLater(new Runnable()
                    {
                    public void run()
                        {
                        onAddBarcode();
                        }
                    });
                }
            });

        m_btnAddAlignment = new JButton(m_strings.getString("sheeteditor.button.addalignment.text"));
        m_btnAddAlignment.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
                {
                EventQueue.invokeLater(new Runnable()
                    {
                    public void run()
                        {
                        onAddAlignmentMark();
                        }
                    });
                }
            });


        JPanel retval = new JPanel();
        Border b = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        retval.setBorder(b);
        retval.setLayout(new GridBagLayout());

        // Row 0 holds the barcode, alignment and grid counters in columns 0 to 2. Row 1 holds the
        // matching add buttons in the same column order, so each button sits under its counter.
        // The bottom inset of 9 spaces the two rows apart.
        GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, .5d, 0d, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 9, 0), 8, 5);
        c.gridx = 0;
        c.gridy = 0;

        retval.add(bxBarcode, c);
        c.gridx++;
        retval.add(bxAlign, c);
        c.gridx++;
        retval.add(bxGrid, c);

        c.gridx = 0;
        c.gridy = 1;

        retval.add(m_btnAddBarcode, c);
        c.gridx++;
        retval.add(m_btnAddAlignment, c);
        c.gridx++;
        retval.add(m_btnAddGrid, c);

        return retval;
        }

    /**
     * Saves the typed margins first, so they are not lost when updateView rewrites the fields from
     * the sheet, then adds a barcode and refreshes both the counts and the margins. Nothing
     * happens when no sheet is set. If a field does not parse, the add is skipped after
     * applyChanges has shown its message.
     */
    void onAddBarcode()
        {
        if (m_sheet != null)
            {
            try
                {
                if (applyChanges())
                    {
                    m_sheet.addBarcode();
                    updateView();
                    }
                }
            catch (TDLAccessException ex)
                {
                // Errors from setting the margins or from adding the item both land here, and the
                // base class handler receives a fixed name for the kind of item.
                onAddFailed("Barcode", ex);
                }
            }
        }

    /**
     * Same sequence as onAddBarcode, but adds a grid.
     */
    void onAddGrid()
        {
        if (m_sheet != null)
            {
            try
                {
                if (applyChanges())
                    {
                    m_sheet.addGrid();
                    updateView();
                    }
                }
            catch (TDLAccessException ex)
                {
                onAddFailed("Grid", ex);
                }
            }
        }

    /**
     * Same sequence as onAddBarcode, but adds an alignment mark.
     */
    void onAddAlignmentMark()
        {
        if (m_sheet != null)
            {
            try
                {
                if (applyChanges())
                    {
                    m_sheet.addAlignmentMark();
                    updateView();
                    }
                }
            catch (TDLAccessException ex)
                {
                onAddFailed("Alignment Mark", ex);
                }
            }
        }

    /**
     * Builds the move up, move down and delete buttons. These call their handlers directly on the
     * event thread, instead of going through invokeLater as the add buttons do.
     */
    Component getOperationsPanel()
        {
        Font f = new Font("Default", Font.PLAIN, 9);

        JLabel lblMovers = new JLabel(m_strings.getString("sheeteditor.label.ops.text"));

        m_btnDelete = new JButton();

        // When an icon resource is missing, the icon stays null and the button shows no picture,
        // so only its tooltip identifies it.
        ImageIcon deleteIcon = null;

        URL url = this.getClass().getResource("icons/x_button.png");

        if(url != null)
            deleteIcon = new ImageIcon(url);

        m_btnDelete.setIcon(deleteIcon);
        m_btnDelete.setToolTipText(m_strings.getString("sheeteditor.ops.delete.tooltip"));


        m_btnMoveUp = new JButton();

        ImageIcon moveUpIcon = null;

        url = this.getClass().getResource("icons/up_button.png");

        if(url != null)
            moveUpIcon = new ImageIcon(url);

        m_btnMoveUp.setIcon(moveUpIcon);
        m_btnMoveUp.setToolTipText(m_strings.getString("sheeteditor.ops.moveup.tooltip"));

        m_btnMoveDown = new JButton();

        ImageIcon moveDownIcon = null;

        url = this.getClass().getResource("icons/down_button.png");

        if(url != null)
            moveDownIcon = new ImageIcon(url);

        m_btnMoveDown.setIcon(moveDownIcon);
        m_btnMoveDown.setToolTipText(m_strings.getString("sheeteditor.ops.movedown.tooltip"));

        m_btnMoveUp.setFont(f);
        m_btnMoveDown.setFont(f);
        m_btnDelete.setFont(f);


        m_btnDelete.addActionListener
                (
                        new ActionListener()
                            {
                            public void actionPerformed(ActionEvent cmd)
                                {
                                onDelete();
                                }
                            }
                );

        m_btnMoveUp.addActionListener
                (
                new ActionListener()
                    {
                    public void actionPerformed(ActionEvent cmd)
                        {
                        onMoveUp();
                        }
                    }
                );

        m_btnMoveDown.addActionListener
                (
                new ActionListener()
                    {
                    public void actionPerformed(ActionEvent cmd)
                        {
                        onMoveDown();
                        }
                    }
                );

        JPanel moverPanel = new JPanel();
        moverPanel.add(lblMovers);
        moverPanel.add(m_btnMoveUp);
        moverPanel.add(m_btnMoveDown);
        moverPanel.add(m_btnDelete);


        return moverPanel;
        }

    /**
     * After the user confirms, the owner is told through notifyDeleted before the sheet's own
     * delete runs. Any other answer, including closing the dialog, does nothing. Typed margin
     * changes are not applied first.
     */
    public void onDelete()
        {
        if (promptAboutDelete() == JOptionPane.YES_OPTION)
            {
            try
                {
                notifyDeleted();
                m_sheet.delete();
                }
            catch (TDLAccessException ex)
                {
                onDeleteFailed(ex);
                }
            }
        }

    /**
     * Returns the JOptionPane code for the answer, for example YES_OPTION when Yes is pressed or
     * CLOSED_OPTION when the dialog is dismissed.
     */
    public int promptAboutDelete()
        {
        return JOptionPane.showConfirmDialog(this,
                m_strings.getString("editor.ops.confirmdelete.text"),
                m_strings.getString("editor.ops.confirmdelete.title"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
        }

    /**
     * Applies the typed margins, then moves the sheet. The owner is notified only if the move
     * succeeded, and a bad margin field cancels the move before it starts.
     */
    public void onMoveUp()
        {
        try
            {
            if(applyChanges())
                {
                m_sheet.moveUp();
                notifyMoved();
                }
            }
        catch (TDLAccessException ex)
            {
            onMoveUpFailed(ex);
            }
        }

    /**
     * Mirrors onMoveUp, moving the sheet down instead.
     */
    public void onMoveDown()
        {
        try
            {
            if(applyChanges())
                {
                m_sheet.moveDown();
                notifyMoved();
                }
            }
        catch (TDLAccessException ex)
            {
            onMoveDownFailed(ex);
            }
        }

    /**
     * Reports the failure on standard error and in a modal error dialog with text from the bundle;
     * the exception's own message is not shown.
     */
    void onMoveUpFailed(Throwable t)
        {
        System.err.println("Move Up Failed");

        JOptionPane.showMessageDialog(this,
                m_strings.getString("sheeteditor.error.moveup"),
                m_strings.getString("sheeteditor.error.moveup.caption"),
                JOptionPane.ERROR_MESSAGE);
        }

    void onMoveDownFailed(Throwable t)
        {
        System.err.println("Move Down Failed");

        JOptionPane.showMessageDialog(this,
                m_strings.getString("sheeteditor.error.movedown"),
                m_strings.getString("sheeteditor.error.movedown.caption"),
                JOptionPane.ERROR_MESSAGE);
        }

    // This method returns the user setting for the top margin.
    public String getSheetTopMargin()
        {
        return m_txtSheetTopMargin.getText();
        }

    // This method returns the user setting for the right margin.
    public String getSheetRightMargin()
        {
        return m_txtSheetRightMargin.getText();
        }

    // This method returns the user setting for the bottom margin.
    public String getSheetBottomMargin()
        {
        return m_txtSheetBottomMargin.getText();
        }

    // This method returns the user setting for the left margin.
    public String getSheetLeftMargin()
        {
        return m_txtSheetLeftMargin.getText();
        }

    // This method copies the entered margins to the edited
    // Sheet. Returns false if a field is not a valid number.
    public boolean applyChanges() throws TDLAccessException
        {
        // All four fields are parsed before anything is written, so a single bad field leaves the
        // sheet's margins untouched.
        try
            {
            double topMarg = parseNumber(getSheetTopMargin());
            double leftMarg = parseNumber(getSheetLeftMargin());
            double bottomMarg = parseNumber(getSheetBottomMargin());
            double rightMarg = parseNumber(getSheetRightMargin());

            // The rectangle holds four numbers rather than geometry: x is left, y is top, width is
            // right and height is bottom, the same mapping that isModified and updateView read
            // back. For example, fields of top 1.00, left 0.50, bottom 2.00 and right 0.75 give
            // Rectangle2D.Double(0.50, 1.00, 0.75, 2.00).
            m_sheet.setMargins(new Rectangle2D.Double(leftMarg, topMarg, rightMarg, bottomMarg));
            return true;
            }
        catch (NumberFormatException ex)
            {
            // Bad input is reported here and false is returned. A TDLAccessException from
            // setMargins is not caught here and goes on to the caller.
            JOptionPane.showMessageDialog(this,
                    m_strings.getString("formateditor.invalid"),
                    m_strings.getString("formateditor.invalid.caption"), JOptionPane.ERROR_MESSAGE);
            }
        return false;
        }

    // Parses a number field using the same format as updateView.
    static double parseNumber(String text)
        {
        String s = text.trim();
        ParsePosition pos = new ParsePosition(0);
        // DecimalFormat parses as far as it can and records where it stopped, so the check below
        // rejects trailing text. "1.5" stops at index 3 of 3 and gives 1.5. "1.5mm" stops at 3 of
        // 5, and "" gives null; both throw NumberFormatException. The decimal separator follows
        // the default locale, which matches what updateView writes.
        Number n = new DecimalFormat("0.00").parse(s, pos);
        if (n == null || pos.getIndex() != s.length())
            throw new NumberFormatException(text);
        return n.doubleValue();
        }

    /**
     * Compares text, not numbers: each stored margin is formatted with the 0.00 pattern that
     * updateView uses and must match its field exactly. A stored 2.0 shows as "2.00", so a field
     * changed to "2" or " 2.00" counts as modified, even though applyChanges would store the same
     * value.
     */
    public boolean isModified() throws TDLAccessException
        {
        Rectangle2D r = m_sheet.getMargins();

        double top_Margin = r.getY();
        double bottom_Margin = r.getHeight();
        double left_Margin = r.getX();
        double right_Margin = r.getWidth();

        DecimalFormat df = new DecimalFormat ("0.00");

        if (getSheetBottomMargin().equals(df.format(bottom_Margin))
                && getSheetRightMargin().equals(df.format(right_Margin))
                && getSheetTopMargin().equals(df.format(top_Margin))
                && getSheetLeftMargin().equals(df.format(left_Margin)))
            return false;
        else
            return true;
        }

    // This is the implementation method which the owner uses to
    // set the current target for this editor.
    public void setEditorObject(Object target) throws TDLAccessException
        {
        // A null or non-Sheet target is rejected with IllegalArgumentException, and the previous
        // sheet stays in place. A Sheet replaces m_sheet and overwrites all the fields, so any
        // edits not yet applied are discarded.
        if (target instanceof Sheet)
            {
            m_sheet = (Sheet) target;
            updateView();
            }
        else
            throw new IllegalArgumentException("Wrong object type");
        }

    // This is the implementation method which the owner
    // uses to get the current Sheet-derived object
    // this editor is editing.
    public Object getEditorObject()
        {
        return m_sheet;
        }

    // This method is used to set the internal
    // state of the control to agree with a Sheet-derived
    // object.
    void updateView() throws TDLAccessException
        {
        // Reads the margins back with the same mapping that applyChanges writes: x is left, y is
        // top, width is right and height is bottom.
        Rectangle2D r = m_sheet.getMargins();

        double top_Margin = r.getY();
        double left_Margin = r.getX();
        double bottom_Margin = r.getHeight();
        double right_Margin = r.getWidth();

        int numBarcodes = 0;

        // A null list from the sheet counts as zero items. Each list is fetched twice, once for
        // the null check and once for its size.
        if (m_sheet.getBarcodes() != null)
            numBarcodes = (m_sheet.getBarcodes()).size();

        int numAligns = 0;

        if (m_sheet.getAlignmentMarks() != null)
            numAligns = (m_sheet.getAlignmentMarks()).size();

        int numGrids = 0;

        if (m_sheet.getGrids() != null)
            numGrids = (m_sheet.getGrids()).size();

        // The pattern always shows two decimal places, so 0.5 becomes "0.50"; isModified relies on
        // this exact text.
        DecimalFormat df = new DecimalFormat("0.00");

        m_txtSheetTopMargin.setText(df.format(top_Margin));
        m_txtSheetLeftMargin.setText(df.format(left_Margin));
        m_txtSheetBottomMargin.setText(df.format(bottom_Margin));
        m_txtSheetRightMargin.setText(df.format(right_Margin));

        m_txtBarcodeCount.setText("" + numBarcodes);
        m_txtAlignmentMarkCount.setText("" + numAligns);
        m_txtGridCount.setText("" + numGrids);
        }

    public static void main(String[] args)
        {
        }

    // These are the field controls which are used to display the user
    // choice on-screen.
    JTextField m_txtSheetTopMargin;
    JTextField m_txtSheetLeftMargin;
    JTextField m_txtSheetBottomMargin;
    JTextField m_txtSheetRightMargin;

    /**
     * Read-only counters that updateView fills from the sizes of the sheet's barcode, alignment
     * mark and grid lists.
     */
    JTextField m_txtBarcodeCount;
    JTextField m_txtAlignmentMarkCount;
    JTextField m_txtGridCount;

    /**
     * Move and delete buttons, created by getOperationsPanel.
     */
    JButton m_btnMoveUp;
    JButton m_btnMoveDown;
    JButton m_btnDelete;

    /**
     * Add buttons, created by getCountPanel; each one saves the margins before adding its item.
     */
    JButton m_btnAddGrid;
    JButton m_btnAddBarcode;
    JButton m_btnAddAlignment;

    /**
     * Localised strings, loaded in getConfigComponent and used afterwards for the labels, tooltips
     * and dialog text.
     */
    TCDDTP70ResourceBundle m_strings;

    // A reference to the Sheet-derived object
    // being edited.
    Sheet m_sheet;

    }

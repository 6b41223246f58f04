package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.xdsiii.instrument.dtp70.Grid;
import com.fendador.xdsiii.instrument.dtp70.TDLAccessException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Grid editor panel for Tool Crib DTP70 TCD code: the grid's position,
 * size and spacing, and the label of each of its patches.
 */
public class PnlGridEditor extends PnlEditorBase
{
  /**
   * Default constructor.
   * 
   * @param permissiveListener a permissive action listener to register.
   * @param error the error sender to report errors to.
   */
  public PnlGridEditor(ActionListener permissiveListener, ITCErrorSender error)
  {
    super(permissiveListener, error);
  }


  /**
   * Gets the grid editing panel.
   * 
   * @return the configuration panel of the editor.
   */
  public Component getConfigComponent()
  {
    // create the main panel for configuring
    JPanel pnlSettings = new JPanel();
    TitledBorder tb = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145,
        140)), m_strings.getString("gridprops.title"));
    pnlSettings.setBorder(tb);
    pnlSettings.setLayout(new GridBagLayout());

    // create the text fields
    m_txtIdentifier = createField();
    m_txtTop = createField();
    m_txtLeft = createField();
    m_txtNumRows = createField();
    m_txtNumColumns = createField();
    m_txtPatchHeight = createField();
    m_txtPatchWidth = createField();
    m_txtStripGap = createField();
    m_txtPatchGap = createField();

    // configure the grid bag layout constraints
    GridBagConstraints gbc = new GridBagConstraints(
        0, 0, 1, 1, 0.5, 0, 
        GridBagConstraints.WEST, 
        GridBagConstraints.BOTH, 
        new Insets(0, 0, 0, 0), 
        0, 0
    );

    // one row per grid property: label, then field
    addRow(pnlSettings, gbc, "gridprops.identifier", m_txtIdentifier);
    addRow(pnlSettings, gbc, "gridprops.top", m_txtTop);
    addRow(pnlSettings, gbc, "gridprops.left", m_txtLeft);
    addRow(pnlSettings, gbc, "gridprops.rows", m_txtNumRows);
    addRow(pnlSettings, gbc, "gridprops.columns", m_txtNumColumns);
    addRow(pnlSettings, gbc, "gridprops.patchheight", m_txtPatchHeight);
    addRow(pnlSettings, gbc, "gridprops.patchwidth", m_txtPatchWidth);
    addRow(pnlSettings, gbc, "gridprops.stripgap", m_txtStripGap);
    addRow(pnlSettings, gbc, "gridprops.patchgap", m_txtPatchGap);

    // the patch labels, one cell per patch
    m_labelModel = new DefaultTableModel();
    m_tblLabels = new JTable(m_labelModel);
    m_tblLabels.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    JScrollPane scroller = new JScrollPane(m_tblLabels);
    scroller.setPreferredSize(new Dimension(300, 150));

    JPanel pnlLabels = new JPanel();
    pnlLabels.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145,
        140)), m_strings.getString("gridprops.labels.title")));
    pnlLabels.setLayout(new BorderLayout());
    pnlLabels.add(scroller, BorderLayout.CENTER);

    // create a holder panel
    JPanel holderPanel = new JPanel();
    holderPanel.setLayout(new BoxLayout(holderPanel, BoxLayout.Y_AXIS));
    holderPanel.add(pnlSettings);
    holderPanel.add(pnlLabels);
    holderPanel.add(getOperationsPanel());

    // the panel
    return holderPanel;
  }


  // creates a text field sized like the other editors' fields
  JTextField createField()
  {
    JTextField txt = new JTextField();
    setFocusListener(txt);
    txt.setBorder(BorderFactory.createEtchedBorder());
    txt.setMinimumSize(new Dimension(60, 25));
    txt.setPreferredSize(new Dimension(60, 25));
    return txt;
  }


  // adds a label and its field as the next row of the settings panel
  void addRow(JPanel pnlSettings, GridBagConstraints gbc, String labelKey, JTextField txt)
  {
    gbc.gridx = 0;
    pnlSettings.add(new JLabel(m_strings.getString(labelKey)), gbc);
    gbc.gridx = 1;
    pnlSettings.add(txt, gbc);
    gbc.gridy++;
  }


  // returns the operations panel
  Component getOperationsPanel()
  {
    m_btnDelete = new JButton();

    // load the default icons
    ImageIcon iconDelete = null;
    URL imgURL = getClass().getResource("icons/x_button.png");
    if (imgURL != null)
      iconDelete = new ImageIcon(imgURL);

    // assign the icons
    m_btnDelete.setIcon(iconDelete);

    // delete the grid when the button is pressed
    m_btnDelete.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        onDelete();
      }
    });

    // add the buttons
    JPanel pnlMovers = new JPanel();
    pnlMovers.add(m_btnDelete);

    // return the panel for the display
    return pnlMovers;
  }


  /**
   * Deletes the grid.
   */
  public void onDelete()
  {
    // post a confirmation dialog
    if (promptAboutDelete() == JOptionPane.YES_OPTION)
    {
      try
      {
        notifyDeleted();
        m_grid.delete();
      }
      catch (TDLAccessException tde)
      {
        onDeleteFailed(tde);
      }
    }
  }


  public int promptAboutDelete()
  {
    return JOptionPane.showConfirmDialog(this, m_strings.getString("editor.ops.confirmdelete.text"),
        m_strings.getString("editor.ops.confirmdelete.title"), JOptionPane.YES_NO_OPTION,
        JOptionPane.WARNING_MESSAGE);
  }


  /**
   * Applies the fields and the patch labels to the grid.
   * 
   * @return true of changes were applied to the grid, false otherwise.
   */
  public boolean applyChanges() throws TDLAccessException
  {
    try
    {
      // get all the properties and apply them
      double top = Double.parseDouble(m_txtTop.getText());
      double left = Double.parseDouble(m_txtLeft.getText());
      int numRows = Integer.parseInt(m_txtNumRows.getText());
      int numColumns = Integer.parseInt(m_txtNumColumns.getText());
      double patchHeight = Double.parseDouble(m_txtPatchHeight.getText());
      double patchWidth = Double.parseDouble(m_txtPatchWidth.getText());
      double stripGap = Double.parseDouble(m_txtStripGap.getText());
      double patchGap = Double.parseDouble(m_txtPatchGap.getText());

      m_grid.setIdentifier(m_txtIdentifier.getText());
      m_grid.setTop(top);
      m_grid.setLeft(left);
      m_grid.setNumRows(numRows);
      m_grid.setNumColumns(numColumns);
      m_grid.setPatchHeight(patchHeight);
      m_grid.setPatchWidth(patchWidth);
      m_grid.setStripGap(stripGap);
      m_grid.setPatchGap(patchGap);

      // the labels of the patches the grid still has
      for (int row = 0; row < Math.min(numRows, m_labelModel.getRowCount()); row++)
      {
        for (int col = 0; col < Math.min(numColumns, m_labelModel.getColumnCount()); col++)
        {
          String label = getLabelText(row, col);
          if (!label.equals(m_grid.getPatchLabel(row, col)))
            m_grid.setPatchLabel(row, col, label);
        }
      }

      // return that all went well
      return true;
    }
    catch (NumberFormatException nfe)
    {
      JOptionPane.showMessageDialog(this, m_strings.getString("formateditor.invalid"), m_strings
          .getString("formateditor.invalid.caption"), JOptionPane.ERROR_MESSAGE);
    }

    // must have had an error...
    return false;
  }


  /**
   * Determines if the grid has been modified
   * 
   * @return true if the grid has been modified, false otherwise.
   */
  public boolean isModified() throws TDLAccessException
  {
    // compare the editor fields with the model
    if (!m_txtIdentifier.getText().equals(m_grid.getIdentifier())
        || !m_txtTop.getText().equals("" + m_grid.getTop())
        || !m_txtLeft.getText().equals("" + m_grid.getLeft())
        || !m_txtNumRows.getText().equals("" + m_grid.getNumRows())
        || !m_txtNumColumns.getText().equals("" + m_grid.getNumColumns())
        || !m_txtPatchHeight.getText().equals("" + m_grid.getPatchHeight())
        || !m_txtPatchWidth.getText().equals("" + m_grid.getPatchWidth())
        || !m_txtStripGap.getText().equals("" + m_grid.getStripGap())
        || !m_txtPatchGap.getText().equals("" + m_grid.getPatchGap()))
      return true;

    for (int row = 0; row < m_labelModel.getRowCount(); row++)
    {
      for (int col = 0; col < m_labelModel.getColumnCount(); col++)
      {
        if (!getLabelText(row, col).equals(m_grid.getPatchLabel(row, col)))
          return true;
      }
    }

    // not modified
    return false;
  }


  /**
   * Sets the grid model for this panel.
   * 
   * @param objEdit the object to be edited.
   */
  public void setEditorObject(Object objEdit) throws TDLAccessException
  {
    if (objEdit instanceof Grid)
    {
      // get the grid and update the configuration from the editor object
      m_grid = (Grid) objEdit;

      // set the text fields
      m_txtIdentifier.setText(m_grid.getIdentifier());
      m_txtTop.setText("" + m_grid.getTop());
      m_txtLeft.setText("" + m_grid.getLeft());
      m_txtNumRows.setText("" + m_grid.getNumRows());
      m_txtNumColumns.setText("" + m_grid.getNumColumns());
      m_txtPatchHeight.setText("" + m_grid.getPatchHeight());
      m_txtPatchWidth.setText("" + m_grid.getPatchWidth());
      m_txtStripGap.setText("" + m_grid.getStripGap());
      m_txtPatchGap.setText("" + m_grid.getPatchGap());

      // one table cell per patch
      int numRows = m_grid.getNumRows();
      int numColumns = m_grid.getNumColumns();
      m_labelModel.setRowCount(0);
      m_labelModel.setColumnCount(numColumns);
      for (int row = 0; row < numRows; row++)
      {
        Object[] labels = new Object[numColumns];
        for (int col = 0; col < numColumns; col++)
          labels[col] = m_grid.getPatchLabel(row, col);
        m_labelModel.addRow(labels);
      }
    }
    else
      throw new IllegalArgumentException("Wrong object type");
  }


  /**
   * Gets the Grid model.
   * 
   * @return the grid data model being edited.
   */
  public Object getEditorObject()
  {
    // return the grid object for editing
    return m_grid;
  }


  // the label in a table cell
  String getLabelText(int row, int col)
  {
    return (String) m_labelModel.getValueAt(row, col);
  }


  /**
   * Determines if the apply, revert and cancel buttons are supported.
   * 
   * @return true: applying reloads the label table with the new grid size.
   */
  public boolean areButtonsSupported()
  {
    return true;
  }


  // text components
  JTextField m_txtIdentifier;
  JTextField m_txtTop;
  JTextField m_txtLeft;
  JTextField m_txtNumRows;
  JTextField m_txtNumColumns;
  JTextField m_txtPatchHeight;
  JTextField m_txtPatchWidth;
  JTextField m_txtStripGap;
  JTextField m_txtPatchGap;

  // the patch labels
  JTable m_tblLabels;
  DefaultTableModel m_labelModel;

  // delete button
  JButton m_btnDelete;

  // the model that is being worked on
  Grid m_grid;
};

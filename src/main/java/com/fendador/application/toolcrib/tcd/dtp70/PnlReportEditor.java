/*
 * Edits a Reporting object's list of field identifiers in a one-column table and its reporting
 * style in a combo box. getConfigComponent builds the table model, table and combo, which
 * setEditorObject and updateView then fill from the report, so it has to have run first. The table
 * is always padded to at least TOTAL_AVAILABLE_ROWS rows, cells edited by the user are stored
 * upper-cased, and blank cells are dropped when values are read back. applyChanges writes the
 * identifiers and then the style back to the report, while isModified compares only the
 * identifiers. A main method shows the panel against an in-memory stub report.
 */
package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.xdsiii.instrument.dtp70.Reporting;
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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class PnlReportEditor extends PnlEditorBase
{
	TCDDTP70ResourceBundle m_strings;
	JTable m_reportTable;
	DefaultTableModel m_reportModel;
	Reporting m_report;
	Vector m_columnHeaders;
	JComboBox m_styleCombo;
	
	/**
	 * This is the minimum row count of the table; longer identifier lists are shown whole, with no
	 * empty rows added.
	 */
	public static final int TOTAL_AVAILABLE_ROWS = 50;
	
	/**
	 * 
	 * Constructor.
	 * @param listener
	 * @param errorSender
	 */
	public PnlReportEditor(ActionListener listener, ITCErrorSender errorSender) 
	{
		super(listener, errorSender);
	}

	private static Logger logger =
		Logger.getLogger(PnlReportEditor.class.getName());

	/**
	 * 
	 * Creates all widgets of the component.
	 * @return Panel containing the editor widgets.
	 *  
	 */
	public Component getConfigComponent() 
	{
		/*
		 * Create a bordered panel holding the field identifier table and the
		 * reporting style selector.
		 */

		m_strings = new TCDDTP70ResourceBundle();
		
		m_columnHeaders = new Vector();
		m_columnHeaders.add(m_strings.getString("reportprops.fieldidtable.header"));
		
		// create a default table model and table
		Vector rows = new Vector();
		// A fresh editor therefore shows TOTAL_AVAILABLE_ROWS empty cells until updateView loads a
		// report.
		padRowVector(rows);
		
		
		m_reportModel = new ReportTableModel(this, rows, m_columnHeaders);
		
		// create the border and title.
		JPanel panel = new JPanel();
		TitledBorder titledBorder =
			new TitledBorder(
				BorderFactory.createEtchedBorder(
					Color.white,
					new Color(148, 145, 140)),
				m_strings.getString("reportprops.title"));
		panel.setBorder(titledBorder);
		
		panel.setLayout(new BorderLayout());
		
		m_reportTable = new JTable(m_reportModel);
		
		// don't allow multiple rows/cols selected at a time
		m_reportTable.getSelectionModel().setSelectionMode(
			ListSelectionModel.SINGLE_SELECTION);
			// end cell editing when we leave the table
			m_reportTable.addFocusListener(new FocusListener() {
			
				public void focusGained( FocusEvent e ) {
			
				}
			
				public void focusLost( FocusEvent e ) {
					// editCellAt first stops any active editor, which commits its text through
					// ReportTableModel.setValueAt, and then returns false because row -1 does not
					// exist, so no new editor starts.
					m_reportTable.editCellAt( -1, -1 );
				}
			
			});
		
		JScrollPane scroller = new JScrollPane(m_reportTable);
		
		panel.add(scroller, BorderLayout.CENTER);
		
		// The combo is not editable, so getReportingStyleSelection always returns one of these
		// three strings.
		m_styleCombo = new JComboBox(new Object[]{"CF", "ASCII", "XML"});
		JPanel stylePanel = new JPanel();
		stylePanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		stylePanel.add(new JLabel("Reporting Style"), c);
		c.gridy++;
		stylePanel.add(m_styleCombo, c);
		
		panel.add(stylePanel, BorderLayout.EAST);
		
		return panel;
	}
	
	public Dimension getPreferredSize()
	{
		return new Dimension(300,400);
	}
	
	/**
	 * 
	 * @return Which reporting style is currently selected
	 */
	String getReportingStyleSelection()
	{
		return (String)m_styleCombo.getSelectedItem();
	}

	/**
	 * 
	 * Returns if buttons are supported by this editor.
	 * @return True - if supported.
	 */
	public boolean areButtonsSupported() 
	{
		return true;
	}
	
	public boolean applyChanges()
		throws TDLAccessException
	{
		try
		{
			// Identifiers are written before the style; if they are rejected, a message is shown
			// and the style is not written at all. A rejected style returns false without any
			// message.
			m_report.setFieldIdentifiers(extractValuesFromTable());
			
		}
		catch (TDLAccessException ex)
		{
			JOptionPane.showMessageDialog(
				this,	
				m_strings.getString("reportprops.invalid.fieldnames"));
			
			return false;
		}
		try
		{
			m_report.setReportingStyle(getReportingStyleSelection());
		}
		catch (TDLAccessException ex)
		{
			return false;
		}

		return true;
	}
	
	/**
	 * Returns TRUE if the field identifiers in the table differ from
	 * those of the report.
	 */
	public boolean isModified()
		throws TDLAccessException
	{
		// The comparison is order-sensitive and case-sensitive: table rows A, (blank), B against
		// report ids A, B count as unmodified, while B, A, or a cell re-entered as ONE against
		// One, count as modified.
		String [] guiVals = (String [])extractValuesFromTable();
		String [] tdlVals = m_report.getFieldIdentifiers();
		
		if (guiVals.length != tdlVals.length) return true;
		
		for (int i = 0; i < guiVals.length; i++)
		{
			if (!guiVals[i].equals(tdlVals[i])) return true;
		}
		
		return false;
	}
	
	
	/**
	 * 
	 * Sets the object that is presented by the editor.
	 * @param target (must be an Reporting class) Object to be
	 * edited by this editor (IN).
	 */
	public void setEditorObject(Object target)
		throws TDLAccessException
	{
		if (target instanceof Reporting)
		{
			m_report = (Reporting)target;
			updateView();
		}
		else
		{
			throw new IllegalArgumentException("Wrong object type");
			
		}
		
	}
	void updateView()
		throws TDLAccessException
	{
		String [] ids = m_report.getFieldIdentifiers();
		Vector rows = new Vector();
		for (int i = 0; i < ids.length; i++)
		{
			Vector tmp = new Vector();
			tmp.add(ids[i]);
			rows.add(tmp);
		}
		
		padRowVector(rows);
		
		// setDataVector bypasses setValueAt, so identifiers loaded from the report keep their
		// original case.
		m_reportModel.setDataVector(rows, m_columnHeaders);
		
		
		String repStyle = m_report.getReportingStyle();
		// If no combo item equals the report's style, the previous selection is left as it is.
		for (int i = 0; i < m_styleCombo.getItemCount(); i++)
		{
			if (repStyle.equals(m_styleCombo.getItemAt(i)))
			{
				m_styleCombo.setSelectedIndex(i);
				break;
			}
		}
		
		
	}
	/**
	 * 
	 * Returns object that is currently being edited.
	 * @return Edited object set with the last call to setEditorObject
	 */
	public Object getEditorObject() { return m_report; }
	
	String [] extractValuesFromTable()
	{
		Vector rows = m_reportModel.getDataVector();
		
		LinkedList keep = new LinkedList();
		Iterator it = rows.iterator();
		while (it.hasNext())
		{
			Vector inner = (Vector)it.next();
			String val = (String)inner.get(0);
			// Null and empty cells are skipped, so gaps close up: rows A, (empty), B yield {A, B}.
			if (val != null && !"".equals(val))
			{
				keep.add(val);
			}
		}
		
		String [] ret = new String[keep.size()];
		Iterator keepIt = keep.iterator();
		for (int i = 0; i < ret.length; i++)
		{
			ret[i] = (String)keepIt.next();
		}
		return ret;
	}
	
	/**
	 * Pads the row vector with empty rows up to TOTAL_AVAILABLE_ROWS
	 */
	void padRowVector( Vector v )
	{
		int curSize = v.size();
		// curSize is captured before the loop because v grows as rows are added; for example, 3
		// rows get 47 empty rows added, and 50 or more rows get none.
		for ( int i = 0; i < TOTAL_AVAILABLE_ROWS-curSize; i ++ )
		{
			Vector tmp = new Vector();
			tmp.add("");
			v.add( tmp );
		}
		
		
	}
	
	static class ReportTableModel extends DefaultTableModel
	{
		private final PnlReportEditor outer;
		
		
		
		public ReportTableModel(
			PnlReportEditor outer,
		 Vector rows,
		 Vector headers)
		{
			super(rows, headers);
			
			this.outer = outer;
		}
		
		public void setValueAt(Object value, int row, int column)
		{
			// Every edit is stored upper-cased; for example, typing abc stores ABC.
			super.setValueAt(((String)value).toUpperCase(), row, column);
		}
	}
	
	public static void main(String [] args)
		throws Throwable
	{
		
		JFrame frm = new JFrame();
		
		ActionListener al = new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				System.out.println("Action: "+e.getActionCommand());
				
			}
		};
		
		// A null error sender is passed, and the stub report below starts with ids One, Two, Three
		// and style XML.
		PnlReportEditor pnl = new PnlReportEditor(al, null);
		pnl.setEditorObject(new TmpReporting());
		
		frm.getContentPane().add(pnl);
		frm.pack();
		frm.show();
		
		frm.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		
	}
	/**
	 * The stub keeps identifiers and style in plain fields in place of a real report, so
	 * applyChanges in the demo just replaces them.
	 */
	static class TmpReporting extends Reporting
	{
		public TmpReporting()
		{
			super(null);
		}
		
		String [] _ids = new String []
		{
			"One", "Two", "Three"
		};
		
		public String[] getFieldIdentifiers()
			throws TDLAccessException
		{
			return _ids;
		}
		
		public void setFieldIdentifiers(String[] ids)
			throws TDLAccessException
		{
			_ids = ids;
		}
		
		String _style = "XML";
		
		public String getReportingStyle()
			throws TDLAccessException
		{
			return _style;
		}
		
		public void setReportingStyle(String style)
			throws TDLAccessException
		{
			_style = style;
		}
	}
}

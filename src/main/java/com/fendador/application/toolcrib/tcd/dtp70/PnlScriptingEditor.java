package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.xdsiii.instrument.dtp70.Scripting;
import com.fendador.xdsiii.instrument.dtp70.TDLAccessException;
import com.fendador.xdsiii.instrument.dtp70.scripting.MeasurementCommand;
import com.fendador.xdsiii.instrument.dtp70.scripting.UndefinedCommandException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Editor for the Scripting section of the TDL: the measurement commands in
 * order, one PnlMeasurementCommand row per command. The rows are edited
 * locally; Apply writes the whole list to the instrument.
 */
public class PnlScriptingEditor extends PnlEditorBase
{
	public PnlScriptingEditor(ActionListener listener, ITCErrorSender errorSender)
	{
		super(listener, errorSender);
	}

	/**
	 * Builds the command list and the controls to add a command.
	 */
	public Component getConfigComponent()
	{
		m_pnlCommands = new JPanel();
		m_pnlCommands.setLayout(new BoxLayout(m_pnlCommands, BoxLayout.Y_AXIS));

		// keep the rows at the top of the scrolled area
		JPanel pnlRows = new JPanel(new BorderLayout());
		pnlRows.add(m_pnlCommands, BorderLayout.NORTH);
		JScrollPane scroller = new JScrollPane(pnlRows);
		scroller.setPreferredSize(new Dimension(450, 300));

		m_cboCommandNames = new JComboBox();
		m_btnAddCommand = new JButton(m_strings.getString("scriptedit.button.add"));
		m_btnAddCommand.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onAddCommand();
			}
		});

		JPanel pnlAdd = new JPanel();
		pnlAdd.add(new JLabel(m_strings.getString("scriptedit.label.command")));
		pnlAdd.add(m_cboCommandNames);
		pnlAdd.add(m_btnAddCommand);

		JPanel pnlScript = new JPanel(new BorderLayout());
		pnlScript.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), m_strings.getString("scriptedit.title")));
		pnlScript.add(scroller, BorderLayout.CENTER);
		pnlScript.add(pnlAdd, BorderLayout.SOUTH);

		return pnlScript;
	}

	/**
	 * Appends a command of the selected name to the list.
	 */
	void onAddCommand()
	{
		String name = (String)m_cboCommandNames.getSelectedItem();
		try
		{
			m_commands.add(m_scripting.createMeasurementCommand(name));
			updateView();
		}
		catch (UndefinedCommandException ex)
		{
			onAddFailed(name, ex);
		}
	}

	/**
	 * Moves or deletes the command of the row that fired the event.
	 */
	void onCommandAction(ActionEvent e)
	{
		int i = m_commands.indexOf(((PnlMeasurementCommand)e.getSource()).getCommand());

		if (e.getID() == PnlMeasurementCommand.UP_COMMAND && i > 0)
		{
			Collections.swap(m_commands, i, i - 1);
		}
		else if (e.getID() == PnlMeasurementCommand.DOWN_COMMAND && i < m_commands.size() - 1)
		{
			Collections.swap(m_commands, i, i + 1);
		}
		else if (e.getID() == PnlMeasurementCommand.DELETE_COMMAND)
		{
			m_commands.remove(i);
		}
		updateView();
	}

	/**
	 * Rebuilds one row per command of the edited list.
	 */
	void updateView()
	{
		m_pnlCommands.removeAll();
		Iterator it = m_commands.iterator();
		while (it.hasNext())
		{
			PnlMeasurementCommand pnlCommand = new PnlMeasurementCommand((MeasurementCommand)it.next());
			pnlCommand.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onCommandAction(e);
				}
			});
			m_pnlCommands.add(pnlCommand);
		}
		m_pnlCommands.revalidate();
		m_pnlCommands.repaint();
	}

	/**
	 * Writes the edited command list to the instrument.
	 */
	public boolean applyChanges() throws TDLAccessException
	{
		m_scripting.setCommands(m_commands);
		return true;
	}

	/**
	 * Returns true if the edited command list differs from the instrument's.
	 */
	public boolean isModified() throws TDLAccessException
	{
		List current = m_scripting.getCommands();
		if (current.size() != m_commands.size())
			return true;

		for (int i = 0; i < current.size(); i++)
		{
			if (!((MeasurementCommand)m_commands.get(i)).equals((MeasurementCommand)current.get(i)))
				return true;
		}
		return false;
	}

	/**
	 * Sets the Scripting to edit and reads its commands.
	 */
	public void setEditorObject(Object target) throws TDLAccessException
	{
		if (target instanceof Scripting)
		{
			m_scripting = (Scripting)target;
			m_commands = m_scripting.getCommands();

			List names = m_scripting.getCommandNameList();
			Collections.sort(names);
			m_cboCommandNames.setModel(new DefaultComboBoxModel(names.toArray()));

			updateView();
		}
		else
			throw new IllegalArgumentException("Wrong object type");
	}

	public Object getEditorObject()
	{
		return m_scripting;
	}

	/**
	 * The list is edited locally, so the editor shows Apply, Revert and Cancel.
	 */
	public boolean areButtonsSupported()
	{
		return true;
	}

	JPanel m_pnlCommands;
	JComboBox m_cboCommandNames;
	JButton m_btnAddCommand;

	// the edited commands, written to m_scripting by applyChanges
	List m_commands;

	// the Scripting section being edited
	Scripting m_scripting;
}

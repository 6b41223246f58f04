package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.xdsiii.instrument.dtp70.scripting.MeasurementCommand;
import com.fendador.xdsiii.instrument.dtp70.scripting.Parameter;
import com.fendador.xdsiii.instrument.dtp70.scripting.ParameterGroupOption;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Shows the parameters of a measurement command: one PnlParameter for each
 * parameter of the command's current parameter group. A command with more
 * than one parameter group also gets a combo box of its signatures; the one
 * chosen becomes the command's current group.
 */
public class PnlScriptingSignature extends JPanel
{
	MeasurementCommand m_measurementCmd;
	TCDDTP70ResourceBundle m_strings;
	JComboBox m_cboSignature;

	public PnlScriptingSignature(MeasurementCommand measurementCmd)
	{
		m_measurementCmd = measurementCmd;
		m_strings = new TCDDTP70ResourceBundle();

		if (measurementCmd.getNumParameterGroups() > 1)
		{
			m_cboSignature = new JComboBox();
			for (int i = 0; i < measurementCmd.getNumParameterGroups(); i++)
			{
				ParameterGroupOption option = new ParameterGroupOption(measurementCmd.getParameterGroup(i));
				m_cboSignature.addItem(option);
				if (option.getParameterGroup() == measurementCmd.getCurrentParamGroup())
				{
					m_cboSignature.setSelectedItem(option);
				}
			}
			m_cboSignature.setToolTipText(m_strings.getString("scriptedit.signature.tooltip"));
			m_cboSignature.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onSignatureSelected();
				}
			});
		}

		showParameters();
	}

	// makes the chosen signature the command's current parameter group
	void onSignatureSelected()
	{
		m_measurementCmd.setCurrentParamGroup(((ParameterGroupOption)m_cboSignature.getSelectedItem()).getParameterGroup());
		showParameters();
	}

	// shows the signatures, if any, and the current group's parameters
	void showParameters()
	{
		removeAll();
		if (m_cboSignature != null)
		{
			add(m_cboSignature);
		}

		Iterator it = m_measurementCmd.getCurrentParamGroup().iterator();
		while (it.hasNext())
		{
			add(new PnlParameter((Parameter)it.next()));
		}
		revalidate();
		repaint();
	}
}

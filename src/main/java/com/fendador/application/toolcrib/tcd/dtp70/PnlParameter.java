/*
 * Shows one scripting Parameter as a label plus a text field inside a panel, using the
 * descriptor's label as the caption and its description as both tooltips. The field starts with
 * the parameter's current value and selects all its text when it gains focus. When it loses focus,
 * the text is pushed back into the parameter later on the event queue. A value the parameter
 * rejects brings up an error dialog whose texts come from the resource bundle.
 */
package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.xdsiii.instrument.dtp70.scripting.InvalidParameterException;
import com.fendador.xdsiii.instrument.dtp70.scripting.Parameter;
import com.fendador.xdsiii.instrument.dtp70.scripting.ParameterType;

import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PnlParameter extends JPanel implements FocusListener
{
	// the following constants give default width of the text boxes (in characters)
	// for corresponding object types.
	public static int STRING_COLUMNS = 10;
	public static int INTEGER_COLUMNS = 5;
	public static int REAL_COLUMNS = 5;
	 
	Parameter m_param;
	JLabel m_label;
	JTextField m_textField;
	TCDDTP70ResourceBundle m_strings;

	public PnlParameter(Parameter param) 
	{
		m_param = param;
		// buildWidget runs before m_strings is set, which works because m_strings is only read in
		// onTextChanged, and that only runs after a later focus loss.
		buildWidget();
		
		m_strings = new TCDDTP70ResourceBundle();
	}

	/**
	 * Creates swing components and lays them out
	 */
	void buildWidget() {
		m_label = new JLabel(m_param.getDescriptor().getLabel());
		m_textField = new JTextField(m_param.getValue());
		
		m_textField.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent evt)
				{
					m_textField.selectAll();
				}
				public void focusLost(FocusEvent evt)
				{

				}
			});

		// Types are matched by name, and any other type gets no setColumns call, so that field's
		// width follows its initial text.
		String parameterTypeName = m_param.getDescriptor().getType().getName();
		if (ParameterType.INTEGER_TYPE.getName().equals(parameterTypeName))
		{
			m_textField.setColumns(INTEGER_COLUMNS);
		} 
		else if (ParameterType.STRING_TYPE.getName().equals(parameterTypeName))
		{
			m_textField.setColumns(STRING_COLUMNS);
		} 
		else if (ParameterType.REAL_TYPE.getName().equals(parameterTypeName))
		{
			m_textField.setColumns(REAL_COLUMNS);
		}
		m_textField.setToolTipText(m_param.getDescriptor().getDescription());
		m_label.setToolTipText(m_param.getDescriptor().getDescription());
		
		m_textField.addFocusListener(this);
		
		add(m_label);
		add(m_textField);
	}
	
	/**
	 * Getter
	 * 
	 * @return Parameter object that the widget represents
	 */
	public Parameter getParameter() 
	{
		return m_param;	
	}

	/**
	 * Notifies parameter object on value changed event
	 */
	public void focusLost(FocusEvent e) 
	{
		// Deferring to the event queue makes onTextChanged run after the focus change and any
		// events already queued have been handled.
		EventQueue.invokeLater(
			new Runnable() {
					public void run() {
							onTextChanged();
						}
				}
			);
	}
	public void focusGained(FocusEvent e)
	{
		
	}

	// when value changes - notify parameter object
	void onTextChanged()
	{
		try
		{
			m_param.setValue(m_textField.getText());
		}
		catch(InvalidParameterException ex)
		{
			// some error dialog
			JOptionPane.showMessageDialog(
					null,	
					m_strings.getString("parameter.value.bad.message"),
					m_strings.getString("parameter.value.bad.title"),						 
					JOptionPane.ERROR_MESSAGE);	       
		}
	}
}

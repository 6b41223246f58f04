/*
 * Asks for a macro name in a dialog. The OK handler checks the text field with Macro.isNameValid
 * and then against a 30-character limit. On either failure it shows an error box and returns
 * without closing the dialog; only on success does it store the text and call the inherited doOk.
 */
package com.fendador.application.toolcrib.xkey;

import com.fendador.application.toolcrib.i18n.ToolCribBundle;
import com.fendador.swing.JDialogEx;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GetMacroNameDialog extends JDialogEx {
	// Strings
	public final static String XKEY_GETMACRONAMEDIALOG_STRINGS = "com.fendador.application.toolcrib.i18n.xkey_getmacronamedialog";
	
	ToolCribBundle m_strings;
	JPanel panel1 = new JPanel();
	JTextField macroNameTextField = new JTextField();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanel2 = new JPanel();
	JLabel macroNameLabel = new JLabel();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();

	/**
	 * Assigned only by the OK handler after both checks pass, so getMacroName returns null until
	 * then.
	 */
	private String macroName;
	
	/**
	 * An exception from jbInit is printed and construction continues.
	 */
	public GetMacroNameDialog(JFrame frame, String title) {
		super(frame, title, true);
		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Uses no owner frame and an empty title.
	 */
	public GetMacroNameDialog()
	{
		this(null, "");
	}
	void jbInit() throws Exception {
		// Create the resource strings
		m_strings = new ToolCribBundle(XKEY_GETMACRONAMEDIALOG_STRINGS);
		
		panel1.setLayout(gridBagLayout1);
		panel1.setRequestFocusEnabled(false);
		panel1.setNextFocusableComponent(macroNameTextField);
		macroNameLabel.setRequestFocusEnabled(false);
		macroNameLabel.setDisplayedMnemonic('0');
		macroNameLabel.setLabelFor(macroNameTextField);
		macroNameLabel.setNextFocusableComponent(macroNameTextField);
		macroNameLabel.setText(m_strings.getString("label.macroname.text"));
		macroNameTextField.setToolTipText(m_strings.getString("textfield.macroname.tooltip"));
		jPanel2.setRequestFocusEnabled(false);
		cancelButton.setMnemonic('0');
		okButton.setMnemonic('0');
		this.getContentPane().add(panel1, BorderLayout.CENTER);
		// The field fills row 1 across both columns; ipadx 325 adds 325 pixels to its minimum
		// width.
		panel1.add(
				macroNameTextField
				,
				new GridBagConstraints(
						 0
						,1
						,2
						,1
						,1.0
						,0.0
						,GridBagConstraints.WEST
						,GridBagConstraints.HORIZONTAL
						,new Insets(3, 6, 3, 6)
						,325
						,0));
		panel1.add(
				jPanel2
				,
				new GridBagConstraints(
						 0
						,2
						,2
						,1
						,0.0
						,0.0
						,GridBagConstraints.CENTER
						,GridBagConstraints.HORIZONTAL
						,new Insets(3, 6, 6, 6)
						,0
						,0));
		panel1.add(
				macroNameLabel
				,
				new GridBagConstraints(
						 0
						,0
						,1
						,1
						,0.0
						,0.0
						,GridBagConstraints.WEST
						,GridBagConstraints.HORIZONTAL
						,new Insets(6, 6, 3, 6)
						,0
						,0));
		okButton.setText(m_strings.getString("button.ok.text"));
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});
		cancelButton.setText(m_strings.getString("button.cancel.text"));
		cancelButton.setDefaultCapable(false);
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});
		// jPanel2 keeps JPanel's default FlowLayout, so the buttons appear in add order, with
		// Cancel to the left of OK.
		jPanel2.add(cancelButton, null);
		jPanel2.add(okButton, null);
		// Enter submits through OK, since Cancel was made not default-capable above.
		this.getRootPane().setDefaultButton(okButton);
	}
	
	String getMacroName() {
		return macroName;
	}
	
	/**
	 * Checks run in order, isNameValid before length, so a name failing both reports only the
	 * invalid-name error.
	 */
	void okButton_actionPerformed(ActionEvent e) {
		String proposedName = macroNameTextField.getText();
		if (!Macro.isNameValid(proposedName)) {
			JOptionPane.showMessageDialog(
				 this
				,m_strings.getString("error.invalidname.text")
				,m_strings.getString("error.invalidname.title")
				,JOptionPane.ERROR_MESSAGE);
			return;
		}
		// More than 30 characters is rejected: 30 passes and 31 fails. The text is then selected,
		// so typing replaces it.
		if (proposedName.length() > 30) {
			JOptionPane.showMessageDialog(
				 this
				,m_strings.getString("error.nametoolong.text")
				,m_strings.getString("error.nametoolong.title")
				,JOptionPane.ERROR_MESSAGE);
			macroNameTextField.requestFocus();
			macroNameTextField.selectAll();
			return;
		}
		macroName = proposedName;
		doOk();
	}
	
	void cancelButton_actionPerformed(ActionEvent e) {
		doCancel();
	}
	
	protected void onInitDialog() {
		macroNameTextField.requestFocus();
	}
}

package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.xdsiii.instrument.dtp70.scripting.CommandDescriptor;
import com.fendador.xdsiii.instrument.dtp70.scripting.CommandDescriptorFactory;
import com.fendador.xdsiii.instrument.dtp70.scripting.MeasurementCommand;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PnlMeasurementCommand extends JPanel
{
	public static int UP_COMMAND = 0;
	public static int DOWN_COMMAND = 1;
	public static int DELETE_COMMAND = 2;

	MeasurementCommand m_measurementCommand;
	TCDDTP70ResourceBundle m_strings;
	PnlScriptingSignature m_pnlParams;
	JButton m_btnMoveUp, m_btnMoveDown, m_btnDelete;
	ArrayList m_lstActionListeners;

	public PnlMeasurementCommand(MeasurementCommand measurementCmd) 
	{
		if (measurementCmd == null)
		{
			throw new IllegalArgumentException("command object can't be null");	
		}
		
		m_lstActionListeners = new ArrayList();
		
		m_strings = new TCDDTP70ResourceBundle();
		m_measurementCommand = measurementCmd;
		
		setBorder(BorderFactory.createEtchedBorder());
		
		JPanel pnlName = new JPanel();
		pnlName.setLayout(new BorderLayout());

		// label shows command name
		JLabel lblName = new JLabel( m_measurementCommand.getName() );
		
		// command description is displayed as a tool tip
		String toolTip = formatToolTipText(m_measurementCommand.getDescriptor().getDescription());
		lblName.setToolTipText(toolTip);
		pnlName.add(lblName, BorderLayout.CENTER);
		
		//show parameters of the command
		m_pnlParams = new PnlScriptingSignature(m_measurementCommand);
		
		JPanel pnlOps = new JPanel();
		pnlOps.setLayout(new BoxLayout(pnlOps, BoxLayout.X_AXIS));
		
		//creates "delete" button
		m_btnDelete = new JButton();
		ImageIcon deleteIcon = null;
		
		// retrieve URL of the .PNG file
		URL iconURL = this.getClass().getResource("icons/x_button.png");
		if (iconURL != null)
		{
			// icon file is found, create an Image Icon
			deleteIcon = new ImageIcon(iconURL);
		}
		m_btnDelete.setIcon(deleteIcon);
		m_btnDelete.setToolTipText(m_strings.getString("scriptedit.button.delete.tooltip"));
		
		// creates "move-up" button
		m_btnMoveUp = new JButton();
		ImageIcon moveUpIcon = null;
		iconURL = this.getClass().getResource("icons/up_button.png");
		if (iconURL != null)
		{
			// icon file is found, create an Image Icon
			moveUpIcon = new ImageIcon(iconURL);
		}
		m_btnMoveUp.setIcon(moveUpIcon);
		m_btnMoveUp.setToolTipText(m_strings.getString("scriptedit.button.up.tooltip"));
		
		// creates a move-down button
		m_btnMoveDown = new JButton();
		
		ImageIcon moveDownIcon = null;
		iconURL = this.getClass().getResource("icons/down_button.png");
		if (iconURL != null)
		{
			// icon file is found, create an Image Icon
			moveDownIcon = new ImageIcon(iconURL);
		}
		m_btnMoveDown.setIcon(moveDownIcon);
		m_btnMoveDown.setToolTipText(m_strings.getString("scriptedit.button.down.tooltip"));
		
		// add event handlers for the buttons
		m_btnMoveUp.addActionListener(new ActionListener() 
		                              {
			public void actionPerformed(ActionEvent e) 
			{
				upButtonPressed();
			}
		});

		m_btnMoveDown.addActionListener(new ActionListener() 
		                                {
			public void actionPerformed(ActionEvent e) 
			{
				downButtonPressed();
			}
		});

		m_btnDelete.addActionListener(new ActionListener() 
		                              {
			public void actionPerformed(ActionEvent e) 
			{
				deleteButtonPressed();
			}
		});
		
		// add the buttons to the panel
		pnlOps.add(m_btnMoveUp);
		pnlOps.add(m_btnMoveDown);
		pnlOps.add(m_btnDelete);

		// set layout and add the pannels
		setLayout(new BorderLayout());
		add(pnlName, BorderLayout.WEST);
		if (m_measurementCommand.getNumParameters() > 0)
		{
			add(m_pnlParams, BorderLayout.CENTER);
		}
		else
		{
			add(new JPanel(), BorderLayout.CENTER);
		}
		add(pnlOps, BorderLayout.EAST);
	}

	// returns the MeasurementCommand represented by this pannel
	public MeasurementCommand getCommand()
	{
		return m_measurementCommand;
	}

	// register for event notifications
	public void addActionListener(ActionListener listener)
	{
		m_lstActionListeners.add(listener);
	}
	
	// the following methods fire action events when corresponding buttons are 
	// pressed
	void upButtonPressed()
	{
		ActionEvent e = new ActionEvent(this, UP_COMMAND, "move_up");
		notifyListeners(e);
	}

	void downButtonPressed()
	{
		ActionEvent e = new ActionEvent(this, DOWN_COMMAND, "move_down");
		notifyListeners(e);
	}

	void deleteButtonPressed()
	{
		ActionEvent e = new ActionEvent(this, DELETE_COMMAND, "delete");
		notifyListeners(e);
	}

	// notifies action listeners about action event
	void notifyListeners(ActionEvent e)
	{
		for (int i = 0; i < m_lstActionListeners.size(); i++)
		{
			ActionListener al = (ActionListener)m_lstActionListeners.get(i);
			al.actionPerformed(e);
		}
	}

	// breaks one-line text into a multi-line html text.
	// Used for command description tool tip.
	String formatToolTipText(String text)
	{
		int lastWhiteSpaceIndex = 0;
		int currentCharCount = 1;
		int maxLineLength = 60;

		StringBuffer textBuffer = new StringBuffer(text);

		int i = 0;

		while (i < textBuffer.length())
		{
			char currentChar = textBuffer.charAt(i);

			if (currentChar == ' ')
			{
				lastWhiteSpaceIndex = i;
			}

			if (currentCharCount > maxLineLength
				&& (i - lastWhiteSpaceIndex) < maxLineLength)
			{
				textBuffer.replace(lastWhiteSpaceIndex, lastWhiteSpaceIndex + 1, "<br>");

				currentCharCount = i - lastWhiteSpaceIndex;

				i += 4; // since we are replacing a space with <br>
			}
			else
			{
				currentCharCount++;
			}

			i++;
		}

		textBuffer.insert(0, "<html>");
		textBuffer.append("</html>");

		return textBuffer.toString();
	}

	// test driver
	public static void main(String[] args) throws Throwable
	{
		JFrame myFrame = new JFrame();
		String xmlDoc =
			"<?xml version=\"1.0\"?><measurement-commands>"
				+ "<measurement-command id=\"AlignOnMark\" "
				+ "description=\"Aligns the head on one mark\">"
				+ "</measurement-command>" + "</measurement-commands>";
		CommandDescriptorFactory factory = new CommandDescriptorFactory(xmlDoc);

		CommandDescriptor desc = factory.getDescriptor("AlignOnMark");

		PnlMeasurementCommand sig =
			new PnlMeasurementCommand(new MeasurementCommand(desc));
		myFrame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		myFrame.getContentPane().add(sig);
		myFrame.pack();
		myFrame.show();
	}
}

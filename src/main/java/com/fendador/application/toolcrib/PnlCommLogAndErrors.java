package com.fendador.application.toolcrib;

import com.fendador.application.toolcrib.i18n.ToolCribBundle;
import com.fendador.util.Utility;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.IUserListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This panel displays the comm log and error panel in a tabbed fashion.
 * To add the panel to a class call:
 * m_pnlCommLogAndErrors = new PnlCommLogAndErrors( JFrame frame, ITCErrorSender tcErrorSender );
 * m_pnlCommLogAndErrors.attachLogPanel( itcd );
 *
 * To add to an existing parent component:
 * getContentPane().add( m_pnlCommLogAndErrors, BorderLayout.EAST );
 */
public class PnlCommLogAndErrors extends JPanel
	{
	public static final String TOOLCRIB_COMMLOG_STRINGS = "com.fendador.application.toolcrib.i18n.toolcrib_commlog";
	
	private JTabbedPane m_tabCommLogAndErrors = new JTabbedPane();
	private JPanel m_pnlButtons = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private FlowLayout flowLayout1 = new FlowLayout();
	private JPanel m_pnlCommLog = null;			// null if comm log not supported
	private JPanel m_pnlErrorLog = null;
	private JButton m_btnSave = new JButton();
	private JButton m_btnCopy = new JButton();
	private JButton m_btnClear = new JButton();
	private JFrame m_frame;
	ToolCribBundle m_strings;
	
	public PnlCommLogAndErrors(JFrame frame, ITCErrorSender tcErrorSender, boolean bIsComLogSupported)
		{
		m_frame = frame;
		
		if (bIsComLogSupported)
			{
			m_pnlCommLog = new PnlTerminalLog(m_frame, tcErrorSender);
			}
			
		m_pnlErrorLog = new PnlErrorLog(m_frame, tcErrorSender);
		
		try
			{
			jbInit();
			Utility.setComponentNames(this);
			}
			
		catch(Exception e)
			{
			e.printStackTrace();
			}
		}
		
	private void jbInit() throws Exception
		{
		m_strings = new ToolCribBundle(TOOLCRIB_COMMLOG_STRINGS);

		m_pnlButtons.setLayout(flowLayout1);
		this.setLayout(borderLayout2);
		m_btnSave.setText(m_strings.getString("save.button.text"));
		m_btnSave.setMnemonic(m_strings.getChar("save.button.shortcut"));
		m_btnSave.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				onSave(e);
				}
			});
		m_btnCopy.setText(m_strings.getString("copy.button.text"));
		m_btnCopy.setMnemonic(m_strings.getChar("copy.button.shortcut"));
		m_btnCopy.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				onCopy(e);
				}
			}
		);
		m_btnClear.setText(m_strings.getString("clear.button.text"));
		m_btnClear.setMnemonic(m_strings.getChar("clear.button.shortcut"));
		m_btnClear.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e) 
				{
				onClear(e);
				}
			});
			
		m_tabCommLogAndErrors.setTabPlacement(JTabbedPane.BOTTOM);
		
		// This is very important to prevent this panel from shrinking in size.
		// Without this call the panel shrinks in size when each line of terminal
		// text is displayed. I'm guessing that the default minimum size of a 
		// JTextArea is being calculated as a function of the number of text
		// lines. I'm not sure why.
		this.setMinimumSize(new Dimension(0, 0));
		
		this.add(m_tabCommLogAndErrors,  BorderLayout.CENTER);
		
		if (m_pnlCommLog != null)
			{
			m_tabCommLogAndErrors.add(m_pnlCommLog, m_strings.getString("commlog.tab.title"));
			}
			
		this.add(m_pnlButtons, BorderLayout.SOUTH);
		m_tabCommLogAndErrors.add(m_pnlErrorLog, m_strings.getString("errorlog.tab.title"));
		
		m_pnlButtons.add(m_btnSave, null);
		m_pnlButtons.add(m_btnCopy, null);
		m_pnlButtons.add(m_btnClear, null);
		}
		
/**
* Don't put this in the constructor since the other threads may try to send their 
* info before the ToolCribD object that this class is supplied to it.
* @param itcd - instrument on which to listen for events
*/ 
public void	attachLogPanel(ITCD itcd)
    {
    if (m_pnlCommLog != null)
		{
    	itcd.addFrameworkListener((IFrameworkListener)m_pnlCommLog);
    	}
		
	itcd.addUserListener((IUserListener)m_pnlErrorLog);
    }

/** 
* @param itcd - instrument on which to listen for events
*/ 
public void	detachLogPanel(ITCD itcd)
    {
    if (m_pnlCommLog != null)
		{
    	itcd.removeFrameworkListener((IFrameworkListener)m_pnlCommLog);
    	}
		
	itcd.removeUserListener((IUserListener)m_pnlErrorLog);
    }

private void onCopy(ActionEvent e)
	{
	Component pnlLog = m_tabCommLogAndErrors.getSelectedComponent();
	
	if (pnlLog instanceof JPanel  &&  pnlLog instanceof PnlLog)
		{
		((PnlLog)pnlLog).copyLog();
		}
	}

private void onClear(ActionEvent e)
	{
	Component pnlLog = m_tabCommLogAndErrors.getSelectedComponent();
	
	if (pnlLog instanceof JPanel  &&  pnlLog instanceof PnlLog)
		{
		((PnlLog)pnlLog).clearLog();
		}
	}

private void onSave(ActionEvent e)
	{
	Component pnlLog = m_tabCommLogAndErrors.getSelectedComponent();
	
	if (pnlLog instanceof JPanel  &&  pnlLog instanceof PnlLog)
		{
		((PnlLog)pnlLog).saveLog();
		}
	}
} // end of PnlCommLogAndErrors

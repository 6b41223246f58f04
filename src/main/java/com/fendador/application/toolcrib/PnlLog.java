package com.fendador.application.toolcrib;

import com.fendador.application.toolcrib.i18n.ToolCribBundle;
import com.fendador.awt.FileUtility;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;

public class PnlLog extends JPanel
{
    private JScrollPane m_jsclLog = new JScrollPane();
    private BorderLayout borderLayout = new BorderLayout();
    protected JTextComponent	m_jtxtaLog;
    private JFrame 				m_parent = null;
    protected LogModel			m_logModel;
    private ITCErrorSender		m_tcErrorSender = null;
    protected ToolCribBundle	m_strings;

    public PnlLog()
    {
        createTextComponent();
    }

    public PnlLog( JFrame parent, ITCErrorSender tcErrorSender )
    {
        this();
        
        m_parent        = parent;
        m_tcErrorSender = tcErrorSender;

        try
        {
            jbInit();
            Utility.setComponentNames( this );
        }   // end of try

        catch( Exception e )
        {
            e.printStackTrace();
        }   // end of catch

    }   // end of PnlLog constructor

    protected void	createTextComponent()
    {
        m_jtxtaLog = new JTextArea();
    }   // end of createTextComponent
    
    protected void	createModel()
    {
        m_logModel = new LogModel();
    }   // end of createModel

    protected void jbInit() throws Exception
    {
        m_strings = new ToolCribBundle( PnlCommLogAndErrors.TOOLCRIB_COMMLOG_STRINGS );

        createModel();
        m_jtxtaLog.setDocument(m_logModel.getlogDocument());
        m_jtxtaLog.setEditable(false);
        this.setLayout(borderLayout);
        m_jtxtaLog.setText("");

        m_jtxtaLog.addComponentListener(
            new ComponentAdapter()
                {
                public void componentResized(ComponentEvent e)
                    {
                    onLogResized(e);
                	}
                }
        );

        m_jsclLog.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        this.add(m_jsclLog, java.awt.BorderLayout.CENTER);
        m_jsclLog.getViewport().add(m_jtxtaLog, null);
        m_jsclLog.setViewportView(m_jtxtaLog);
    }

 	/**
  	* Scroll the terminal window down to it's last line
  	* use the SwingUtilities.invokeLater(Runnable) to ensure this is
  	* called after rendering the new line on the screen avoids a race
  	* condition on painting
  	*/
	public void onNewLineInTerminal()
		{
		SwingUtilities.invokeLater(new Runnable()
			{
			public void run()
				{
				// calculate how far to scroll
				int iMaximum = m_jtxtaLog.getHeight();

				// set the maximum scrollable line.
				m_jsclLog.getVerticalScrollBar().setValue(iMaximum);
    			}
			}
		);
		}

    /**
    * Copy the selected text, or the whole log if nothing is selected,
    * to the system clipboard
    */
    public void copyLog()
    	{ 
        String strText = m_jtxtaLog.getSelectedText();
        
        if(strText == null) 
            m_jtxtaLog.selectAll();
            
        strText = m_jtxtaLog.getSelectedText();

        if(strText == null || strText.length() == 0) return;

        StringSelection selText = new StringSelection(strText);
        Clipboard clipboard = getToolkit().getSystemClipboard();
        clipboard.setContents(selText, selText);
        }

	public void clearLog()
	    {
	    m_logModel.clearLog();
	    }

	public void saveLog()
		{
		try
			{
			String strSpec = FileUtility.GimmeOrSavemeTheFile(m_parent, "*.log", "", false);

			if (strSpec.length() <= 0) return;

			// Change the cursor to a wait cursor while writing the file

	        setCursor(new Cursor(Cursor.WAIT_CURSOR));

			m_logModel.savelog(strSpec);
			} // try

		catch (Exception e)
			{
			e.printStackTrace();
			String strDesc = new StringBuffer().append(m_strings.getString("logpanel.error.save")).append(e.getLocalizedMessage()).toString() ;
			SourceCode  sc = new SourceCode();
			m_tcErrorSender.broadcastCriticalError(strDesc, sc.getModuleName(), sc.getModuleLineNumber());
			}

		// Restore the cursor after writing the log file

		finally
			{
			setCursor(new Cursor( Cursor.DEFAULT_CURSOR ));
			}
		}

	protected void setInitStyle()
		{
		}
    
	protected synchronized void insertLine( String strData, int id )
		{
		}

	void onLogResized(ComponentEvent e)
		{
		if(!m_bRezised)
			{
			m_bRezised = true;
			}

        m_jtxtaLog.setDocument(new DefaultStyledDocument());
		m_jtxtaLog.setDocument(m_logModel.getlogDocument());
		}
	
	private boolean m_bRezised = false;
}

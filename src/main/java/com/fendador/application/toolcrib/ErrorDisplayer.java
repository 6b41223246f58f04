/*
 * Shows error text in a message dialog over a given frame. The title comes from the main string
 * bundle, which is loaded once in the constructor, and each showMessageDialog call builds a fresh
 * dialog and runs doModal on it.
 */
package com.fendador.application.toolcrib;

import com.fendador.application.toolcrib.i18n.ToolCribBundle;
import com.fendador.swing.DlgMessage;

import javax.swing.JFrame;

public class ErrorDisplayer
{
    private JFrame m_frmParent = null;
	ToolCribBundle m_strings;
    
    public ErrorDisplayer(JFrame frmParent)
    {
        m_frmParent = frmParent;
        m_strings = new ToolCribBundle("com.fendador.application.toolcrib.i18n.toolcrib_main");
    }
    
    public void showMessageDialog(String strMsg)
    {
        DlgMessage dlgMessage = new DlgMessage(m_frmParent, m_strings.getString("error.window.title"), strMsg);
        
        dlgMessage.doModal();
    }
}

package com.fendador.application.toolcrib;

import javax.swing.text.DefaultStyledDocument;

/**
 * Log model backed by a styled document.
 *
 */
public class StyledLogModel extends LogModel
{

    public StyledLogModel(){

        m_LogDocument = new DefaultStyledDocument();
    }

}

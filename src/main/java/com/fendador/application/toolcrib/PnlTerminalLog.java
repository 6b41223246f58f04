/*
 * Displays raw transmitted and received bytes reported as framework events. A send is marked with
 * "->" and the first chunk of each run of received data with "<-". onFramework copies the event on
 * the caller's thread. Then, on the Swing event thread, it keeps only ids 12 and 13, decodes the
 * bytes and passes them to insertLine, which writes through the log model. The arrow flag shared
 * between sends and receives is the only state carried from one event to the next.
 */
package com.fendador.application.toolcrib;

import com.fendador.swing.SwingWorker;
import com.fendador.util.NormalPriorityThread;
import com.fendador.util.Utility;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IFrameworkListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class PnlTerminalLog extends PnlLog implements IFrameworkListener
{
    private SwingWorker 	m_SwingWorker = null;

    public PnlTerminalLog( JFrame frame, ITCErrorSender tcErrorSender ){
        super( frame, tcErrorSender );

    }

    public PnlTerminalLog(){

        super();
    }


    /**
     * Uses a plain LogModel; PnlTerminal overrides this to supply a TerminalModel.
     */
    protected void createModel(){

        m_logModel = new LogModel();
    }

    /**
     * Component initialization.
     *
     * @throws java.lang.Exception
     */
    public void jbInit() throws Exception{
        super.jbInit();
        Utility.setComponentNames(this);

    }


    // id 12 marks transmitted data ("->"), id 13 received data ("<-")
    protected synchronized void insertLine(String strData, int id){
        // Example: sending "AT" logs "->AT" and clears the flag. Received chunks "OK" and "\r\n"
        // then log "<-OK" and "\r\n", because the flag set by the first chunk suppresses further
        // arrows until the next send. Any other id is logged with no prefix.
        String strTemp = "";

        if( id == FrameworkEvent.RAW_SEND ){
            strTemp = "->";
            m_bArrowAddedForReceive = false;
        }
        else if( id == FrameworkEvent.RAW_RECEIVE ){
            if (!m_bArrowAddedForReceive){
                strTemp = "<-";
                m_bArrowAddedForReceive = true;
            }
        }
        strTemp += strData;

        try{
            m_logModel.addPrintableString( strTemp, null );
        } catch ( Exception e ){

            e.printStackTrace();
        }
    }

    public synchronized boolean onFramework(FrameworkEvent event)
    {


        // The event is cloned here, before it is handed over to the Swing thread
        SwingUtilities.invokeLater(new NormalPriorityThread()
        {
            FrameworkEvent frameworkEvent;
            final int iFrameworkId;
            final byte[] byData;
            {
                frameworkEvent = (FrameworkEvent) event.clone();
                iFrameworkId = frameworkEvent.getId();
                byData = frameworkEvent.getData();
            }

            public void run()
            {
                if (frameworkEvent == null)
                {
                    System.out.println("event is null " +
                        "after calling clone");
                    return;
                }

                if(!(frameworkEvent.getId() ==
                     12 ||
                     frameworkEvent.getId() ==
                     13))
                    return;
                if(byData == null)
                    return;

                // ISO-8859-1 maps each byte to exactly one character, so any byte sequence decodes
                // without loss or replacement characters.
                String      strData = new String(byData, java.nio.charset.StandardCharsets.ISO_8859_1);



                try
                {

                    if (iFrameworkId == FrameworkEvent.RAW_SEND)
                    {
                        // Starts each send on a new line unless the log is still empty. A failure
                        // here is printed and the data is still inserted.
                        if(m_logModel.getText().length() > 0)
                        {
                            m_logModel.insertCrlf();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


                insertLine(strData, iFrameworkId);

                onNewLineInTerminal();
            }
        });
        return true;
    }


    /**
     * Set once the "<-" marker has been written for the current run of received data, and cleared
     * by each send.
     */
    private boolean m_bArrowAddedForReceive = false;
}

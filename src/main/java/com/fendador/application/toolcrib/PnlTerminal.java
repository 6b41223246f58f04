/*
 * Runs a command terminal. Commands are sent through the TerminalModel's send interface and echoed
 * in magenta. Received messages are queued onto the Swing event thread and added in blue, either
 * as printable text or as a hex dump. It extends PnlTerminalLog by supplying a TerminalModel and a
 * JTextPane and registering named colour styles on that pane. It also overrides insertLine, so
 * sent and received data show without arrow prefixes, including framework events handled by the
 * inherited onFramework.
 */
package com.fendador.application.toolcrib;

import com.fendador.util.NormalPriorityThread;
import com.fendador.util.Utility;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.MessageReceivedEvent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

//  Terminal panel: sends commands and shows the log of
//   transmitted and received data in colored, monospaced text.
public class PnlTerminal extends PnlTerminalLog
                        implements IMessageReceivedListener
{
    /**
     * Controls whether each received message is followed by a "<XX>" line with its subclass in
     * hex. It is false with the framework constructor and true with the no-argument one.
     */
    boolean m_bDisplayStatusCode = false;
    /**
     * Read on the event thread when a queued message finally runs, so toggling it also affects
     * messages that are already queued but not yet shown.
     */
    boolean m_binaryMode = false;
    HexDumpFormatter m_hexFormatter;

    public PnlTerminal(
          JFrame frame
          ,ITCSend tcSend
          ,ITCErrorSender tcErrorSender
          ){

        // The cast below needs the log model to already be a TerminalModel once the superclass
        // constructor returns, and createModel supplies exactly that type.
        super(frame, tcErrorSender );
        ((TerminalModel) m_logModel).setSendInterface(tcSend);

        m_hexFormatter = new HexDumpFormatter();
    }

    public void setUseBinaryDumpMode(boolean val){
        m_binaryMode = val;
    }

    public PnlTerminal()
    {
        m_bDisplayStatusCode = true;
    }

    protected void createModel(){

        m_logModel = new TerminalModel();
    }


    protected void createTextComponent(){

        m_jtxtaLog = new JTextPane();
    }


    /**
     * Component initialization.
     * @throws java.lang.Exception
     */
    public void jbInit() throws Exception
    {
        super.jbInit();
        Utility.setComponentNames (this);

        // Runs after super.jbInit so the text pane from createTextComponent exists. insertLine and
        // onMessageReceived look these styles up by name, so the names registered here must match
        // theirs.
        setInitStyle();
    }

    protected void setInitStyle() {
        //Initialize some styles.
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);

        Style styleRed  = ((JTextPane)m_jtxtaLog).addStyle("red", def);
        StyleConstants.ColorConstants.setForeground(styleRed, Color.red);

        Style styleGreen  = ((JTextPane)m_jtxtaLog).addStyle("green", def);
        StyleConstants.ColorConstants.setForeground(styleGreen, Color.green);

        Style styleMangenta  = ((JTextPane)m_jtxtaLog).addStyle("magenta", def);
        StyleConstants.ColorConstants.setForeground(styleMangenta, Color.magenta);

        Style styleBlue  = ((JTextPane)m_jtxtaLog).addStyle("blue", def);
        StyleConstants.ColorConstants.setForeground(styleBlue, Color.blue);

        Style styleOrange  = ((JTextPane)m_jtxtaLog).addStyle("orange", def);
        StyleConstants.ColorConstants.setForeground(styleOrange, new Color(250,120,4) );

        Style styleYellow  = ((JTextPane)m_jtxtaLog).addStyle("yellow", def);
        StyleConstants.ColorConstants.setForeground(styleYellow, Color.yellow);
        
        Font oldFont = m_jtxtaLog.getFont();
        // Keeps the current style and size but switches to a fixed-width family, so every
        // character has the same width and hex dump columns line up.
        m_jtxtaLog.setFont(new Font("Monospaced", oldFont.getStyle(), oldFont.getSize()));
    }

    public boolean send(String textToSend)
    {
        boolean bRtn = false;
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The command is sent before the newline prefix below is added, so only the echoed copy
        // gets the extra CRLF. The returned value is the send result, not whether the echo worked.
        bRtn = ((TerminalModel) m_logModel).sendLog( textToSend );

        if(m_logModel.needNewlineForCommand())
        {
            textToSend = "\r\n" + textToSend;
        }
        // 12: transmitted data
        insertLine(textToSend + "\r\n", FrameworkEvent.RAW_SEND);

        onNewLineInTerminal();

        setCursor (new Cursor(Cursor.DEFAULT_CURSOR));
        return bRtn;
    }

    public void setDisplayStatusCode(boolean b)
    {
        m_bDisplayStatusCode = b;
    }

    public boolean getDisplayStatusCode()
    {
        return m_bDisplayStatusCode;
    }

    /**
     * Synchronized on the panel like insertLine, but it only builds and queues a runnable, so the
     * lock is held only briefly.
     */
    public synchronized boolean onMessageReceived (MessageReceivedEvent event) {
        // The event is cloned here, before it is handed over to the Swing thread
        SwingUtilities.invokeLater( new NormalPriorityThread(){
            // Filled in by the instance initializer, which runs on the calling thread while the
            // runnable is built. The Swing thread therefore only sees the copy and its data array.
            MessageReceivedEvent messageReceivedEvent;
            byte[] byData;
            {
                messageReceivedEvent = (MessageReceivedEvent) event.clone();
                byData = messageReceivedEvent.getData();
            }
            public void run(){
                if( messageReceivedEvent == null ){
                    System.out.println("event is null "+
                            "after calling clone");
                    return;
                }
                if(byData == null)
                    return;

                // In binary mode the bytes become a hex dump in the blue style, followed by a
                // CRLF. Otherwise they are decoded with the platform default charset and go
                // through insertLine.
                if( m_binaryMode ){
                    try{
                        m_logModel.addString(
                                m_hexFormatter.formatHexDump( byData ),
                                ((JTextPane)m_jtxtaLog).getStyle("blue"));
                    } catch ( Exception ex ){
                        ex.printStackTrace();
                    }
                }
                else{
                    // 13: received data
                    insertLine( new String( byData ), FrameworkEvent.RAW_RECEIVE );
                }

                if( m_binaryMode ){
                    try{
                        m_logModel.insertCrlf();
                    } catch ( Exception ex ){
                        ex.printStackTrace();
                    }
                }

                onNewLineInTerminal();

                if( m_bDisplayStatusCode ){

                    // Masks the subclass to 16 bits and pads it to at least two hex digits.
                    // Subclass 5 gives "05" and the line "<05>", while 0x1A3 stays "1A3" with no
                    // padding.
                    String strStatus = Integer.toHexString( 0xffff & messageReceivedEvent.getSubClass() ).toUpperCase();

                    while( strStatus.length() < 2 ){
                        strStatus = "0" + strStatus;
                    }
                    insertLine( "<"+strStatus+">", FrameworkEvent.RAW_RECEIVE );
                    onNewLineInTerminal();
                }

            }
        });
        // Always reports the message as handled, even though it is only queued and displayed
        // later.
        return true;
    }

    // Transmitted text (id 12) is shown in magenta, everything else in blue
    protected synchronized void insertLine( String strData, int id )
    {
        // Replaces the arrow-prefixing version in PnlTerminalLog, so events routed through the
        // inherited onFramework are also coloured rather than arrowed. An exception from the model
        // is printed and that line is dropped.
        try{
            if( id == FrameworkEvent.RAW_SEND ){
                m_logModel.addString( strData, ((JTextPane)m_jtxtaLog).getStyle("magenta") );
            }
            else{
                m_logModel.addPrintableString(strData, ((JTextPane)m_jtxtaLog).getStyle("blue") );
            }

        } catch ( Exception e ){
            e.printStackTrace();
        }


    }
}

package com.fendador.application.toolcrib;

import com.fendador.util.ErrorLevel;
import com.fendador.util.Utility;
import com.fendador.xdsiii.IUserListener;
import com.fendador.xdsiii.UserEvent;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 *  This class implements a panel which listens for User events from the
 * framework and displays them.
 */
public class PnlErrorLog extends PnlLog implements IUserListener
{

    public PnlErrorLog( JFrame frame, ITCErrorSender tcErrorSender )
    {
        super( frame, tcErrorSender );
    }   // end of PnlErrorLog constructor

    protected void	createTextComponent()
    {
        m_jtxtaLog = new JTextPane();
    }   // end of createTextComponent

    protected void	createModel()
    {
        m_logModel = new StyledLogModel();
    }   // end of createModel

    /**
     *  Component initialization.
     *
     *@exception  Exception  if the initialization fails
     */
    public void jbInit() throws Exception
    {
        super.jbInit();

        Utility.setComponentNames( this );

        // Set the foreground color styles.
        setInitStyle();
    }   // end of jbInit

    // ------------------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------------------

    /**
     *  Set foreground styles for display in list log.
     */
    protected void setInitStyle()
    {
        Style def = StyleContext.getDefaultStyleContext().getStyle( StyleContext.DEFAULT_STYLE );

        Style styleRed = ( ( JTextPane ) m_jtxtaLog ).addStyle( "red", def );
        StyleConstants.ColorConstants.setForeground( styleRed, Color.red );
        Style styleGreen = ( ( JTextPane ) m_jtxtaLog ).addStyle( "green", def );
        StyleConstants.ColorConstants.setForeground( styleGreen, Color.green );
        Style styleMangenta = ( ( JTextPane ) m_jtxtaLog ).addStyle( "magenta", def );
        StyleConstants.ColorConstants.setForeground( styleMangenta, Color.magenta );
        Style styleBlue = ( ( JTextPane ) m_jtxtaLog ).addStyle( "blue", def );
        StyleConstants.ColorConstants.setForeground( styleBlue, Color.blue );
        Style styleOrange = ( ( JTextPane ) m_jtxtaLog ).addStyle( "orange", def );
        StyleConstants.ColorConstants.setForeground( styleOrange, new Color( 250, 120, 4 ) );
        Style styleYellow = ( ( JTextPane ) m_jtxtaLog ).addStyle( "yellow", def );
        StyleConstants.ColorConstants.setForeground( styleYellow, Color.yellow );
    }   // end of setInitStyle

    /*
     *  A User event has been posted; so update the UI.
     *
     *@param  userEvent   User Event
     *@return             Status
     */
    public boolean onUser( UserEvent userEvent )
    {
        try
        {
            StringBuffer strbufLog = null;

            // User Error/Information string.
            String strDesc = userEvent.getDesc();

            if ( strDesc != null )
                strbufLog = new StringBuffer( strDesc );
            else
            {
                System.out.println( "Error.  The User Event does not contain a valid description string." );
                strbufLog = new StringBuffer();
            }   // end of else - no description string

            if ( !ErrorLevel.isInstrumentStatusCodeError( userEvent ) )
            {
                // Put the module name and an optional line number.
                String strModuleName = userEvent.getModuleName();

                if ( ( strModuleName != null ) && ( strModuleName.length() > 0 ) )
                {
                    strbufLog.append( m_strings.getString( "errorpanel.message.module" ) );
                    strbufLog.append( strModuleName );

                    int iLine = userEvent.getModuleLineNumber();
                    strbufLog.append( m_strings.getString( "errorpanel.message.line" ) );
                    strbufLog.append( iLine );
                }   // end of if - valid module name
            }   // end of if - not an instrument status code error

            // Add the line to the log.
            if ( ErrorLevel.isCriticalError( userEvent ) )
                m_logModel.addString( strbufLog.toString(), ( ( JTextPane ) m_jtxtaLog ).getStyle( "red" ) );
            else if ( ErrorLevel.isNonCriticalError( userEvent ) )
                m_logModel.addString( strbufLog.toString(), ( ( JTextPane ) m_jtxtaLog ).getStyle( "orange" ) );
            else
                m_logModel.addString( strbufLog.toString(), ( ( JTextPane ) m_jtxtaLog ).getStyle( "magenta" ) );

            m_logModel.insertCrlf();
            m_logModel.insertCrlf();
            onNewLineInTerminal();

            return true;
        }   // end of try
        catch ( Exception e )
        {
            e.printStackTrace();
            return false;
        }   // end of try - catch
    }

}   // end of PnlErrorLog

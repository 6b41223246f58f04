/*
 * Base for instrument calibration steps: it keeps a styled document of instruction text for a
 * dialog and runs one calibration command on the instrument. Subclasses supply the instruction
 * text, the success text and the command. doCal sends the command and replaces the document with
 * the success text. A failure is broadcast as a critical error and leaves the document unchanged.
 */
package com.fendador.application.toolcrib.tcd;

import com.fendador.util.ResourceBundle;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.DeviceErrorManager;
import com.fendador.xdsiii.instrument.IInstrumentCalibration;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public abstract class Calibrator
{
    protected DefaultStyledDocument m_docCalSteps = null;
    protected IInstrumentCalibration m_inst = null;

    // subclasses should override this method to set the text
    // for the calibration dialog success message step
    protected abstract String getSucccessString();

    // subclasses should override this method to set the text
    // for the calibration dialog instruction steps
    public abstract void initCalSteps();

    // returns either blackcal or whitecal command
    protected abstract String getCalCommand();

    public Calibrator( IInstrumentCalibration iCal )
    {
        // The bundle, instrument and document are all set before initCalSteps is called, because
        // subclass overrides call populateDocument and read m_inst. Subclass fields with
        // initializers are not yet assigned at that point and are assigned again after this
        // constructor returns.
        m_Bundle = iCal.getResourceBundle();
        m_inst = iCal;
        m_docCalSteps = new DefaultStyledDocument();
        initCalSteps();
    }

    public DefaultStyledDocument getDocument()
    {
        return m_docCalSteps;
    }

    protected void populateDocument( String strData )
    {
        try
        {
            // Clears the whole document so the new text replaces any earlier step instead of being
            // added to it.
            m_docCalSteps.remove( 0, m_docCalSteps.getLength() );
            m_docCalSteps.insertString( 0, strData, null );
        }
        catch( BadLocationException ble)
        {
            ble.printStackTrace();
        }
    }

    public boolean doCal()
    {
        try
        {
            m_inst.clearErrors();
            // Blocks until the instrument answers or the 70000 timeout passes. Each failure kind
            // maps to its own broadcast message below.
            m_inst.sendAndReceive( getCalCommand(), 70000 );
            populateDocument( getSucccessString() );
            return true;

        }
        catch (InstrumentSendAndReceiveException e)
        {
            SourceCode src = new SourceCode();

            m_inst.broadcastCriticalError(
                "Unable to perform calibration. Instrument did not respond to the command.",
                src.getModuleName(), src.getModuleLineNumber());
        }
        catch (InstrumentStatusCodeException e)
        {
            SourceCode src = new SourceCode();
            // The status code is turned into a message, which requires m_inst to also be an
            // InstrumentEx or the cast throws.
            DeviceErrorManager deviceErrorManager = new DeviceErrorManager( m_Bundle, (InstrumentEx)m_inst );

            m_inst.broadcastCriticalError(
                    "Unable to perform calibration. " + deviceErrorManager.getError(e.getStatusCode()),
                    src.getModuleName(), src.getModuleLineNumber());
        }
        catch (InstrumentTimeoutException e)
        {
            SourceCode src = new SourceCode();

            m_inst.broadcastCriticalError(
                "Unable to perform calibration. Instrument did not respond properly to the command.",
                    src.getModuleName(), src.getModuleLineNumber());
        }

        // Returned after any of the three caught failures. Other exceptions propagate to the
        // caller.
        return false;
    }

    protected ResourceBundle m_Bundle;
}

/*
 * White calibration. It chooses its instruction text by whether the instrument calibrates with a
 * strip or a reference, and whether it supports display calibration. The success text follows
 * display calibration support. All text comes from the tcd_main bundle.
 */
package com.fendador.application.toolcrib.tcd;

import com.fendador.xdsiii.instrument.IInstrumentCalibration;

public class CalibratorWhite extends Calibrator
{
    public CalibratorWhite( IInstrumentCalibration iCal )
    {
        super( iCal );
    }

    public String getSucccessString()
    {
        // Loads the bundle if needed, because this may be the first string lookup.
        initResourceBundle();
        if( m_inst.isDisplayCalibrationSupported() )
        {
            return m_strings.getString("message.success.supported");
        }
        else
        {
            return m_strings.getString("message.success.unsupported");
        }
    }

    public void initCalSteps()
    {
        // This runs from the superclass constructor, before this class's constructor body.
        // m_strings has no initializer, so the bundle loaded here is kept after construction.
        initResourceBundle();
        // if we're using strips for calibration rather than the ever popular "white reference," then
        // we need feedback to verify that a strip is in place
        if (((IInstrumentCalibration)m_inst).isInstrumentUseStripForCal())
        {
            populateDocument(m_strings.getString("message.insertstrip"));
        }
        else
        {
            if( m_inst.isDisplayCalibrationSupported() )
            {
                populateDocument(m_strings.getString("message.reference.supported"));
            }
            else
            {
                populateDocument(m_strings.getString("message.reference.unsupported"));
            }
        }
    }

    protected String getCalCommand() 
    {
        // The whitecal command comes from the instrument itself rather than from a constant.
        return ((IInstrumentCalibration)m_inst).getCmdWhitecal();
    }

    void initResourceBundle()
    {
        if( m_strings == null )
        {
            m_strings = new TCDResourceBundle( CALIBRATOR_WHITE_STRINGS );
        }
    }

    TCDResourceBundle m_strings;

    public static final String CALIBRATOR_WHITE_STRINGS = "com.fendador.application.toolcrib.tcd.tcd_main";
}

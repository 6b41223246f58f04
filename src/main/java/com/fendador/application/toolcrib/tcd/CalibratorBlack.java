package com.fendador.application.toolcrib.tcd;

import com.fendador.xdsiii.instrument.IInstrumentCalibration;

public class CalibratorBlack extends Calibrator
{
    public CalibratorBlack( IInstrumentCalibration iCal )
    {
        super( iCal );
    }

    protected String getSucccessString()
    {
        return m_strings.getString("message.success");
    }

    public void initCalSteps()
    {
        if( m_strings == null )
        {
            m_strings = new TCDResourceBundle( CALIBRATOR_BLACK_STRINGS );
        }

        // if we're using strips for calibration rather than the ever popular "dark area of plate," then
        // we need feedback to verify that a strip is in place
        if (((IInstrumentCalibration)m_inst).isInstrumentUseStripForCal())
        {
            populateDocument(m_strings.getString("message.insertreference"));
        }
        else
        {
            if( m_inst.isDisplayCalibrationSupported() )
            {
                populateDocument(m_strings.getString("message.darkarea"));
            }
            else
            {
                populateDocument(m_strings.getString("message.darkarea.readswitch"));
            }
        }
    }

    protected String getCalCommand()
    {
        return ((IInstrumentCalibration)m_inst).getCmdBlackcal();
    }

    TCDResourceBundle m_strings;

    public static final String CALIBRATOR_BLACK_STRINGS = "com.fendador.application.toolcrib.tcd.tcd_main";
}

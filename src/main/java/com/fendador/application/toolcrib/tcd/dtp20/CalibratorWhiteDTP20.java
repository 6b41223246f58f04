/*
 * Specializes the white calibrator for the DTP20 by running the base class's calibration step
 * setup and then showing a prepare-for-calibration message. The message text comes from a DTP20
 * resource bundle that is created on first use and kept for later calls.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.application.toolcrib.tcd.CalibratorWhite;
import com.fendador.xdsiii.instrument.IInstrumentCalibration;

/**
 * CalibratorWhiteDTP20 is the white calibrator for the DTP20.
 */
public class CalibratorWhiteDTP20 extends CalibratorWhite 
{
    public CalibratorWhiteDTP20(IInstrumentCalibration inst)
    {
        super(inst);
    }
    
    /* (non-Javadoc)
     * @see com.fendador.application.toolcrib.tcd.CalibratorWhite#initCalSteps()
     */
    public void initCalSteps ()
    {
        // The base setup runs first, and the bundle must exist before its string is looked up in
        // the next steps.
        super.initCalSteps();

        initDTP20ResourceBundle();
        
        // Show the user the prepare-for-cal message.
        populateDocument(m_resourceBundle.getString("message.calibration.white"));
    }

    void initDTP20ResourceBundle()
    {
        // The bundle is created only while the field is null, so repeated initCalSteps calls reuse
        // the same instance.
        if (m_resourceBundle == null)
            m_resourceBundle = new TCDDTP20ResourceBundle(CALIBRATORWHITEDTP20_STRINGS);
    }    
    
    /**
     * Base name passed to TCDDTP20ResourceBundle to locate the DTP20 strings.
     */
    final static String CALIBRATORWHITEDTP20_STRINGS = "com.fendador.application.toolcrib.tcd.dtp20.dtp20_main";
    
    TCDDTP20ResourceBundle m_resourceBundle;    
}

package com.fendador.application.toolcrib.tcd.dtp45;

import com.fendador.application.toolcrib.tcd.CalibratorWhite;
import com.fendador.xdsiii.instrument.IInstrumentCalibration;

/**  CalibratorWhiteDTP45:
  *
  *  Description:
  *
  *      - Implementation of the abstract class CalibratorWhite.java
  *
  */
public class CalibratorWhiteDTP45 extends CalibratorWhite
{

/*====================   data members   ====================*/
    TCDDTP45ResourceBundle m_resourceBundle;  // to contain the resources for this class

    static final String CALIBRATORWHITEDTP45_STRINGS = "com.fendador.application.toolcrib.tcd.dtp45.dtp45_main";


/*====================   constructor   ====================*/
/**
 * Parameterized constructor
 *
 * @param inst Instrument reference
 */
    public CalibratorWhiteDTP45(IInstrumentCalibration inst)
    {
        super(inst);
    }

/*====================   public methods   ====================*/
/**
 * Initialize the Calibration Steps for White Calibration
 */
    public void initCalSteps()
    {
        super.initCalSteps();
        initDTP45ResourceBundle();
        populateDocument(m_resourceBundle.getString("message.calibration.white"));
    }

/*====================   private/protected methods   ====================*/
/**
 * Initialize the resource bundle giving this object access to the 
 * dtp45_main.properties file.
 */
    void initDTP45ResourceBundle()
    {
        if (m_resourceBundle == null)
        {
            m_resourceBundle = new TCDDTP45ResourceBundle(CALIBRATORWHITEDTP45_STRINGS);
        }
    }

} // -- end of class --

package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.tcd.Calibrator;
import com.fendador.xdsiii.instrument.IInstrumentCalibration;

/**
 * A calibrator for the DTP70.
 */
public class CalibratorDtp70 extends Calibrator
{
	public CalibratorDtp70(IInstrumentCalibration inst)
	{
		super(inst);
	}
	
	/** Returns the success message string */
	protected String getSucccessString()
	{
		initResourceBundle();
		return m_strings.getString("calibration.full.success");
	}

	/** Populates the document object with the instructions string */
	public void initCalSteps()
	{
		initResourceBundle();
		populateDocument(m_strings.getString("calibration.full.instructions"));
	}
	
	/** Returns the cal command for the DTP70 */
	protected String getCalCommand()
	{
		return "00CR";
	}
	
	void initResourceBundle()
	{
		if (m_strings == null)
			m_strings = new TCDDTP70ResourceBundle();
	}
	
		
	TCDDTP70ResourceBundle m_strings;
}

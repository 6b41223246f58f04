package com.fendador.xdsiii.instrument.motorola68032.fivexx;

import com.fendador.xdsiii.instrument.FirmwareValidationException;
import com.fendador.xdsiii.instrument.motorola68032.InstrumentMotorola68032;
import com.fendador.xdsiii.instrument.motorola68032.Motorola68032Loader;

import java.io.IOException;

/**
 * Implements the Motorola68032Loader class for use for firmware loading in
 * the 5xx series family. We also do some file validation on the firmware
 * size.
 * 
 *
 */

public class FivexxLoader extends Motorola68032Loader
{
	// Class Constructor
	//
	/*
	 * (Please see base class firmwareLoader for more information.)
	 */
	public FivexxLoader(String stBootFileSpec, String strProgramSpec,
							InstrumentMotorola68032 inst, boolean bVerifyFirmwareOnly)
	{
		// call the base class's constructor
		super(stBootFileSpec, strProgramSpec, inst, bVerifyFirmwareOnly);
	}


	protected void validateFirmwareFile(int[] iTotalBytesInFile) 
			throws FirmwareValidationException, IOException
	{
		String strFirmwareCode = "357878";
		iTotalBytesInFile[0] = loadFirmwareFile(m_strProgramSpec, strFirmwareCode);
		addCheckByteRecord();

		if (!m_bVerifyFirmwareOnly)
		{
			// Firmware size validation
			if (!isValidNumberOfBytes(iTotalBytesInFile[0]))
			{
				// this is not a 5xx type firmware file!!!
				throw new FirmwareValidationException(
										"Invalid Firmware File: Incorrect size for a 500.");
			}
		}
	}
	
	
}

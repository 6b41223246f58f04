package com.fendador.xdsiii.instrument.motorola68032.dtp41;

import com.fendador.xdsiii.instrument.FirmwareValidationException;
import com.fendador.xdsiii.instrument.motorola68032.InstrumentMotorola68032;
import com.fendador.xdsiii.instrument.motorola68032.Motorola68032Loader;

import java.io.IOException;

/**   
 *<ul>
 *  <li> Performs loading of a firmware file into an X-Rite DTP41 instrument.  
 *  <li> It extends ${link Motorola68032Loader} class implementation.
 *  <li> It provides the model specific behavior.
 *</ul>   
 * 
 */  
public class DTP41Loader extends Motorola68032Loader
{
	/**
	 *   Constructs DTP41Loader class tied to the specified boot firmware file, 
	 * firmware file and Motorola 68032 instrument 		
	 * 
	 * @param	strBootFileSpec				fully qualified path and name of boot firmware file
	 * @param	strFirmwareFileSpec			fully qualified path and name of firmware file
	 * @param	motorola68032Inst			motorola68032 instrument
	 * @param	bVerifyFirmwareOnly			tells if only the instrument firmware version is performed
	 * 	
	 */
	public DTP41Loader(String strBootFileSpec, String strFirmwareFileSpec, InstrumentMotorola68032 motorola68032Inst, boolean bVerifyFirmwareOnly)
	{
		super(strBootFileSpec, strFirmwareFileSpec, motorola68032Inst, bVerifyFirmwareOnly);
	}

	/**
	 *   Loads the firmware file and validates its byte count
	 * 
	 * @param 	iTotalBytesInFile  out param - returns the total bytes in file.
	 * 
	 * @throws 	FirmwareValidationException 	in case of firmware file validation error
	 * @throws 	IOException						in case of stream IO error	
	 * 
	 */	
	protected void validateFirmwareFile(int[] iTotalBytesInFile) throws FirmwareValidationException, IOException
	{
		// The firmware file is validated using the instrument type stored in the firmware itself.
		
		// hex-encoded instrument type "DTP41"
		String strDTP41 = "4454503431";
		
		iTotalBytesInFile[0] = loadFirmwareFile(m_strProgramSpec, strDTP41);	// do the load		
		addCheckByteRecord();	// append the checkbyte record

		// sanity check of byte count
		if (!m_bVerifyFirmwareOnly && !isValidNumberOfBytes(iTotalBytesInFile[0]))
		{
			// Throw a FirmwareValidationException if data doesn't contain a sensible DTP41 firmware file.
			throw new FirmwareValidationException("Invalid Firmware File: Incorrect size for a DTP41.");
		}
	}
}

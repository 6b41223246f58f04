package com.fendador.xdsiii.instrument.motorola68032.spxx;

import com.fendador.xdsiii.instrument.FirmwareValidationException;
import com.fendador.xdsiii.instrument.motorola68032.InstrumentMotorola68032;
import com.fendador.xdsiii.instrument.motorola68032.Motorola68032Loader;

import java.io.IOException;

public class SPxxLoader extends Motorola68032Loader
{
	public SPxxLoader(String stBootFileSpec, String strProgramSpec, InstrumentMotorola68032 inst, boolean bVerifyFirmwareOnly)
	{
		super(stBootFileSpec, strProgramSpec, inst, bVerifyFirmwareOnly);
	}

	protected void validateFirmwareFile(int[] iTotalBytesInFile) throws FirmwareValidationException, IOException
	{
		String str9xx = "582D526974652053503632";
		iTotalBytesInFile[0] = loadFirmwareFile(m_strProgramSpec, str9xx);
		addCheckByteRecord();
		// check if the number of bytes correspond to the type of instrument
		// being programmed
		if (!m_bVerifyFirmwareOnly && !isValidNumberOfBytes(iTotalBytesInFile[0]))
			throw new FirmwareValidationException("Invalid Firmware File: Incorrect size for a 900.");
	}

	/**
	 * This function will parse a file name using UPPER CASE characters looking for a substring that represents the
	 * version. We will assume that this substring is delimeted by the '_' character.
	 */
	protected String getFirmwareVersion(String strFileName)
	{
		String strtemp = strFileName.toUpperCase();

		int iBegin = strtemp.indexOf('_') + 1;
		int iEnd = (strtemp.indexOf('_')) + 5;

		String strVersion = strtemp.substring(iBegin, iEnd);

		return strVersion;
	}

	protected boolean isValidFileModel(String strFileName)
	{
		// it is only necessary to check the model if the instrument is out of
		// BOOT. If the instrument is in BOOT, any file is accepted
		if (!m_inst.isInBootBlock())
		{
			String strModel = getInstrumentModelFromFileSpec(strFileName);
			if (!strModel.equals(((InstrumentSPxx) m_inst).getModel()))
				return false;
		}
		return true;
	}

	protected String getInstrumentModelFromFileSpec(String strFileName)
	{
		String strtemp = strFileName.toUpperCase();

		int iBegin = 0;
		int iEnd = 4;

		String strModel = strtemp.substring(iBegin, iEnd);

		return strModel;
	}
}

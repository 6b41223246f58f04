package com.fendador.xdsiii.instrument.dtp3x.dtp32;

import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.dtp3x.DTP3xLoader;
import com.fendador.xdsiii.instrument.dtp3x.InstrumentDTP3x;

public class DTP32Loader extends DTP3xLoader
{
	public DTP32Loader(String strBootSpec, String strProgramSpec, InstrumentDTP3x instDTP3x)
	{
		super(strBootSpec, strProgramSpec, instDTP3x);
	}
	/**
 	 *  validates the firmware .hex file and counts the
 	 *		number of records.
 	 *  @param iTotalFlashRecords: output parameter; 
	 *		cannot be inputted as null. the element at 
	 *		index 0 will be set to the value of the 
	 *		number of valid .hex firmware records.
 	 *  @return the number of bytes on FLASH (16KB  to 128KB) or -1 on error
 	 */
	protected int validateProgramFirmwareFile(int[] iTotalFlashRecords)
	{
		StringBuffer strBufFileName = new StringBuffer(256);
		StringBuffer strBufFileExt = new StringBuffer(256);
		getFileNameFromFileSpec(m_strProgramSpec, strBufFileName, strBufFileExt);
	
		String strFileName = strBufFileName.toString();
		String strFileExt = strBufFileExt.toString();
		strFileName = strFileName.toUpperCase();
		strFileExt = strFileExt.toUpperCase();

		if(strFileExt.indexOf("HEX") < 0)
			return -1;
		//END if
	
		String strDTP32 = new String("4454503332");
		int iFlashBytes = determineFlashBytes(m_strProgramSpec, strDTP32, iTotalFlashRecords);
		if(iFlashBytes < 16384 || iFlashBytes > 131072)	//0x20000 == 128KB
			return -1;
		//END if
		
		return iFlashBytes;
	}
	/**
 	 *  validates the boot firmware .hex file and counts
 	 *		the number of records.
 	 *  @param iTotalFlashRecords: output parameter; cannot 
	 *		be inputted as null. the element at index 0 
	 *		will be set to the value of the number of valid 
	 *		.hex firmware records.
 	 *  @return the number of bytes on FLASH (0 to 16KB) or -1 on error
 	 */
	protected int validateBootFirmwareFile(int[] iTotalFlashRecords)
	{
		StringBuffer strBufFileName = new StringBuffer(256);
		StringBuffer strBufFileExt = new StringBuffer(256);
		getFileNameFromFileSpec(m_strBootSpec, strBufFileName, strBufFileExt);
	
		String strFileName = strBufFileName.toString();
		String strFileExt = strBufFileExt.toString();
		strFileName = strFileName.toUpperCase();
		strFileExt = strFileExt.toUpperCase();

		if(strFileName.indexOf("BOOT") < 0 || strFileExt.indexOf("HEX") < 0)
			return -1;
		//END if
	
		String strDTP32 = new String("4454503332");
		int iFlashBytes = determineFlashBytes(m_strBootSpec, strDTP32, iTotalFlashRecords);
		if(iFlashBytes < 0 || iFlashBytes > 16384)	//0x4000 == 16KB 
			return -1;			//could possibly add a minimum size check here for boot to be more safe
		//END if
		return iFlashBytes;
	}

	protected void resetFromBoot() throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
	{
		m_inst.resetInstrumentFromBoot();
	} 
}

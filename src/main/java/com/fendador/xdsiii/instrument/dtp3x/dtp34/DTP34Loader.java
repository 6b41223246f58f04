package com.fendador.xdsiii.instrument.dtp3x.dtp34;

import com.fendador.xdsiii.instrument.dtp3x.DTP3xLoader;
import com.fendador.xdsiii.instrument.dtp3x.InstrumentDTP3x;

/**
 * Firmware loader for the DTP34 instrument.
 */

public class DTP34Loader extends DTP3xLoader
{

  /**
   * Constructor.
   *
   * @param strBootSpec Boot firmware file spec
   * @param strProgramSpec Program firmware file spec
   * @param instDTP3x Instrument 
   */

  public DTP34Loader(String strBootSpec, String strProgramSpec, InstrumentDTP3x instDTP3x)
  {
    super(strBootSpec, strProgramSpec, instDTP3x);
  }


  /**
   * Get number of flash bytes specified by the program firmware file.
   *
   * @param iTotalFlashRecords Number of flash records being used (on down).
   *
   * @return Number of flash bytes specified by program firmware file, or -1 if the file is not valid.
   */

  protected int validateProgramFirmwareFile(int []iTotalFlashRecords)
  {
    // Get the file name and extension:

    StringBuffer strBufFileName = new StringBuffer(256);
    StringBuffer strBufFileExt = new StringBuffer(256);
    getFileNameFromFileSpec(m_strProgramSpec, strBufFileName, strBufFileExt);
    String strFileName = strBufFileName.toString();
    String strFileExt = strBufFileExt.toString();
    strFileName = strFileName.toUpperCase();
    strFileExt = strFileExt.toUpperCase();

    // First, check that this is a HEX file:

    int iSize = -1;
    if(strFileExt.indexOf("HEX") < 0)
      return iSize;

    // Determine the flash bytes defined by the file and check they fall in the
    // expected range for program firmware:

    String strDTP34 = "4454503334";
    iSize = determineFlashBytes(m_strProgramSpec, strDTP34, iTotalFlashRecords);
    if(iSize >= 16384 && iSize <= 131072)
      return iSize;

    // Couldn't validate this file as the program file type:

    return -1;
  }


  /**
   * Get number of flash bytes specified by the boot file.
   *
   * @param iTotalFlashRecords Number of flash records being used (on down).
   *
   * @return Number of flash bytes specified by boot firmware file, or -1 if the file is not valid.
   */

  protected int validateBootFirmwareFile(int []iTotalFlashRecords)
  {
    // Get the file name and extension:

    StringBuffer strBufFileName = new StringBuffer(256);
    StringBuffer strBufFileExt = new StringBuffer(256);
    getFileNameFromFileSpec(m_strBootSpec, strBufFileName, strBufFileExt);
    String strFileName = strBufFileName.toString();
    String strFileExt = strBufFileExt.toString();
    strFileName = strFileName.toUpperCase();
    strFileExt = strFileExt.toUpperCase();

    // First, check that this is a BOOT HEX file:

    int iSize = -1;
    if(strFileName.indexOf("BOOT") < 0 || strFileExt.indexOf("HEX") < 0)
      return iSize;

    // Determine the flash bytes defined by the file and check they fit in the
    // boot block (0x4000 bytes):

    String strDTP34 = "";
    iSize = determineFlashBytes(m_strBootSpec, strDTP34, iTotalFlashRecords);
    if(iSize >= 0 && iSize <= 16384)
      return iSize;

    // Couldn't validate this as the boot file type:

    return -1;
  }

}

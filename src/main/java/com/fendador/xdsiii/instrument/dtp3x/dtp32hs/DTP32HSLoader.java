package com.fendador.xdsiii.instrument.dtp3x.dtp32hs;

import com.fendador.xdsiii.instrument.dtp3x.DTP3xLoader;
import com.fendador.xdsiii.instrument.dtp3x.InstrumentDTP3x;

/**
 * Loader for DTP 32 HS
 */

public class DTP32HSLoader extends DTP3xLoader
{
    public DTP32HSLoader(String strBootSpec, String strProgramSpec, InstrumentDTP3x instDTP3x)
    {
        super(strBootSpec, strProgramSpec, instDTP3x);
    }
    
    /**
     * Validate the firmware specified by m_strProgramSpec. This returns the total number
     * of valid flash program bytes that are available. If the firmware cannot be validated,
     * a negative is returned.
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
        
        //validate the program firmware file extension
        if (strFileExt.indexOf("HEX") < 0)
            return -1;
        
        // Extract the general bytes and valid flash bytes for the DTP32 HS
        // This is very specific to the DTP32 HS instrument model.
        String strDTP32HS = "4454503334";
        int iFlashBytes = determineFlashBytes(m_strProgramSpec, 
            strDTP32HS, iTotalFlashRecords);
        if( (iFlashBytes < 0x4000) || (iFlashBytes > 0x20000))
            iFlashBytes = -1;
        
        return iFlashBytes;
    }
    
    /**
     * Validate the boot firmware specified by m_strBootSpec. This returns the total number
     * of valid flash program bytes that are available. If the firmware cannot be validated,
     * a negative is returned.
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
        
        //validate the boot firmware file name, and extension
        if( (strFileName.indexOf("BOOT") < 0) || (strFileExt.indexOf("HEX") < 0) )
            return -1;
        
        // Extract the general bytes and valid flash bytes for the DTP32.
        // This is very specific to the DTP3x instrument model.
        String strDTP32HS = "";
        int iFlashBytes = determineFlashBytes(m_strBootSpec, 
            strDTP32HS, iTotalFlashRecords);
        if( iFlashBytes < 0x0 || iFlashBytes > 0x4000)
            iFlashBytes = -1;
        return iFlashBytes;
    }
}

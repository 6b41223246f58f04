package com.fendador.xdsiii.instrument.dtp3x.dtp36;

import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.dtp3x.DTP3xLoader;
import com.fendador.xdsiii.instrument.dtp3x.InstrumentDTP3x;

public class DTP36Loader extends DTP3xLoader
{

    public DTP36Loader(String strBootSpec, String strProgramSpec, InstrumentDTP3x instDTP3x)
    {
        super(strBootSpec, strProgramSpec, instDTP3x);
    }

    /**
     * Determines that the Hex File provided is a Program Hex File
     *
     * @param iTotalFlashRecords
     * @return the number of flash bytes, or -1 if the file is not valid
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

        if (strFileExt.indexOf("HEX") < 0)
        {
            return -1;
        }

        String strDTP36 = "4454503336";
        int iFlashBytes = determineFlashBytes(m_strProgramSpec, strDTP36, iTotalFlashRecords);
        if ((iFlashBytes < 16*1024) || (iFlashBytes > 128*1024))
        {
            return -1;
        }

        return iFlashBytes;
    }

    /**
     * Determines that the Hex File provided is a Loader Hex File
     *
     * @param iTotalFlashRecords
     * @return the number of flash bytes, or -1 if the file is not valid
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

        // Ensure that the File Name Contains the key work "BOOT" and the extension is ".HEX"
        if ((strFileName.indexOf("BOOT") >= 0)
        && (strFileExt.indexOf("HEX") >= 0))
        {
            String strDTP36 = "4454503336";
            int iFlashBytes = determineFlashBytes(m_strBootSpec, strDTP36, iTotalFlashRecords);
            if ((iFlashBytes < 0) || (iFlashBytes> 16*1024))
            {
                return -1;
            }
            return iFlashBytes;
        }

        return -1;
    }

    /**
     * Resets the instrument from the boot loader
     *
     * @exception  InstrumentSendAndReceiveException
     *                         Error occurred on a SendData request.
     *                         Possibly the port or the file handle was
     *                         invalid.
     * @exception  InstrumentTimeoutException
     *                         A timeout error occurred on the ReceiveData request
     *                         Either the instruments are not communicating or 
     *                         something is causing a very long delay and the process
     *                         has taken too long to complete.
     * @exception  InstrumentDataFormattingException
     *                         Generic exception thrown if the data returned from the
     *                         instrument is in any way invalid vs. expected.
     */
    protected void resetFromBoot() throws InstrumentSendAndReceiveException, 
    										InstrumentTimeoutException,
    										InstrumentDataFormattingException
    {
        m_inst.resetInstrumentFromBoot();
    }


}

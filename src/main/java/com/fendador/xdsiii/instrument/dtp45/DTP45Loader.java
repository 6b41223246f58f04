/*
 * Adapts the base firmware loader's validation step for the DTP45. The program file is loaded with
 * a DTP45-specific identifier string and a check byte record is added. The byte count is reported
 * to the caller, and unless the loader only verifies firmware, a wrong count raises a validation
 * exception.
 */
package com.fendador.xdsiii.instrument.dtp45;

import com.fendador.xdsiii.instrument.FirmwareValidationException;
import com.fendador.xdsiii.instrument.motorola68032.InstrumentMotorola68032;
import com.fendador.xdsiii.instrument.motorola68032.Motorola68032Loader;

import java.io.IOException;

/**
 * This class implements the DTP45 specific Loader functionality.
 */
public class DTP45Loader extends Motorola68032Loader {
    /**
     * Instantiate an instance.
     */
    public DTP45Loader(String strBootFileSpec, String strProgramSpec, InstrumentMotorola68032 inst, boolean bVerifyFirmwareOnly)
    {
        super(strBootFileSpec, strProgramSpec, inst, bVerifyFirmwareOnly);
    }

    /**
     * Validate the firmware data.
     */
    protected void validateFirmwareFile(int iTotalBytesInFile[]) throws FirmwareValidationException, IOException
    {
        String strDTP45 = "44545034";

        // The one-element array is an out-parameter, and slot 0 carries the loaded byte count back
        // to the caller.
        iTotalBytesInFile[0] = loadFirmwareFile(m_strProgramSpec, strDTP45);
        addCheckByteRecord();

        // In verify-only mode the size check is skipped.
        if (!m_bVerifyFirmwareOnly)
        {
            if (!isValidNumberOfBytes(iTotalBytesInFile[0])) {
                throw new FirmwareValidationException("Invalid Firmware File: Incorrect size for a DTP45.");
            }
        }
    }
}

package com.fendador.xdsiii.instrument.dtp3x.dtp36;

import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.dtp3x.InstrumentDTP3x;

import java.util.ArrayList;

public class InstrumentDTP36 extends InstrumentDTP3x {
    public InstrumentDTP36 () {
        m_strModel = "DTP36";
        m_strName = "DTP36";

        m_bUSBSupported = false;
        m_bSerialSupported = true;

        m_iUSBDeviceID = 0;  // not supported so set to 0

        initSupportedAllBaudRates();
    }


    /**
     * This function does all of the appropriate work to create a FirmwareLoader
     * object for this instrument. Derivations should over ride this method as 
     * required.
     * 
     * @param strBootFileSpec A string of a boot file spec to load
     * @param strFirmwareFileSpec A string of the firmware file spec to load into the instrument.
     * @param bVerifyFirmwareOnly A boolean indicating if only the firmware should be verified
     * 
     * @return A DTP36 FirmwareLoader for the given files.
     */    
    @Override
	public FirmwareLoader getFirmwareLoader(String strBootFileSpec, String strFirmwareFileSpec, boolean bVerifyFirmwareOnly)
	{
		return new DTP36Loader(strBootFileSpec, strFirmwareFileSpec, this);
	}


    /**
     * Init the array of supported baud rates from which the GUI
     * can present a drop down selection box.
     */
    protected void initSupportedAllBaudRates () {
        ArrayList<CmdOption> list = new ArrayList<CmdOption> (6);
        list.add(new CmdOption ("1200", ""));
        list.add(new CmdOption ("2400", ""));
        list.add(new CmdOption ("4800", ""));
        list.add(new CmdOption ("9600", ""));
        list.add(new CmdOption ("19200", ""));
        list.add(new CmdOption ("38400", ""));

        m_objAllBaudRateArray = list.toArray();
    }


    /**
     * Return a baud rate with which to first command the DTP36 to resetFromBoot.
     *
     * DTP36 Baud Rate table
     *
     *      #    Baudrate
     *      0:	1200
     *      1:	2400
     *      2:	4800
     *      3:	9600
     *      4:	19200
     *      5:	38400
     *
     * @return 38400
     */
    @Override
    protected int getStartingBootBaud ()
    {
        return 38400;
    }

    /**
     * Get  number of strips for DTP-36
     * @return 12
     */
    @Override
    public int getNumberOfStripsSupported()
    {
        return 12;
    }

    /**
     * DTP3x do not support Personalities
     * @return false
     */
    public boolean isPersonalitySupported()
    {
        return false;
    }

    /**
     * Queries the instrument for information about the version, revision, serial number, etc.
     *
     *  return true on success
     *  return false on failure
     */
    @Override
    public boolean queryInstrumentInfo ()
    {
        try
        {
            InstrumentResponse instResponseModelAndVersion = sendAndReceive(m_strQueryVersionCmd, 310);
            InstrumentResponse instResponseSN = sendAndReceive(m_strQuerySerialNumberCmd, 310);

            if ((instResponseModelAndVersion == null) || (instResponseSN == null)) {
                return false;
            }

            m_strInstrumentSN = instResponseSN.m_strResponse;

            // It has pattern of xxx DTP-36- Vx.xx. so just want the x.xx side
            String strFirmwareVer = instResponseModelAndVersion.m_strResponse.substring(14);
            m_dcFirmwareVersion.setFromStr(strFirmwareVer);

            return true;
        }
        catch (InstrumentSendAndReceiveException e)
        {
          SourceCode sc = new SourceCode();
          broadcastDriverError("An error occured while attempting to query the instrument for information.",
                                sc.getModuleName(), sc.getModuleLineNumber());
        }
        catch (InstrumentStatusCodeException e) {}
        catch (InstrumentTimeoutException e)
        {
          SourceCode sc = new SourceCode();
          broadcastDriverError("A timeout error occured while attempting to query the instrument for information.",
                                sc.getModuleName(), sc.getModuleLineNumber());
        }
        
        return false;
   }


   /**
    * This function gets the DTP3x supported instrument timeout.
    * @return The timeout in milliseconds.
    */
   @Override
   protected int getResetInstrumentTimeout ()
   {
	   return 18010;
   }

   @Override
   protected int getInstrumentVersion()
   {
	   return 36;
   }

   /**
    * DTP36 does not support this feature.
    * Always return 0;
    * @return 0;
    * @throws InstrumentSendAndReceiveException
    * @throws InstrumentStatusCodeException
    * @throws InstrumentTimeoutException
    */
	public int getActiveStrip() throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, InstrumentTimeoutException
	 {
   return 0;
 	 }

   /**
    * DTP36 does not support this feature.
    * @param nStripNum ignored
    * @throws InstrumentSendAndReceiveException
    * @throws InstrumentStatusCodeException
    * @throws InstrumentTimeoutException
    */
	public void setStripActive(int nStripNum) throws InstrumentSendAndReceiveException, 
    												 InstrumentStatusCodeException, 
    												 InstrumentTimeoutException
	 {
   return;
 	 }


}  // end public class InstrumentDTP36

/*
 * Instrument driver that extends the DTP34 driver and sets up its own model names, USB and serial
 * support, baud rates and a single personality. After the base init, when the instrument is not in
 * its boot loader, it builds six active-strip options and asks the instrument which one is
 * current. setActiveStrip sends an option's command and records that option only once the send
 * succeeds. Choosing a personality sets a flag that decides whether getInstrumentVersion reports
 * 32 or 34. queryInstrumentInfo splits a colon- and CR-delimited info reply into the serial
 * number, firmware version and boot version.
 */
package com.fendador.xdsiii.instrument.dtp3x.dtp32hs;

import com.fendador.util.PrintfFormat;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.dtp3x.dtp34.InstrumentDTP34;

import java.util.ArrayList;

/**
* Instrument driver for the DTP32HS.<p>
*
* This driver can be connected to either a USB port, or a COM port.
*/
public class InstrumentDTP32HS extends InstrumentDTP34
{
    /**
     * Set by setPersonality and read by getInstrumentVersion. It is true whenever the current
     * personality's text is anything other than "Normal".
     */
    private boolean m_bIs32R = false;
    
    /**
     * Sent by queryCurrentActiveStrip. The reply is decoded as hex and used as an index into
     * m_objActiveStripArray.
     */
    private final String m_strQueryActiveStripCmd = "12CF"; 
    private final String m_strSetActiveStripFormatCmd = new String("%02X12CF");

    /**
     * Filled by initSupportedActiveStrips, so position N holds the option for strip N. It stays
     * null if init stopped in the boot loader.
     */
    protected Object[] m_objActiveStripArray = null;
    /**
     * Holds the last strip option read from the instrument or set without error. It is null until
     * queryCurrentActiveStrip or setActiveStrip succeeds.
     */
    protected Object m_objCurrentActiveStrip = null;

    /**
    * Constructor
    */
    public InstrumentDTP32HS()
    {
        m_strModel = "DTP32";
        m_strName = "DTP32 HS";
        
        m_bUSBSupported = true;
        m_bSerialSupported = true;
        
        m_iUSBDeviceID = 0xD032;
        m_strQueryPersonalityCmd = "0FCF";
        m_strVersionCmd = "gi";
        // The baud-rate options are filled during construction, through the override defined
        // below.
        initSupportedAllBaudRates();
    }
    
    public FirmwareLoader getFirmwareLoader(String strBootFileSpec,
        String strFirmwareFileSpec, boolean bVerifyFirmwareOnly)
    {
        // Both file specs and this driver are handed to the loader.
        return new DTP32HSLoader( strBootFileSpec, strFirmwareFileSpec,this );
    }
    
    public void init()
        throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
    {
        super.init();

        // Strip setup uses normal-firmware commands, so it is skipped while m_bInBoot is set. In
        // that case the strip array and the current strip stay null.
        if (m_bInBoot == false)
        {
            // We are not in boot-loader, so run the rest of initialization for this 
            // this instrument that is not boot specific.
            // Set the supported Active Strip Configurations
            initSupportedActiveStrips();
            // Set the current active strip
            queryCurrentActiveStrip();
        }
    }

    protected void initSupportedAllBaudRates()
    {
        // Each rate option has an empty command string; only its text, from 1200 to 19200, is
        // used.
        ArrayList list = new ArrayList(5);

        list.add(new CmdOption("1200", ""));
        list.add(new CmdOption("2400", ""));
        list.add(new CmdOption("4800", ""));
        list.add(new CmdOption("9600", ""));
        list.add(new CmdOption("19200", ""));
        
        m_objAllBaudRateArray = list.toArray();
    }

    protected int getStartingBootBaud()
    {
        return 19200;
    }

    public boolean isPersonalitySupported() { return true; }

    protected void initSupportedPersonalities()
    {
        ArrayList list = new ArrayList(2);

        // This is the only personality offered. The base setPersonality is what changes
        // m_objCurrentPersonality, which setPersonality below then inspects.
        list.add( new CmdOption("Normal", "010FCF") );

        m_objPersonalityArray = list.toArray();
    }

    public void setPersonality(CmdOption cmdOption)
        throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentStatusCodeException
    {
        super.setPersonality(cmdOption);
        // The personality is read after the base call. Any text other than "Normal" switches to
        // 32R mode, and getInstrumentVersion then returns 32 instead of 34.
        if(m_objCurrentPersonality.toString().equals("Normal") )
            m_bIs32R = false;
        else 
            m_bIs32R = true;
    }
    
    protected void initSupportedActiveStrips()
    {
        String strText;
        String strCmd;
        
        // The list size and the loop bound both come from getNumberOfStripsSupported, so a
        // subclass override changes both.
        ArrayList list = new ArrayList(getNumberOfStripsSupported());
        for (int iNdx = 0; iNdx < getNumberOfStripsSupported(); iNdx++)
        {
        	// The display text is decimal and the command is a zero-padded two-digit prefix. For
        	// example, index 3 gives text "3" and command "0312CF".
        	strText = new PrintfFormat("%d").sprintf( iNdx );
        	strCmd = new PrintfFormat("%02d12CF").sprintf( iNdx );
            list.add( new CmdOption(strText, strCmd) );
        }
        m_objActiveStripArray = list.toArray();  
    }
    
    public Object[] getSupportedActiveStrips()
    {
        return m_objActiveStripArray;
    }
    
    public Object getCurrentActiveStrip()
    {
        return m_objCurrentActiveStrip;
    }
    
    public Object queryCurrentActiveStrip()
        throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
    {
        try 
        {
            InstrumentResponse instResponse = null;
            try 
            {
                int iTimeout = calcTimeout(20);
                instResponse
                    = sendAndReceive(m_strQueryActiveStripCmd, iTimeout);
            } 
            catch (InstrumentStatusCodeException e) 
            {
                // A status-code failure still carries a reply, so that reply is wrapped and parsed
                // the same way as a normal response instead of being rethrown.
                instResponse = new InstrumentResponse(e.getResponse(), e.getStatusCode());
            }
            
            try 
            {
                // For example, a reply of "02" decodes to 2 and selects strip option "2". An index
                // past the array, a null array, or a conversion error is caught below and rethrown
                // as InstrumentDataFormattingException.
                int iIndex = convertHexToInteger(instResponse.m_strResponse);  
                Object[] objArray = getSupportedActiveStrips();    
                m_objCurrentActiveStrip = objArray[iIndex];    
                return getCurrentActiveStrip(); 
            } 
            catch (Exception e) 
            {   
                throw new InstrumentDataFormattingException(); 
            }
        }
        catch (InstrumentSendAndReceiveException e)
        {
            // The error is broadcast to listeners first, then rethrown, so callers still see the
            // failure.
            SourceCode sc = new SourceCode();
            broadcastDriverError(
                "An error occured attempting to query the instrument's active strip configuration."
                ,sc.getModuleName()
                ,sc.getModuleLineNumber()
            );
            throw e;
        }
        catch (InstrumentTimeoutException e)
        {
            SourceCode sc = new SourceCode();
            broadcastDriverError(
                "A timeout error occured while attempting to query the instrument's active strip configuration."
                ,sc.getModuleName()
                ,sc.getModuleLineNumber()
            );
            throw e;
        }
    } 
    
    public void setActiveStrip(CmdOption cmdOption)
        throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, InstrumentTimeoutException
    {
        String strCmd = cmdOption.getRciCmd();
        // An option with no command does nothing and leaves the current strip unchanged.
        if (strCmd == null || strCmd.length() == 0)
        {
            return;
        }

        try 
        {
            int iTimeout = calcTimeout( 15);
            sendAndReceive(strCmd, iTimeout);   
            // The option is stored only after sendAndReceive returns normally. A status-code, send
            // or timeout exception leaves the previous strip in place.
            m_objCurrentActiveStrip = cmdOption;
        } 
        catch (InstrumentSendAndReceiveException e) 
        {
            SourceCode sc = new SourceCode();
            broadcastDriverError(
                "An error occured attempting to set the instrument's active strip configuration."
                ,sc.getModuleName()
                ,sc.getModuleLineNumber()
            );
            throw e;
        } 
        catch (InstrumentTimeoutException e) 
        {
            SourceCode sc = new SourceCode();
            broadcastDriverError(
                "A timeout error occured while attempting to set the instrument's active strip configuration."
                ,sc.getModuleName()
                ,sc.getModuleLineNumber()
            );
            throw e;  
        }
    }
        
    /**
    * Returns the number of strips supported by the instrument
    * @return The number of strips supported by the DTP32 HS
    */
    public int getNumberOfStripsSupported()
    {
        // With six strips, the valid strip indices run from 0 to 5, and so do the decoded replies
        // accepted by queryCurrentActiveStrip.
        return 6;
    }

    public boolean queryInstrumentInfo()
    {
        try
        {
            //query instrument serial number by query instrument info. 
            InstrumentResponse instResponse = sendAndReceive(m_strQueryGetInfoCmd, 3000);

            // The reply is read as a series of lines of the form label:value ending in CR. Each
            // field is the text after the colon, up to that line's CR, and the loop reads the
            // first eight. Field 1 is the serial number, field 2 the firmware version and field 7
            // the boot version.
            String strFields[] = new String[9];
            
            int iField = 0;
            int iColonPos = -1;
            int iCRPos = -1;
            int iStartPos = 0;
            for (iField = 0; iField < 8; iField++)
            {
                // Find a colon
                iColonPos = instResponse.m_strResponse.indexOf(':',iStartPos);
                // Find cr
                iCRPos = instResponse.m_strResponse.indexOf('\r',iStartPos);
                // Extract
                strFields[iField]=instResponse.m_strResponse.substring(iColonPos+1, iCRPos);
                // The next search starts just past this CR, so each pass moves on to the following
                // line.
                iStartPos = iCRPos + 1; 
            } 

            m_strInstrumentSN = strFields[1].trim();

            String strFirmwareVer = strFields[2].trim();
            m_dcFirmwareVersion.setFromStr(strFirmwareVer);
            
            String strBootVer = strFields[7].trim();
            m_dcBootVersion.setFromStr(strBootVer);
            
            return true;
        }
        catch (InstrumentSendAndReceiveException e)
        {
            SourceCode sc = new SourceCode();
            broadcastDriverError(
                "An error occured while attempting to query the instrument for information."
                ,sc.getModuleName()
                ,sc.getModuleLineNumber()
            );
            return false;
        }
        catch (InstrumentStatusCodeException e)
        {
            // A status-code reply reports failure without broadcasting a driver error, unlike the
            // other two failure cases.
            return false;
        }
        catch (InstrumentTimeoutException e)
        {
            SourceCode sc = new SourceCode();
            broadcastDriverError(
                "A timeout error occured while attempting to query the instrument for information."
                ,sc.getModuleName()
                ,sc.getModuleLineNumber()
            );
            return false;
        }
    }
    
    protected int getResetInstrumentTimeout()
    {  
        return 8020;
    }
    
    public String getInstrumentModel()
    {
        return "DTP32HS";
    }
    
    protected int getInstrumentVersion()
    {
        // This is chosen only by m_bIs32R, which setPersonality keeps up to date.
        if( m_bIs32R)
            return 32;
        else
            return 34;
    }

    public String getVersionCmd()
    {
        return "1sv";
    }
    
    public boolean isBootBlockLoadingSupported()
    {
        return true;
    }

    protected boolean isBootConnectionParameters(int iBaudRate, Protocol protocol)
    {
        // Whatever the base class accepts is accepted here as well. In addition, 9600 baud is
        // accepted on the starting boot protocol, alongside the 19200 starting boot baud.
        if (super.isBootConnectionParameters(iBaudRate, protocol) == true)
        {
            return true;
        }
        else if (iBaudRate == 9600 && protocol == getStartingBootProtocol())
        {
            return true;
        }
        return false;
    }

}

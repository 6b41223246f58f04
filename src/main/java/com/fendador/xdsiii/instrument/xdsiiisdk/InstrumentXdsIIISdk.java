/*
 * Describes the SDK instrument to the base Instrument class, mostly with fixed answers. The
 * constructor fills the inherited protocol and baud-rate option arrays. Boot starts at 9600 baud
 * over RCI. Verification passes, boot-mode checks report false, and auto-baud, auto-COM and
 * auto-protocol are reported as unsupported. No method here sends anything to the device.
 */
package com.fendador.xdsiii.instrument.xdsiiisdk;

import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.Instrument;

import java.util.ArrayList;

public class InstrumentXdsIIISdk extends Instrument{
    
    public InstrumentXdsIIISdk()
    {
        
        // Building both lists in the constructor means m_objProtocolArray and
        // m_objAllBaudRateArray are filled before any caller can read them.
        initSupportedProtocols();
        initSupportedAllBaudRates();
    }

    public void init()
    {
        
    }

    protected int getStartingBootBaud()
    {
        // 9600 is one of the rates listed in initSupportedAllBaudRates.
        return 9600;
    }

    protected Protocol getStartingBootProtocol()
    {
        return Protocol.RCI;
    }

    public boolean verifyInstrument()
    {
        return true;
    }
    
    protected boolean verifyIfComInstrumentInBoot()
    {
        return false;
    }
    
    protected boolean verifyIfUSBInstrumentInBoot()
    {
        return false;
    }
    
    public boolean isUSBSupported()
    {
        return true;
    }

    public boolean isSerialSupported()
    {
        return true;
    }

    public int getUSBDeviceID()
    {
        return 0x00;
    }
    

    public String getInstrumentName()
    {
        return "XDSIII SDK";
    }

    public int setBaudRate(CmdOption cmdBaudRate)
    {
        // Returns -1 for every option and leaves the instrument and the baud fields untouched.
        return -1;
    }

    public void initSupportedAllBaudRates()
    {
        // Ten rates in ascending order, from 300 to 115200. The capacity of 10 matches that count,
        // and each CmdOption pairs the rate text with an empty second argument.
        ArrayList<CmdOption> BaudRateArray = new ArrayList<CmdOption>(10);
        BaudRateArray.add(new CmdOption("300"   , ""));
        BaudRateArray.add(new CmdOption("600"   , ""));
        BaudRateArray.add(new CmdOption("1200"  , ""));
        BaudRateArray.add(new CmdOption("2400"  , ""));
        BaudRateArray.add(new CmdOption("4800"  , ""));
        BaudRateArray.add(new CmdOption("9600"  , ""));
        BaudRateArray.add(new CmdOption("19200" , ""));
        BaudRateArray.add(new CmdOption("38400" , ""));
        BaudRateArray.add(new CmdOption("57600" , ""));
        BaudRateArray.add(new CmdOption("115200", ""));
        // toArray() returns Object[], so code that reads m_objAllBaudRateArray gets the CmdOption
        // elements typed as Object.
        m_objAllBaudRateArray = BaudRateArray.toArray();
    }

    public void initSupportedProtocols()
    {
        ArrayList<CmdOption> ProtocolArray = new ArrayList<CmdOption>(4);
        ProtocolArray.add(new CmdOption(Protocol.BCP ,""));
        ProtocolArray.add(new CmdOption(Protocol.RCI ,""));
        ProtocolArray.add(new CmdOption(Protocol.ICP ,""));
        // NONE sits in the same array as the three named protocols, so it shows up among the
        // choices.
        ProtocolArray.add(new CmdOption(Protocol.NONE ,""));
        m_objProtocolArray = ProtocolArray.toArray();
    }  

    protected void queryBootVersion()
    {
        // The boot version is set to four '0' characters without asking the device.
        m_dcBootVersion.setFromChars('0', '0', '0', '0');        
    }

    protected boolean verifyInsturmentModel(String strInstResponse)
    {
        // Any non-null response counts as a model match, whatever it contains.
        if(strInstResponse == null)
            return false;
        
        return true;
    }
    
    /**
     * Gets error string mapped into StatusCode number.
     */
    protected String getInstrumentError(int iStatusCode)
    {
        // No status code maps to a message here, so callers get null for every code.
        return null; 
    }    
    
    public boolean autoBaudReconnectSerial()
    {    
        return(false);
    }

    public void clearErrors()
    {
        
    }

    public boolean isAutoBaudRateAndAutoCOMSupported() {
        return false;
    }
    
     @Override
    public boolean isAutoProtocolSupported(){
        return false;
    }

    protected void wakeUpInstrument()
    {
    }
    
    protected boolean clearInstrumentErrors()
    {
        // Reports success without sending anything to the instrument.
        return true;
    }
}

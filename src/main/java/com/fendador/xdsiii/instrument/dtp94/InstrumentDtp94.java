package com.fendador.xdsiii.instrument.dtp94;

import com.fendador.util.SourceCode;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.DateCode;
import com.fendador.xdsiii.instrument.DeviceErrorManager;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Represents a DTP94 instrument.  Used to perform instrument operations.
 */
public class InstrumentDtp94 extends InstrumentEx
{
    HashMap m_mapSeparatorStrings;

    Map    m_mapDelims;

    /** String constant for the get instrument information command */
    public static final String CMD_GET_INFO = "GI";

    /** DTP94-specific settings */
    Object[] m_objPrecisionArray;
    Object   m_objCurrentPrecision;
    Object[] m_objResponseTypeArray;
    Object   m_objCurrentResponseType;
    Object[] m_objCompensationTypeArray;
    Object   m_objCurrentCompensationType;
    boolean  m_bSubtractBlackLevel;

    /** possible string calibrate command */
    public String m_strCalibrateOffsetsCmd;

    /** possible string calibrate command */
    public String m_strCalibrateBlackPointCmd;

    /**
    * Event id that gets broadcasted when the factory defaults get restored on the instrument
    */
    public static final int DEFAULTS_RESTORED_EVENT = 10030;

    /**
    * Event id that gets broadcasted when the displayed measurement should be cleared
    */
    public static final int CLEAR_MEASUREMENT_EVENT = 10031;

    /**
     * Constructor.
     */
    public InstrumentDtp94()
    {
        initSupportedProtocols();
        initSupportedAllBaudRates();
        initSupportedAutoXMTs();
        initSupportedDataTypes();
        initSupportedXEErrorCodeSeparators();

        initSupportedResponseSeparators();
        initSupportedResponseDelimiters();

        initSupportedPersonalities();
        initSupportedDensityStatuses();
        initSupportedIlluminantObservers();
        
        // DTP94 special
        initSupportedPrecisions();
        initSupportedResponseTypes();
        initSupportedCompensationTypes();

        m_objMainCodeBaudRateArray = new Object[0];
        m_bUSBSupported = true;
        m_bSerialSupported = false;
        m_iUSBDeviceID = 0xd094;

        m_strName = "DTP94";
        m_strRestoreFactoryDefaultsCmd = "5ERI";

        m_strResetInstrumentCmd  = "0PR";
        m_strQueryResponseDelimiterCmd = "08CF";
        m_strQueryResponseSeparatorCmd = "07CF";
        
        m_CurrentProtocol = Protocol.RCI;
        m_ResourceBundle = new InstrumentDtp94ResourceBundle();
        m_strCalibrateOffsetsCmd = "CO";
        m_strCalibrateBlackPointCmd = "CB";
    }

    protected void resetInformation()
    {
        m_strInstrumentSN = "----";
        m_dcFirmwareVersion = new DateCode();
        m_dcBootVersion = new DateCode();
        m_strCalibrationStripSN = "----";
    }

    /**
     * Initializes an instrument.  This method should be called after instantiating the driver but
     * before closing it.  Just performs an audit of the instrument.
     *
     * @throws InstrumentSendAndReceiveException If a communications problem occurs
     * @throws InstrumentTimeoutException If a communications problem occurs
     * @throws InstrumentDataFormattingException If a communications problem occurs
     */
    public void init()
    throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
    {
        verifyIfUSBInstrumentInBoot();

        if (!m_bInBoot)
        {
            queryCurrentResponseDelimiter();
            queryCurrentResponseSeparator();
            queryCurrentPrecision();
            queryCurrentSubtractBlackLevel();
            queryCurrentCompensationType();
            queryInstrumentInfo();
        }
        else
        {
            resetInformation();

            notifyUserInBoot();
        }
    }

    /**
     * Notifies the user that the device is in boot mode.
     */
    void notifyUserInBoot()
    {
        try
        {
             EventQueue.invokeAndWait
                                        (
                                            new Runnable()
                                            {
                                                public void run()
                                                {
                                                    JOptionPane.showMessageDialog
                                                    (
                                                        null,
                                                        "Your DTP94 instrument's application firmware\n" +
                                                        "is in an indeterminate state! You must reload\n" +
                                                        "the firmware with the file supplied by Acme Instruments.\n" +
                                                        "If you do not have a copy of the firmware file,\n" +
                                                        "please contact Acme Instruments Product Support via our \n" +
                                                        "website, \"www.acme-instruments.example\".",
                                                        "Instrument In Boot Mode",
                                                        JOptionPane.WARNING_MESSAGE
                                                    );
                                                }
                                            }
                                        );
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Constructs and initializes supported Protocol choices.
     */
    public void initSupportedProtocols()
    {
        ArrayList list = new ArrayList(1);
        list.add(new CmdOption(Protocol.RCI,""));
        m_objProtocolArray = list.toArray();
    }

    /**
     * Constructs and initializes supported DensityStatus choices.  No values
     * are initialized by this driver, but the subclass could initialize them if
     * needed.
     */
    protected void initSupportedDensityStatuses()
    {
        m_objDensityStatusArray = new Object[0];
    }

    /**
     * Constructs and initializes supported IlluminantObserver choices.
     */
    protected void initSupportedIlluminantObservers()
    {
        ArrayList list = new ArrayList();
        m_objIlluminantObserverArray = list.toArray();
    }

    /**
     * Constructs and initializes supported DataType choices.  No values
     * are initialized by this driver, but the subclass could initialize them if
     * needed.
     */
    protected void initSupportedDataTypes()
    {
        m_objDataTypeArray = new Object[0];
    }

    /**
     * Constructs and initializes supported XEErrorCodeSeparator choices.  No values
     * are initialized by this driver, but the subclass could initialize them if
     * needed.
     */
    protected void initSupportedXEErrorCodeSeparators()
    {
        m_objXEErrorCodeSeperatorArray = new Object[0];
    }

    /**
     * Sends the given query command to the instrument and returns the whole
     * string response from the instrument.
     *
     * @param strQueryQualifier The command to send to the device
     * @return String The query response from the instrument
     * @throws InstrumentSendAndReceiveException If a communications problem occurs
     * @throws InstrumentTimeoutException If a communications problem occurs
     */
    public String queryFor(final String strQueryQualifier) throws InstrumentSendAndReceiveException, InstrumentTimeoutException
    {
        int iMaxResponseLength  = 20;
        try
        {
            int iTimeout = calcTimeout(iMaxResponseLength);
            InstrumentResponse instResponse = sendAndReceive(strQueryQualifier,iTimeout);
            return instResponse.m_strResponse;
        }
        catch (InstrumentStatusCodeException e)
        {
            // a status code error still carries the response text
            return e.getResponse();
        }
        catch (InstrumentSendAndReceiveException e)
        {
            SourceCode sc = new SourceCode();

            broadcastDriverError
            (
                "An error occured attempting to send [" + strQueryQualifier + "] command.",
                sc.getModuleName(),
                sc.getModuleLineNumber()
            );
            throw e;
        }
        catch (InstrumentTimeoutException e)
        {
            SourceCode sc = new SourceCode();

            broadcastDriverError
            (
                "An error occured attempting to send [" + strQueryQualifier + "] command.",
                sc.getModuleName(),
                sc.getModuleLineNumber()
            );
            throw e;
        }
    }

    /**
     * This method returns the current response separator as a <code>String</code>,
     * which is used as the error code separator.
     *
     * @return The current response separator
     */
    public String getCurrentXEErrorCodeSeparator()
    {
        return getCurrentResponseSeparator().toString();
    }

    /**
     * This method returns the current protocol object of the driver; nothing
     * is sent to the instrument.
     *
     * @return The current protocol <code>Object</code>
     * @throws InstrumentSendAndReceiveException If a communications problem occurs
     * @throws InstrumentTimeoutException If a communications problem occurs
     */
    public Object queryCurrentProtocol() throws InstrumentSendAndReceiveException, InstrumentTimeoutException
    {
        return getCurrentProtocolObject();
    }

    /**
     * This method gets the current protocol as an object from the driver.
     *
     * @return The current <code>Protocol</code> object associated to this driver
     */
    public Object getCurrentProtocolObject()
    {
        return m_objProtocolArray[0];
    }

    /**
     * This method gets the current precision set in the driver.
     *
     * @return The current precision <code>CmdOption</code> associated to this driver
     */
    public Object getCurrentPrecision()
    {
        return m_objCurrentPrecision;
    }

    /**
     * This sets the precision on the instrument.
     *
     * @param cmdOption The <code>CmdOption</code> precision to set
     * @throws InstrumentSendAndReceiveException If a communications problem occurs
     * @throws InstrumentTimeoutException If a communications problem occurs
     * @throws InstrumentStatusCodeException If the device returns an error
     */
    public void setPrecision(final CmdOption cmdOption)
    throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentStatusCodeException
    {
        final String strCmd = cmdOption.getRciCmd();
        final int iTimeout = calcTimeout(15);

        sendAndReceive(strCmd, iTimeout);
        m_objCurrentPrecision = cmdOption;

        broadcastClearMeasurementEvent();
    }

    /**
     * This method gets the current precision from the instrument.
     * Instrument must already be set to connected method.
     *
     * @return The current <code>Object</code> precision on the instrument
     * @throws InstrumentSendAndReceiveException If a communications problem occurs
     * @throws InstrumentTimeoutException If a communications problem occurs
     */
    public Object queryCurrentPrecision()
    throws InstrumentSendAndReceiveException, InstrumentTimeoutException
    {
        String resp = queryFor("0ACF");
        int idx = 0;

        try
        {
            idx = Integer.parseInt(resp);
        }
        catch (NumberFormatException ex)
        {
            throw new InstrumentSendAndReceiveException();
        }

        m_objCurrentPrecision = m_objPrecisionArray[idx];
        return m_objCurrentPrecision;
    }

    /**
     * This method gets the current compensation type on the instrument.
     * Instrument must already be set to connected method.
     *
     * @return Object, the current compensation type on the instrument.
     * @throws InstrumentSendAndReceiveException If a communications problem occurs
     * @throws InstrumentTimeoutException If a communications problem occurs
     */
    public Object queryCurrentCompensationType()
    throws InstrumentSendAndReceiveException, InstrumentTimeoutException
    {
        String resp = queryFor("16CF");
        int idx = 0;

        try
        {
            idx = Integer.parseInt(resp);
        }
        catch (NumberFormatException ex)
        {
            throw new InstrumentSendAndReceiveException();
        }

        m_objCurrentCompensationType = m_objCompensationTypeArray[idx];
        return m_objCurrentCompensationType;
    }

    /**
     * This method gets the "subtract black level" property on the instrument.
     * Instrument must already be set to connected method.
     *
     * @return True if "subtract black level" was selected
     * @throws InstrumentSendAndReceiveException If a communications problem occurs
     * @throws InstrumentTimeoutException If a communications problem occurs
     */
    public boolean queryCurrentSubtractBlackLevel()
    throws InstrumentSendAndReceiveException, InstrumentTimeoutException
    {
        String resp = queryFor("19CF");
        int val = 0;
        boolean subtract;

        try
        {
            val = Integer.parseInt(resp);

            subtract = val == 1;
        }
        catch (NumberFormatException ex)
        {
            throw new InstrumentSendAndReceiveException();
        }

        m_bSubtractBlackLevel = subtract;

        return m_bSubtractBlackLevel;
    }

    /**
     * This method changes the current response type on the
     * instrument.
     *
     * @param strArgument The response type on the instrument
     */
    public void setResponseType(Object strArgument)
    {
        m_objCurrentResponseType = strArgument;

        broadcastClearMeasurementEvent();
    }

    /**
     * gets the current measurement response type
     *
     * @return The response type of the current measurement
     */
    public Object getCurrentResponseType()
    {
        return m_objCurrentResponseType;
    }

    /**
     * Gets an array of all possible response types.
     *
     * @return CmdOption[] The possible response types for an instrument
     */
    public Object[] getSupportedResponseTypes()
    {
        return m_objResponseTypeArray;
    }

    /**
     * This method returns a <code>LabelSet</code> which provides names for the 3 fields that
     * will be present in a measurement object.
     *
     * @return LabelSet The labels for the measurement fields
     */
    public LabelSet getCurrentMeasurementLabels()
    {
        final String strDefaultLabels = "???";

        String strType;
        String[] strLabels = new String[3];
        CmdOption respType = (CmdOption)this.getCurrentResponseType();

        if (respType == null || respType.toString().length() != 3)
            strType = strDefaultLabels;
        else
            strType = respType.toString();

        strLabels[0] = strType.charAt(0) + "";
        strLabels[1] = strType.charAt(1) + "";
        strLabels[2] = strType.charAt(2) + "";

        return new LabelSet(strLabels[0], strLabels[1], strLabels[2]);
    }

    /**
     * This sets the "subtract the black level" property on the instrument.
     *
     * @param val True if subtract black level was selected
     * @throws InstrumentSendAndReceiveException If a communications problem occurs
     * @throws InstrumentStatusCodeException If the device returns an error
     * @throws InstrumentTimeoutException If a communications problem occurs
     */
    public void setSubtractBlackLevel(final boolean val)
    throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, InstrumentTimeoutException
    {
        String strCmd = (val ? "01" : "00");
        strCmd += "19CF";
        final int iTimeout = calcTimeout(15);

        sendAndReceive(strCmd, iTimeout);
        m_bSubtractBlackLevel = val;

        broadcastClearMeasurementEvent();
    }

    /**
     * This method gets the current state of the "subtract black level" value.
     *
     * @return boolean, the "subtract black level" value
     */
    public boolean getCurrentSubtractBlackLevel()
    {
        return m_bSubtractBlackLevel;
    }

    /**
     * Gets an array of all possible Compensation types.
     *
     * @return CmdOption[] The possible Compensation types for an instrument
     */
    public Object[] getSupportedCompensationTypes()
    {
        return m_objCompensationTypeArray;
    }

    /**
     * Sets the compensation type for the instrument.
     *
     * @param compensationOption The compensation type
     * @throws InstrumentSendAndReceiveException If a communications problem occurs
     * @throws InstrumentTimeoutException If a communications problem occurs
     * @throws InstrumentStatusCodeException If the device returns an error
     */
    public void setCompensationType(final Object compensationOption)
    throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, InstrumentTimeoutException
    {
        final String strCmd = ((CmdOption)compensationOption).getRciCmd();
        final int iTimeout = calcTimeout(15);

        sendAndReceive(strCmd, iTimeout);
        m_objCurrentCompensationType = compensationOption;

        broadcastClearMeasurementEvent();
    }

    /**
     * This method gets the current compensation value.
     *
     * @return CmdOption, the current compensation type
     */
    public Object getCurrentCompensationType()
    {
        return m_objCurrentCompensationType;
    }

    /**
     * This method gets the current response delimiter, but as a string that
     * can be used by a <code>StringTokenizer</code>. Returns null if an
     * unsupported response delimiter is active on the device.
     *
     * @return String The delimiter token descriptor
     */
    protected String getDelimString()
    {
        return (String)m_mapDelims.get(getCurrentResponseDelimiter());
    }

    /**
     * This method converts an "information" string to a <code>List</code>
     * of information field strings.
     *
     * @param response The string in "information" format
     * @param delim The delimiter to use to break up the string
     * @return List The information strings (field label has been removed)
     * @throws NoSuchElementException Upon failure to parse the "info" string
     */
    List parseInfoResponse(final String response, final String delim) throws NoSuchElementException
    {
        List fields = new ArrayList();

        StringTokenizer tok1 = new StringTokenizer(response, delim);

        while (tok1.hasMoreTokens())
        {
            StringTokenizer tok2 = new StringTokenizer(tok1.nextToken(), ":");
            // skip the field label
            tok2.nextToken();
            final String strInfoValue = tok2.nextToken().trim();
            fields.add(strInfoValue);
        }

        return fields;
    }

    /**
     * Queries the model name, serial number, boot and firmware version.
     *
     * @return boolean True if query was successful
     */
    public boolean queryInstrumentInfo()
    {
        final String delim = this.getDelimString();

        try
        {
            final InstrumentResponse instResponse = sendAndReceive(CMD_GET_INFO, 3000);

            final List strFields = parseInfoResponse(instResponse.m_strResponse, delim);
            m_strModel = (String) strFields.get(0);
            m_strInstrumentSN = (String) strFields.get(1);
            
            if (m_dcBootVersion == null)  {
                m_dcBootVersion = new DateCode();
            }
            final String strBootVer = (String) strFields.get(2);
            m_dcBootVersion.setFromStr(strBootVer);

            final String strFirmwareVer = (String) strFields.get(3);
            if (m_dcFirmwareVersion == null) {
                m_dcFirmwareVersion = new DateCode();
            }
            m_dcFirmwareVersion.setFromStr(strFirmwareVer);

            return true;
        }
        catch (NoSuchElementException e)
        {
            SourceCode sc = new SourceCode();

            broadcastDriverError
            (
                "The 'Get Information' response from the device could not be parsed.",
                sc.getModuleName(),
                sc.getModuleLineNumber()
            );
            return false;
        }
        catch (InstrumentSendAndReceiveException e)
        {
            SourceCode sc = new SourceCode();

            broadcastDriverError
            (
                "An error occured while attempting to query the instrument for information.",
                sc.getModuleName(),
                sc.getModuleLineNumber()
            );
            return false;
        }
        catch (NullPointerException e)
        {
            SourceCode sc = new SourceCode();

            broadcastDriverError
            (
                "An error occured while attempting to query the instrument for information.",
                sc.getModuleName(),
                sc.getModuleLineNumber()
            );
            return false;
        }
        catch (InstrumentStatusCodeException e)
        {
            /**
             * Do Nothing.
             */
            return false;
        }
        catch (InstrumentTimeoutException e)
        {
            SourceCode sc = new SourceCode();

            broadcastDriverError
            (
                "A timeout error occured while attempting to query the instrument for information.",
                sc.getModuleName(),
                sc.getModuleLineNumber()
            );
            return false;
        }
    }

    /**
     * Initializes AutoXMT to it's supported values.
     */
    protected void initSupportedAutoXMTs()
    {
        m_objAutoXMTArray = new Object[1];
        m_objAutoXMTArray[0] = new CmdOption("Off", null);
        m_objCurrentAutoXMT = m_objAutoXMTArray[0];
    }

    /**
     * Initializes the response separators to the supported values. Also initializes the
     * supported separators Map.
     */
    protected void initSupportedResponseSeparators()
    {
        m_objResponseSeparatorArray    = new Object[5];
        m_objResponseSeparatorArray[0] = new CmdOption("Space", "0007CF");
        m_objResponseSeparatorArray[1] = new CmdOption("Comma", "0107CF");
        m_objResponseSeparatorArray[2] = new CmdOption("Tab",   "0207CF");
        m_objResponseSeparatorArray[3] = new CmdOption("CR (carriage return)", "0307CF");
        m_objResponseSeparatorArray[4] = new CmdOption("CR & LF", "0407CF");

        m_mapSeparatorStrings = new HashMap();
        m_mapSeparatorStrings.put("Space",  " ");
        m_mapSeparatorStrings.put("Comma",  ",");
        m_mapSeparatorStrings.put("Tab",    "\t");
        m_mapSeparatorStrings.put("CR (carriage return)",  "\r");
        m_mapSeparatorStrings.put("CR & LF",  "\r\n");
    }

    /**
     * Initializes the response delimiters to the supported values. Also initializes the
     * supported delimiters Map.
     */
    protected void initSupportedResponseDelimiters()
    {
        m_objResponseDelimiterArray    = new Object[2];
        m_objResponseDelimiterArray[0] = new CmdOption("CR (carriage return)",  "0008CF");
        m_objResponseDelimiterArray[1] = new CmdOption("CR & LF", "0108CF");

        m_mapDelims = new HashMap();
        m_mapDelims.put(m_objResponseDelimiterArray[0],  "\r");
        m_mapDelims.put(m_objResponseDelimiterArray[1],  "\r\n");
    }

    /**
     * Initializes the precision values to the supported values.
     */
    protected void initSupportedPrecisions()
    {
        m_objPrecisionArray    = new Object[2];
        m_objPrecisionArray[0] = new CmdOption("Disabled", "000ACF");
        m_objPrecisionArray[1] = new CmdOption("Enabled",  "010ACF");
    }

    /**
     * Initializes the response types to the supported values.
     */
    protected void initSupportedResponseTypes()
    {
        m_objResponseTypeArray    = new Object[2];
        m_objResponseTypeArray[0] = new CmdOption("XYZ", "02");
        m_objResponseTypeArray[1] = new CmdOption("Yxy", "03");

        // set Yxy as the default
        m_objCurrentResponseType = m_objResponseTypeArray[1];
    }

    /**
     * Initializes the Compensation types to the supported values.
     */
    protected void initSupportedCompensationTypes()
    {
        m_objCompensationTypeArray    = new Object[3];
        m_objCompensationTypeArray[0] = new CmdOption("RAW", "0016CF");
        m_objCompensationTypeArray[1] = new CmdOption("CRT", "0116CF");
        m_objCompensationTypeArray[2] = new CmdOption("LCD", "0216CF");
    }

    /**
     * This method returns the supported precisions.
     *
     * @return CmdOption[] The list of supported precisions
     */
    public Object[] getSupportedPrecisions()
    {
        return m_objPrecisionArray;
    }

    /**
     * Constructs and initializes supported All BaudRate choices.
     */
    public void initSupportedAllBaudRates()
    {
        ArrayList list = new ArrayList(10);
        list.add(new CmdOption("",""));
        m_objAllBaudRateArray = list.toArray();
    }

    /**
     * This will return the filespec mask for the firmware files used with the instrument
     *
     * @return String, The mask required to search for firmware files
     */
    public String getFirmwareFileSpecMask()
    {
        return "*.hex";
    }

    /**
     * This method returns a FirmwareLoader corresponding to the implemented boot loading
     * protocol.
     *
     * @param strBootFileSpec Boot file specification
     * @param strFirmwareFileSpec Firmware file specification
     * @param bVerifyFirmwareOnly Indicates whether to only verify firmware (no loading is performed)
     * @return FirmwareLoader The firmware loader
     */
    public FirmwareLoader getFirmwareLoader
    (
        final String strBootFileSpec, final String strFirmwareFileSpec, final boolean bVerifyFirmwareOnly
    )
    {
        DTP94Loader loader = new DTP94Loader(strBootFileSpec, strFirmwareFileSpec, this);
        return loader;
    }

    /**
     * Sets the message terminator to the status code. The given delimiter is
     * not sent to the instrument.
     *
     * @param cmdOption The new delimiter
     * @throws InstrumentSendAndReceiveException If a communications problem occurs
     * @throws InstrumentTimeoutException If a communications problem occurs
     */

    protected void setXDSIIIResponseDelimiter(final CmdOption cmdOption)
    throws InstrumentSendAndReceiveException, InstrumentTimeoutException
    {
        setMsgTerminator(MessageTerminator.STATUS_CODE);
    }

    protected int getStartingBootBaud()
    {
        return -1;
    }

    protected Protocol getStartingBootProtocol()
    {
        return Protocol.RCI;
    }

    public int setBaudRate(CmdOption option)
    {
        return -1;
    }

    protected void queryBootVersion()
    {
        m_dcBootVersion.setFromChars('0','0','0','0');
    }

    /**
     * Method to verify whether or not a given string returned from
     * a 'get instrument model query (MO)' is valid for the before
     * mentioned instrument.
     *
     * @param strInstResponse The string to verify
     * @return True if it is the correct model string
     */
    protected boolean verifyInstrumentModel(String strInstResponse)
    {
        if (strInstResponse == null)
        {
            return false;
        }
        else if (strInstResponse.indexOf("DTP94 ") != -1)
        {
            return true;
        }

        return false;
    }

    /**
     * A method for an instrument to return an error string
     * given a specific status code.
     *
     * @param iStatusCode The status code returned from an error
     * @return String The error message, or null if the status code is 0
     */
    protected String getInstrumentError(int iStatusCode)
    {
        if (iStatusCode == 0) return null;

        DeviceErrorManager errorManager =
            new DeviceErrorManager
            (
                new InstrumentDtp94ResourceBundle(), this
            );

        String strMsg = errorManager.getError(iStatusCode);
        return strMsg;
    }

    /**
     * Determines whether auto baud on on the fly baud rate switching is
     * supported. Always returns false.
     *
     * @return Always false
     */
    public boolean autoBaudReconnectSerial()
    {
        return false;
    }

    /**
     * Verify if the COM (SERIAL) instrument is in boot mode.
     *
     * @return boolean
     */
    protected boolean verifyIfComInstrumentInBoot()
    {
        return false;
    }

    /**
     * Verify if the USB instrument is in boot mode.
     *
     * @return boolean
     */
    protected boolean verifyIfUSBInstrumentInBoot()
    {
        try
        {
            m_bInBoot = false;
            InstrumentResponse instResponse = sendAndReceive("D",1000,MessageTerminator.NONE);

            if
            (
                (instResponse.m_strResponse.trim().startsWith("<")) &&
                (instResponse.m_strResponse.trim().endsWith(">"))
            )
            {
                // application firmware answered, not in boot mode
                clearErrors();
            }
            else
            {
                m_bInBoot = true;
            }
        }
        catch (InstrumentException e)
        {
            //Do nothing
        }

        return m_bInBoot;
    }

    /**
     * Indicates whether auto setting of baud rate and the com port is supported.
     *
     * @return boolean
     */
    public boolean isAutoBaudRateAndAutoCOMSupported()
    {
        return false;
    }

    /**
     * Indicates whether the instrument supports auto protocols.  The instrument
     * can automatically switch between different protocols on the fly during
     * runtime without requiring the user to explicitly change it.
     *
     * @return boolean
     */
    public boolean isAutoProtocolSupported()
    {
        return false;
    }

    /**
     * Indicates whether boot block loading is supported.
     *
     * @return boolean
     */
    public boolean isBootBlockLoadingSupported()
    {
        return false;
    }

    /**
     * Returns the default response type.
     *
     * @return String The default response termination. Returns null if the
     *         instrument does not support this property.
     */
    public String getDefaultResponseDelimiterStr()
    {
        return "CR & LF";
    }

    /**
     * Returns the default response separator.
     *
     * @return String The default response separator. Returns null if the
     *         instrument does not support this property.
     */
    public String getDefaultResponseSeparatorStr()
    {
        return "Space";
    }

    public String getDefaultPrecisionStr()
    {
        return "Disabled";
    }

    /**
     * Returns the default compensation type.
     */
    public String getDefaultCompTypeStr()
    {
        return "RAW";
    }

    /**
     * Returns the default setting for whether to subtract the black point
     *
     * @return String The default black point setting
     */
    public String getDefaultSubtractBlackPointStr()
    {
        return "No";
    }

    /**
     * Takes a measurement. The measurement is taken directly after this method
     * is called and will block until the measurement is complete or until the
     * timeout has expired.
     *
     * @return MeasurementDtp94
     * @throws MeasurementParseException
     * @throws InstrumentSendAndReceiveException
     * @throws InstrumentStatusCodeException
     * @throws InstrumentTimeoutException
     */
    public MeasurementDtp94 measure()
    throws
        MeasurementParseException, InstrumentSendAndReceiveException,
        InstrumentStatusCodeException, InstrumentTimeoutException
    {
        final String strRespTypeParam = ((CmdOption)m_objCurrentResponseType).getRciCmd();
        InstrumentResponse instResponse = sendAndReceive(strRespTypeParam + "01RM", 6000);
        MeasurementDtp94 measurement = new MeasurementDtp94(instResponse.m_strResponse);

        return measurement;
    }

    /**
     * Broadcasts an event to subscribers, indicating that the factory defaults have been restored on the instrument
     */
    public void broadcastDefaultsRestoredEvent()
    {
        SourceCode sc = new SourceCode();

        broadcastFrameworkEvent(DEFAULTS_RESTORED_EVENT, 0, null, "Factory defaults restored",
            sc.getModuleName(), sc.getModuleLineNumber());
    }

    /**
     * Broadcasts an event to subscribers, indicating that the displayed measurement should be cleared
     */
    public void broadcastClearMeasurementEvent()
    {
        SourceCode sc = new SourceCode();

        broadcastFrameworkEvent(CLEAR_MEASUREMENT_EVENT, 0, null, "Displayed measurement should be cleared",
            sc.getModuleName(), sc.getModuleLineNumber());
    }

    /**
     * Recalibrates the offsets of the instrument
     *
     * @throws InstrumentSendAndReceiveException
     * @throws InstrumentTimeoutException
     * @throws InstrumentStatusCodeException
     */
    public void calibrateOffsets()
    throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentStatusCodeException
    {
        InstrumentResponse instResponse = sendAndReceive(m_strCalibrateOffsetsCmd, 12000);

        broadcastClearMeasurementEvent();

        if (!instResponse.isStatusCodeOk())
        {
            throw new InstrumentStatusCodeException("Error calibrating the offsets", instResponse.m_iResponseCode);
        }
    }

    /**
     * Recalibrates the black point of the instrument
     *
     * @throws InstrumentSendAndReceiveException
     * @throws InstrumentTimeoutException
     * @throws InstrumentStatusCodeException
     */
    public void calibrateBlackPoint()
    throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentStatusCodeException
    {
        InstrumentResponse instResponse = sendAndReceive(m_strCalibrateBlackPointCmd, 12000);

        if (!instResponse.isStatusCodeOk())
        {
            throw new InstrumentStatusCodeException("Error calibrating the black point", instResponse.m_iResponseCode);
        }

        broadcastClearMeasurementEvent();
    }

    /**
     * Clears device errors and broadcasts any errors that were found.
     */
    protected boolean clearInstrumentErrors()
    {
        boolean bSuccess;

        if (!verifyIfUSBInstrumentInBoot())
        {
            bSuccess = super.clearInstrumentErrors();
        }
        else
        {
            bSuccess = false;
        }

        return bSuccess;
    }

    /**
     * This method determines whether or not the connected instrument matches
     * this object. The verification is perform by querying the instrument for
     * its model number and then verifying that string matches what was
     * expected.
     *
     * Returns true if the instrument is verified to be the type that is
     * currently in use.
     *
     * @return True if the instrument matches what this object expects.
     */
    public boolean verifyInstrument()
    {
        boolean bOK = false;

        if (!verifyIfUSBInstrumentInBoot())
        {
            bOK = super.verifyInstrument();
        }

        return bOK;
    }

    /**
     * Changes the type of response delimiter that the instrument will
     * supply on responses. The response delimiter processor is not triggered
     * when the value for getCurrentResponseDelimiter equals the value of
     * "cmdOption" when calling this method.
     *
     * @param cmdOption The new delimiter
     * @throws InstrumentSendAndReceiveException If a communications problem occurs
     * @throws InstrumentStatusCodeException If the device returns an error
     * @throws InstrumentTimeoutException If a communications problem occurs
     * @throws NullPointerException If the response delimiter is null or not supported
     */
    public void setResponseDelimiter(final CmdOption cmdOption)
    throws
        InstrumentSendAndReceiveException, InstrumentStatusCodeException,
        InstrumentTimeoutException, NullPointerException
    {
        super.setResponseDelimiter(cmdOption);
        broadcastClearMeasurementEvent();
    }

    /**
     * Changes the type of response separator that the instrument will
     * supply on responses.
     *
     * @param cmdOption The response separator to change to in the form "XXXXXX"
     * @throws InstrumentSendAndReceiveException If a communications problem occurs
     * @throws InstrumentTimeoutException If a communications problem occurs
     * @throws NullPointerException If the separator is null or not supported
     */
    public void setResponseSeparator(final CmdOption cmdOption)
    throws InstrumentSendAndReceiveException, InstrumentTimeoutException, NullPointerException
    {
        super.setResponseSeparator(cmdOption);
        broadcastClearMeasurementEvent();
    }

    /**
     * Causes the instrument to set itself back to the factory defaults.
     *
     * @throws InstrumentSendAndReceiveException If an error occurred sending data to the instrument
     * @throws InstrumentTimeoutException If a communications problem occurs
     * @throws InstrumentDataFormattingException If a communications problem occurs
     */
    public void restoreFactoryDefaults()
    throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
    {
        super.restoreFactoryDefaults();
        broadcastClearMeasurementEvent();
    }

    /**
     * Causes the instrument to actually physically reset itself.  This command
     * does not reset any settings.
     *
     * @throws InstrumentSendAndReceiveException If an error occurred sending data to the instrument
     * @throws InstrumentTimeoutException If a communications problem occurs
     * @throws InstrumentDataFormattingException If a communications problem occurs
     */
    public void resetInstrument()
    throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
    {
        super.resetInstrument();
        broadcastClearMeasurementEvent();
    }
}

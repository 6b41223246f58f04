package com.fendador.xdsiii.instrument.dtp94;

import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.FlashProgress;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class DTP94Loader
        extends FirmwareLoader
{
    InstrumentDtp94ResourceBundle m_strings;

    boolean m_bVerifyOnly;

    MessageTerminator m_oldTerminator;

    /**
     * Constructor.
     *
     * @param strBootSpec    the file name of the boot sector
     * @param strProgramSpec the file name of the program
     * @param inst           the instrument device
     */
    public DTP94Loader(String strBootSpec, String strProgramSpec, InstrumentDtp94 inst)
    {
        super(strBootSpec, strProgramSpec, inst);

        m_strings = new InstrumentDtp94ResourceBundle();
        m_bVerifyOnly = false;
    }

    /**
     * Used to load the boot sector of the instrument firmware.
     *
     * @return <b>true</b> on success, <b>false</b> if error.
     */
    protected boolean loadBoot()
    {
        return false;
    }

    /**
     * Used to load the application program of the instrument firmware.
     *
     * @return <b>true</b> on success, <b>false</b> if error.
     */
    protected boolean loadProgram()
    {
        notifyProgress(m_strings.getString("Preparing_Main_Program"), -1);

        m_oldTerminator = m_inst.setMsgTerminator(MessageTerminator.NONE);
        m_inst.setMsgTimeout(1000);

        //  Make sure the boot sector is loaded
        if (!testSetBoot())
            return false;

        if (m_strProgramSpec == null)
            return false;

        notifyProgress(m_strings.getString("Erasing_Old_Firmware"), 100);
        if (!eraseChip(0x201, 0x31FF))
            return false;

        try
        {
            notifyProgress(m_strings.getString("Writing_Program"), 200);
            if (!writeChip(m_strProgramSpec,  0, 129))
                return false;

            notifyProgress(m_strings.getString("Writing_Program"), 500);
            if (!writeChip(m_strProgramSpec, 0x201, 0x31FF))
                return false;

        } catch (IOException ex)
        {
            System.err.println("Could not open the firmware file for reading.");
            return false;
        }

        //  Activate the firmware
        notifyProgress(m_strings.getString("Activating_Firmware"), 900);
        if (!activateFirmware())
            return false;

        notifyProgress(m_strings.getString("Firmware_Successfully_Loaded"), 1000);

        return true;
    }

    /**
     * Called when the load has ended: restores the message terminator that
     * was in use before the load.
     */
    protected void finialize(FlashProgress flashProgress, boolean bSuccess)
    {
        m_inst.setMsgTerminator(m_oldTerminator);
    }

    public boolean testSetBoot()
    {
        int[] uiBytesReceived = new int[1];
        int[] uiStatusCode = new int[1];

        byte[] command = new byte[2];
        byte[] response = new byte[50];

        //  Reset the error flag
        if (resetErrorFlag())
            return true;

        //  Send "SN" to get serial number
        command[0] = 'S';
        command[1] = 'N';
        m_inst.sendAndReceive(command, (byte) 0, IcpMessageType.COMMAND, response, 1000, uiBytesReceived, uiStatusCode);
        String resp = new String(response);

        //  Set boot mode by sending the serial number followed by "NS"
        uiStatusCode[0] &= 0x7F;
        if ((response.length >= 1) && (uiStatusCode[0] == 0))
        {
            command = new byte[8];
            command[0] = (byte) resp.charAt(0);
            command[1] = (byte) resp.charAt(1);
            command[2] = (byte) resp.charAt(2);
            command[3] = (byte) resp.charAt(3);
            command[4] = (byte) resp.charAt(4);
            command[5] = (byte) resp.charAt(5);
            command[6] = 'N';
            command[7] = 'S';
            m_inst.sendAndReceive(command, (byte) 0, IcpMessageType.COMMAND, response, 1000, uiBytesReceived, uiStatusCode);

            uiStatusCode[0] &= 0x7F;
            if (uiStatusCode[0] != 0)
                return false;
            else
                return resetErrorFlag();
        } else
            return false;
    }


    public boolean eraseChip(int iStartAddr, int iEndAddr)
    {
        int[] uiBytesReceived = new int[1];
        int[] uiStatusCode = new int[1];

        short uMSBAddr;
        byte[] comm;
        byte[] response = new byte[50];
        Byte[] command = new Byte[5];

        //  Reset the error flag
        if (!resetErrorFlag())
            return false;

        ///////////////////////////////////////////////////////////////////////
        //  Clear each sector of the chip
        //
        //  Each sector is erased by sending the erase command ("E")
        //  with its parameter bytes and the high 8 bits of the
        //  sector address, followed by "D".
        ///////////////////////////////////////////////////////////////////////

        //  Build up the command string
        command[0] = new Byte((byte) 'E');
        command[1] = new Byte((byte) 1);
        command[3] = new Byte((byte) 2);
        command[4] = new Byte((byte) -1);
        for (int iCurrentAddr = iStartAddr; iCurrentAddr <= iEndAddr; iCurrentAddr += 512)
        {
            //  Set the address
            uMSBAddr = (short) (iCurrentAddr / 256);
            command[2] = new Byte((byte) uMSBAddr);

            //  Send the command
            comm = new byte[5];     //  Convert Byte to byte
            for (int i = 0; i < 5; i++)
                comm[i] = command[i].byteValue();
            m_inst.sendAsync(comm, (byte) 0, IcpMessageType.COMMAND);
            m_inst.sendAndReceive("D", (byte) 0, IcpMessageType.COMMAND, response, 1000, uiBytesReceived, uiStatusCode);

        }

        return testErrorFlag();
    }


    public boolean writeChip(String fileName, int iStartAddr, int iEndAddr)
            throws IOException
    {
        int[] uiBytesReceived = new int[1];
        int[] uiStatusCode = new int[1];

        int iNumberOfDataBytes;                     // Number of bytes written in a single Intel Hex line
        int iLineStartAddress;                      // The start address of the line
        int uMSBAddr;                               // Upper eight bits of iLineStartAddress
        int uLSBAddr;                               // Lower eight bits of iLineStartAddress
        byte uDataByte;                             // A byte of data
        byte[] response = new byte[50];             // response buffer
        boolean success = true;                        // assume success

        //  Reset the error flag
        if (!resetErrorFlag())
            return false;

        //  Open Intel Hex file
        BufferedReader reader;                      // Instance of BufferedReader for reading a string from a file
        String inputLine;                           // A single line that was read from the Intel Hex file
        String subString;                             // A substring to be used while reading in an Intel Hex file

        int totalLength = 0;

        Vector fullCommand = new Vector();

        reader = new BufferedReader(new FileReader(fileName));
        inputLine = reader.readLine();
        while (inputLine != null)
        {
            //  Extract the number of bytes in this line of code
            subString = inputLine.substring(1, 3);
            iNumberOfDataBytes = Integer.parseInt(subString, 16);

            //  Extract the line start address
            subString = inputLine.substring(3, 7);
            iLineStartAddress = Integer.parseInt(subString, 16);

            //  Check if at end of Intel Hex File
            subString = inputLine.substring(7, 9);
            if (subString.equals("01"))                                  // 01 = End Of File (EOF)
                break;

            //  Only program lines in the requested address range
            if ((iLineStartAddress >= iStartAddr) && (iLineStartAddress <= iEndAddr))
            {
                uMSBAddr = (iLineStartAddress >> 8);
                uLSBAddr = (iLineStartAddress & 0xFF);
                byte[] command = new byte[iNumberOfDataBytes + 4];
                command[0] = (byte) 'W';
                command[1] = (byte) iNumberOfDataBytes;
                command[2] = (byte) uMSBAddr;
                command[3] = (byte) uLSBAddr;

                //  Grab the data for this line of code
                for (int i = 0; i < iNumberOfDataBytes; i++)
                {
                    subString = inputLine.substring(9 + i + i, 9 + i + i + 2);
                    uDataByte = (byte) Integer.parseInt(subString, 16);
                    command[i + 4] = uDataByte;
                }
                //  Queue the command
                totalLength += command.length;
                fullCommand.add(command);

            }
            inputLine = reader.readLine();
        }
        reader.close();


        Byte[] actualCommand = new Byte[totalLength];
        int actualCommandPosition = 0;
        byte[] command;
        for (int k = 0; k < fullCommand.size(); k++)
        {
            command = (byte[]) fullCommand.elementAt(k);
            for (int j = 0; j < command.length; j++)
            {
                actualCommand[actualCommandPosition] = new Byte(command[j]);
                actualCommandPosition++;
            }
        }

        byte[] actualComm = new byte[actualCommand.length];
        for (int k = 0; k < actualCommand.length; k++)     //  Convert Byte[] to byte[]
            actualComm[k] = actualCommand[k].byteValue();

        m_inst.sendAsync(actualComm, (byte) 0, IcpMessageType.COMMAND);
        if (testErrorFlag())
            success = true;
        else
            success = false;

        return success;
    }


    public boolean activateFirmware()
    {
        boolean bSuccess = true;
        long fwValidAddr = 0x200;
        long dataByte = 0x55;
        int[] uiBytesReceived = new int[1];
        int[] uiStatusCode = new int[1];
        Byte[] command = new Byte[5];
        byte[] response = new byte[50];

        // Build the activate command for the firmware-valid address
        long uMSBAddr = (fwValidAddr / 0x100);
        long uLSBAddr = fwValidAddr - (uMSBAddr * 0x100);
        command[0] = new Byte((byte) 'A');
        command[1] = new Byte((byte) 1);
        command[2] = new Byte((byte) uMSBAddr);
        command[3] = new Byte((byte) uLSBAddr);
        command[4] = new Byte((byte) dataByte);
        byte[] actualComm = new byte[command.length];
        for (int k = 0; k < command.length; k++)     //  Convert Byte[] to byte[]
            actualComm[k] = command[k].byteValue();

        m_inst.sendAsync(actualComm, (byte) 0, IcpMessageType.COMMAND);
        m_inst.sendAndReceive("D", (byte) 0, IcpMessageType.COMMAND, response, 1000, uiBytesReceived, uiStatusCode);

        clearErrors();
        byte[] comm = new byte[2];
        comm[0] = 'S';
        comm[1] = 'V';
        m_inst.sendAndReceive(comm, (byte) 0, IcpMessageType.COMMAND, response, 1000, uiBytesReceived, uiStatusCode);
        String resp = new String(response);

        if (!resp.startsWith("X-Rite"))
            bSuccess = false;

        if (!clearErrors())
            bSuccess = false;

        return bSuccess;
    }

    /**
     * Clears all errors
     *
     * @return <b>true</b> if the instrument reported success.
     */
    public boolean clearErrors()
    {
        int[] uiBytesReceived = new int[1];
        int[] uiStatusCode = new int[1];
        byte[] response = new byte[50];        
        m_inst.sendAndReceive("CE", (byte) 0, IcpMessageType.COMMAND, response, 1000, uiBytesReceived, uiStatusCode);
        if (uiStatusCode[0] == 0)
            return true;
        else
            return false;
    }

    //  Reset the error flag
    private boolean resetErrorFlag()
    {
        int[] uiBytesReceived = new int[1];
        int[] uiStatusCode = new int[1];
       	byte[] command = new byte[1];
       	byte[] response = new byte[50];

        command[0] = 'S';         
       	m_inst.sendAsync(command, (byte) 0, IcpMessageType.COMMAND);
        if (testErrorFlag())
            return true;
        else
        {
            clearErrors();
            return false;
        }
        
    }


    //  Test the error flag
    private boolean testErrorFlag()
    {
        int[] uiBytesReceived = new int[1];
        int[] uiStatusCode = new int[1];
       	byte[] command = new byte[1];
       	byte[] response = new byte[50];

      	command[0] = 'D';
       	m_inst.sendAndReceive( command, (byte) 0, IcpMessageType.COMMAND, response, 1000, uiBytesReceived, uiStatusCode );
        String resp = new String(response);
        if (resp.startsWith("0000"))
            return true;
        else
            return false;
    }


    /**
     * Notify the load progress.
     *
     * @param strProgress      the progress message
     * @param iProgressPercent the progress value
     */
    void notifyProgress(String strProgress, int iProgressPercent)
    {
        setChanged();
        notifyObservers(new FlashProgress(strProgress, iProgressPercent));
    }
}

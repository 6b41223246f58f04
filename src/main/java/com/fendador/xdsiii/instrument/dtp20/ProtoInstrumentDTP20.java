/*
 * Lets the DTP20 instrument code run with no XDSIII connection. Each overridden connection,
 * listener, broadcast, timeout, terminator and send call prints a line to standard output and
 * reports success without reaching a device. connectUSBInstrument also sets a return code and then
 * runs the inherited queryCurrent methods in turn, logging any failure instead of passing it on.
 * Receive buffers, byte counts and status arrays given to the sendAndReceive overloads are never
 * written, so callers reading replies see whatever the arrays held before. broadcastCriticalError
 * reaches the user through a modal Swing dialog.
 */
package com.fendador.xdsiii.instrument.dtp20;

import com.fendador.xdsiii.IErrorListener;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.IUserListener;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.io.UnsupportedEncodingException;

import javax.swing.JOptionPane;

/*
 *  Stand-in for InstrumentDTP20 that bypasses the XDSIII library: connection,
 * listener, broadcast and send calls are stubbed out and only logged to the console.
 */
public class ProtoInstrumentDTP20 extends InstrumentDTP20 {
    /**
     * Returns true without writing bytRcvBuffer, iNumBytesReceived or iStatusCode, so a caller
     * that checks iNumBytesReceived[0] sees its own initial value.
     */
    public boolean sendAndReceive(
                    String sendBuffer, 
                    byte byDeviceID, IcpMessageType icpMessageType,
                    byte[] bytRcvBuffer, 
                    int iTimeout, 
                    int[] iNumBytesReceived, int[] iStatusCode) {
        return true;
    }

    public boolean connectCOMInstrument( 
                    String strPort, 
                    int iBaudRate, 
                    Protocol protocol,
                    String strPluginName,
                    int[] iReturnCode )
            throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
            InstrumentDataFormattingException {
        // Reports a successful connection but leaves iReturnCode untouched and opens no port.
        return true;
    }

    public boolean connectUSBInstrument(
        int iDeviceID,
        String strSN,
        Protocol protocol,
        String strPluginName,
        int[] iReturnCode)
                throws InstrumentSendAndReceiveException,
                InstrumentTimeoutException {
            System.out.println("ProtoInstrumentDtp20.connectUSBInstrument()...");

            // iReturnCode must be non-null with at least one element, or this line throws before
            // any query runs.
            iReturnCode[0] = 2;
            
            // Every query is tried in this order. The first Throwable, including an Error, stops
            // the remaining queries but is only printed, so the method still returns true.
            try {
                queryCurrentAutoXMT();
                queryCurrentDensityStatus();
                queryCurrentDataType();
                queryCurrentIlluminantObserver();
                queryCurrentResponseDelimiter();
                queryCurrentResponseSeparator();
            } catch(Throwable th) {
                System.out.println("ProtoInstrumentDtp20.connectUSBInstrument():  threw: " +
                        th.getMessage());
                th.printStackTrace();
            }

            return true;
        }

    public Object getCurrentPersonality() {
        // A null array yields null. A non-null but empty array throws
        // ArrayIndexOutOfBoundsException instead.
        if(m_objPersonalityArray != null)
            return m_objPersonalityArray[0];
        else
            return null;
    }

    protected void setXDSIIIResponseDelimiter(CmdOption cmdOption)
           throws InstrumentSendAndReceiveException, InstrumentTimeoutException {
        // cmdOption is ignored, so no terminator is set.
        System.out.println("ProtoInstrumentDtp20.setXDSIIIResponseDelimiter(): blocking call to XDSIII to setMsgTerminator");
    }

    public boolean addFrameworkListener(IFrameworkListener frameworkListener, boolean bRegisterLast) {
        // The listener is not stored anywhere, so it will receive no events through this class.
        System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in addFrameworkListener");
        return true;
    }

    public boolean removeFrameworkListener(IFrameworkListener frameworkListener) {
        System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in removeFrameworkListener");
        return true;
    }

    public boolean addMessageReceivedListener(IMessageReceivedListener msgReceivedListener, boolean bRegisterLast) {
        System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in addMessageReceivedListener");
        return true;
    }

    public boolean removeMessageReceivedListener(IMessageReceivedListener msgReceivedListener) {
        System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in removeMessageReceivedListener");
        return true;
    }

    public boolean addUserListener(IUserListener userListener, boolean bRegisterLast) {
        System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in addUserListener");
        return true;
    }

    public boolean removeUserListener(IUserListener userListener) {
        System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in removeUserListener");
        return true;
    }

    public boolean broadcastErrorEvent(
        int iEventId, int iSubclass, String strData,
        String strDesc, String strModuleName, int iModuleLineNumber) {
        // Event data is not forwarded anywhere. The call only logs and reports success.
        System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in broadcastErrorEvent");
        return true;
    }

    public boolean broadcastFrameworkEvent(
        int iEventId, int iSubclass, byte[] byData,
        String strDesc, String strModuleName, int iModuleLineNumber) {
        System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in broadcastFrameworkEvent");
        return true;
    }

    public boolean broadcastMessageReceivedEvent(
        int iSubclass, byte[] byData, String strDesc,
        String strModuleName, int iModuleLineNumber) {
        System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in broadcastMessageReceivedEvent");
        return true;
    }

    public void broadcastCriticalError(
        String strMsg,
        String strModuleName, int iModuleLineNumber) {
        System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in broadcastCriticalError");
        // A null parent centers the dialog on screen. The calling thread blocks until the user
        // dismisses it, and the module name and line number are not shown.
        JOptionPane.showMessageDialog(
            null,
            strMsg,
            "Critical Error",
            JOptionPane.ERROR_MESSAGE);
    }

    public boolean broadcastUserEvent(
        int iEventId, int iSubclass, byte[] byData,
        String strDesc, String strModuleName, int iModuleLineNumber) {
        System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in broadcastUserEvent");
        return true;
    }

    public boolean addErrorListener(IErrorListener errorListener, boolean bRegisterLast) {
        System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in addErrorListener");

        return true;
    }

    public boolean removeErrorListener(IErrorListener errorListener) {
        // Unlike the other listener methods, this one prints nothing.
        return true;
    }
    
    public boolean sendAndReceive( byte[] sendBuffer, byte byDeviceID, 
            IcpMessageType icpMessageType,
            byte[] bytRcvBuffer, 
            int iTimeout, 
            int[] iNumBytesReceived, int[] iStatusCode){

        // Placeholder text logged when no send buffer is given.
        String data = "(null byte array)";
        if(sendBuffer != null) {
            try {
                // Bytes outside the ASCII range are decoded as replacement characters. Every Java
                // platform must support US-ASCII, so the catch below is not reached in practice.
                data = new String(sendBuffer, "US-ASCII");
            } catch(UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
        System.out.println("ProtoInstrumentDtp20.sendAndReceive(byte[]): " +
                data + "\n\tdeviceId=[" + byDeviceID + "]" +
                "\n\tIcpMessageType=[" + icpMessageType + "]"
                );

        // As in the String overload, no reply is written to bytRcvBuffer or the count and status
        // arrays.
        return true;
    }
	void putInBuffer(String resp, byte[] bytRcvBuffer, int[] iNumBytesReceived) {
            // Copies resp.length() bytes from the start of resp.getBytes(). For "OK\r" that is 3
            // bytes with a count of 3. bytRcvBuffer must hold at least that many bytes, or
            // System.arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(resp.getBytes(), 0, bytRcvBuffer, 0, resp.length() );
            // Only element 0 of iNumBytesReceived is written, so the array needs at least one
            // element.
            iNumBytesReceived[0] = resp.length();
        }

    public int setMsgTimeout( int iMsgTimeout ) {
        System.out.println("ProtoInstrumentDtp20:: blocking XDSIII call in setMsgTimeout");
        
        // Echoes the argument, so 5000 returns 5000, and no timeout is applied.
        return iMsgTimeout;
    }

    public MessageTerminator setMsgTerminator( MessageTerminator term ) {
        System.out.println("ProtoInstrumentDtp20:: blocking XDSIII call in setMsgTerminator");

        // Always returns null whatever term is passed, so a caller cannot read back a previous
        // terminator from this call.
        return null;
    }
    
    public boolean sendAsync( byte[] sendBuffer, byte byDeviceID, IcpMessageType icpMessageType ) {
        System.out.println("ProtoInstrumentDtp20:: blocking XDSIII call in sendAsync");
        // Nothing is transmitted. The true result only confirms the call was logged.
        return true;
    }
}// class ProtoInstrumentDtp20

/*
 * Simulates a DTP20 instrument in-process, so the tool-crib code can run its configuration paths
 * without a device attached. Connection, listener-registration and broadcast methods are replaced
 * by console prints that report success; the critical-error broadcast also shows a modal dialog.
 * The string form of sendAndReceive does the real work: it either takes the next reply off the
 * _autoResponse queue or matches the command text against a fixed table, and putInBuffer writes a
 * short ASCII reply into the caller's buffer. Query replies are built from the inherited option
 * arrays and current selections, so those arrays must be non-null before a query command arrives.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.dtp20.InstrumentDTP20;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Subclasses the DTP20 driver class and overrides its connection, listener, broadcast and
 * messaging methods; the option arrays and current-value getters that the query replies read come
 * from the base class.
 */
public class ProtoInstrumentDtp20 extends InstrumentDTP20 {

   /**
    * Optional queue of canned String replies. When non-null it replaces the command table
    * entirely: each call to the string form of sendAndReceive removes and returns the head
    * element. Once the list is empty, every call answers "NO CANNED RESPONSE" and returns false.
    * Elements are cast to String, so any other type throws ClassCastException at the call that
    * reaches it.
    */
   List _autoResponse;

	/**
	 * Reports a successful serial connection without opening a port or writing iReturnCode, so
	 * callers see whatever code they passed in.
	 */
	public boolean connectCOMInstrument(String strPort, int iBaudrate, Protocol protocol, String strPluginName, int[] iReturnCode) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException {
		return true;
	}

	/**
	 * Sets iReturnCode[0] to 2, then runs the inherited current-value queries in a fixed order and
	 * reports success whatever they do.
	 */
	public boolean connectUSBInstrument(int iDeviceID, String strSN, Protocol protocol, String strPluginName, int[] iReturnCode) throws InstrumentSendAndReceiveException, InstrumentTimeoutException {
	    System.out.println("ProtoInstrumentDtp20.connectUSBInstrument()...");
	    // iReturnCode must hold at least one element; this write sits outside the try, so a null
	    // or empty array fails the call before any query runs.
	    iReturnCode[0] = 2;
	    try {
			// InstrumentDTP20's init() leaves the response separator list unset (it supports none); the canned
			// separator query below looks the current one up in it
			m_objResponseSeparatorArray = new Object[0];
			// The queries share one try block, so the first Throwable skips every later query;
			// e.g. a failure in the data-type query leaves illuminant, delimiter and separator
			// unqueried.
			queryCurrentAutoXMT();
			queryCurrentDensityStatus();
			queryCurrentDataType();
			queryCurrentIlluminantObserver();
			queryCurrentResponseDelimiter();
			queryCurrentResponseSeparator();
		} catch (Throwable th) {
		    // Every Throwable, Errors included, is logged with its stack trace and swallowed here.
		    System.out.println("ProtoInstrumentDtp20.connectUSBInstrument():  threw: " + th.getMessage() );
		    th.printStackTrace();
		}
		// True is returned whether or not the queries succeeded, so a failure cannot be detected
		// from the result.
		return true;
	}
    // DlgMakeConnection lists the supported protocols and connects with the one chosen; the DTP20 speaks RCI only.
    protected void initSupportedProtocols() {
        // A one-element list holding only the RCI option; the empty second argument is passed to
        // CmdOption as given.
        java.util.ArrayList list = new java.util.ArrayList(1);
        list.add(new com.fendador.xdsiii.instrument.CmdOption(Protocol.RCI, ""));
        // Callers read the protocol choices from this array, not from the list.
        m_objProtocolArray = list.toArray();
    }
    /**
     * Returns the first personality, or null while the inherited array is unset; an empty non-null
     * array throws ArrayIndexOutOfBoundsException here.
     */
    public Object getCurrentPersonality() {
        if(m_objPersonalityArray != null) {
            return m_objPersonalityArray[0];
        }
        return null;
    }
	/**
	 * Only logs, so choosing a delimiter never sets a message terminator, and the declared
	 * exceptions are never thrown.
	 */
	protected void setXDSIIIResponseDelimiter(com.fendador.xdsiii.instrument.CmdOption cmdOption) throws com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException, com.fendador.xdsiii.instrument.InstrumentTimeoutException {
	    System.out.println("ProtoInstrumentDtp20.setXDSIIIResponseDelimiter(): blocking call to XDSIII to setMsgTerminator");
	}
	
	/**
	 * Reports success without storing the listener, so no framework events ever reach it;
	 * bRegisterLast is ignored.
	 */
	public boolean addFrameworkListener(com.fendador.xdsiii.IFrameworkListener frameworkListener, boolean bRegisterLast){
	    System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in addFrameworkListener");
	    return true;
	}
	/**
	 * Prints and reports success whether or not the listener was ever added.
	 */
	public boolean removeFrameworkListener(com.fendador.xdsiii.IFrameworkListener frameworkListener){
	    System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in removeFrameworkListener");
	    return true;
	}
	/**
	 * Message-received listeners are not kept either, so anything waiting on such an event gets
	 * nothing from this class.
	 */
	public boolean addMessageReceivedListener(com.fendador.xdsiii.IMessageReceivedListener msgReceivedListener, boolean bRegisterLast){
	    System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in addMessageReceivedListener");
	    return true;
	}
	public boolean removeMessageReceivedListener(com.fendador.xdsiii.IMessageReceivedListener msgReceivedListener){
	    System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in removeMessageReceivedListener");
	    return true;
	}
	/**
	 * Same log-and-succeed pattern; user listeners are not stored.
	 */
	public boolean addUserListener(com.fendador.xdsiii.IUserListener userListener, boolean bRegisterLast){
	    System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in addUserListener");
	    return true;
	}
	public boolean removeUserListener(com.fendador.xdsiii.IUserListener userListener){
	    System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in removeUserListener");
	    return true;
	}
	/**
	 * Broadcasts are dropped after one console line; none of the arguments is read and true is
	 * returned.
	 */
	public boolean broadcastErrorEvent(int iId, int iSubclass, String strData, 
	        String strDescription, String strModuleName, int iModuleLineNumber){
	    System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in broadcastErrorEvent");
	    return true;
	}
	public boolean broadcastFrameworkEvent(int iId, int iSubclass, byte[] byData, String strDescription,
			String strModuleName, int iModuleLineNumber){
	    System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in broadcastFrameworkEvent");
	    return true;
	}
	
	public boolean broadcastMessageReceivedEvent(int iSubclass, byte[] byData, String strDescription,
			String strModuleName, int iModuleLineNumber){
	    System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in broadcastMessageReceivedEvent");
	    return true;
	}
	/**
	 * Besides logging, shows the message in a modal error dialog with no parent frame; the call
	 * blocks until the user dismisses it.
	 */
	public void broadcastCriticalError(String strMessage, String strModuleName, int iModuleLineNumber){
	    System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in broadcastCriticalError");
	    JOptionPane.showMessageDialog(null, strMessage, "Critical Error", JOptionPane.ERROR_MESSAGE);
	}
	public boolean broadcastUserEvent(int iId, int iSubclass, byte[] byData, String strDescription,
			String strModuleName, int iModuleLineNumber){
	    System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in broadcastUserEvent");
	    return true;
	}
	

	/**
	 * Logs and reports success without keeping the listener, like the other add methods.
	 */
	public boolean addErrorListener( com.fendador.xdsiii.IErrorListener errorListener, boolean bRegisterLast) {
	    System.out.println("ProtoInstrumentDtp20: blocking XDSIII call in addErrorListener");
	    return true;
	}
	
	/**
	 * Unlike its siblings, returns true without printing anything.
	 */
	public boolean removeErrorListener( com.fendador.xdsiii.IErrorListener errorListener) {
	    return true;
	}


	
	/**
	 * Answers a command given as text. A non-null _autoResponse list wins; otherwise a null
	 * command only logs; otherwise the text is compared exactly against the table below. Query
	 * commands are four characters and reply with the two-character index of the current
	 * selection. Set commands are eight characters, and their third and fourth characters match
	 * what the query writes for that index (e.g. "000A06CF" carries "0A", the density reply for
	 * index 10); they reply "00" and store nothing. Every path except the empty canned queue
	 * returns true.
	 */
	public boolean sendAndReceive(String sendBuffer, byte byDeviceID, IcpMessageType icpMessageType,
	        byte[] bytRcvBuffer, int iTimeout, int[] iNumBytesReceived, int[] iStatusCode) {
	    
	    // Canned replies take precedence even when sendBuffer is null, and this path never writes
	    // iStatusCode.
	    if( _autoResponse != null ) {
	        if( _autoResponse.size() > 0 ) {
	            // Removal is from the front, so replies come back in list order: for ["A","B"] the
	            // first call gets "A", the second "B", the third the empty-queue text.
	            String resp = (String)_autoResponse.remove(0);
	            putInBuffer( resp, bytRcvBuffer, iNumBytesReceived );
	            return true;
	        }else {
	            // The empty-queue text also goes into the caller's buffer, so that buffer must
	            // hold at least its 18 bytes.
	            putInBuffer( "NO CANNED RESPONSE", bytRcvBuffer, iNumBytesReceived );
	            return false;
	        }
	    }else if(sendBuffer != null) {
	     // Both autoXMT set commands only log and leave bytRcvBuffer, iNumBytesReceived and
	     // iStatusCode as the caller passed them.
	     if(sendBuffer.equals("000002CF")) {
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: turning off autoXMT");
	            return true;
	        }
	        else if(sendBuffer.equals("000102CF")) {
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: turning on autoXMT");
	            return true;
	        }
	        
	        // querying for valid device stuff
	        else if(sendBuffer.equals("02CF")) { //query autoXMT
	            // Always answers "00", regardless of any earlier autoXMT set command, and unlike
	            // the other queries returns at once.
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: querying for autoXMT from device" );
                putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
                iStatusCode[0] = 0;
                return true;
            }

	        //Density
	        else if(sendBuffer.equals("06CF")) { //query density
	            // Like every reply here, the length goes to iNumBytesReceived[0] and
	            // iStatusCode[0] is cleared, so both arrays need at least one element.
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: querying for density from device" );
	            // Stays "00" when no entry matches, which is also the reply for index 0.
	            String strCurDensity = "00";
                for( int i = 0; i < m_objDensityStatusArray.length; i++) {
                    // Matches by reference, not equals(), so the current status must be the very
                    // object held in the array; if it appears more than once, the last index wins.
                    if(m_objDensityStatusArray[i] == getCurrentDensityStatus()) {
                        // Indexes 0 to 9 become "00" to "09", and 10 and 11 become "0A" and "0B";
                        // any higher index leaves the value already set, e.g. "00" if nothing
                        // matched earlier.
                        if(i < 10) 
                            strCurDensity = "0"+i;
                        else if(i == 10)
                            strCurDensity = "0A";
                        else if(i == 11)
                            strCurDensity = "0B";
                        
                    }
                }
                putInBuffer( strCurDensity, bytRcvBuffer, iNumBytesReceived );
                iStatusCode[0] = 0;
            }
	        else if(sendBuffer.equals("000006CF")) { //SPECTRAL
	            // Each density set command answers "00" with status 0 but stores nothing, so a
	            // later "06CF" query still reports whatever getCurrentDensityStatus() returns.
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting density to Spectal Density" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000106CF")) { //SPECTRAL+
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting density to Spectral X" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000206CF")) { //ISO STATUS A
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting density to Status A" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000306CF")) { //STATUS Ax
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting density to Status Ax" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000406CF")) { //ISO STATUS E
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting density to Status E" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000506CF")) { //STATUS Ex
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting density to Status Ex" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000606CF")) { //ISO STATUS G
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting density to Status G" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000706CF")) { // STATUS HIFI
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting density to Status HIFI" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000806CF")) { // ISO STATUS I
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting density to Status I" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000906CF")) { //STATUS T
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting density to Status T" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000A06CF")) { //STATUS Tx
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting density to Status Tx" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000B06CF")) { //HEXACHROME
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting density to Hexachrome" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        
	        //Data Type
	        else if(sendBuffer.equals("04CF")) { //QUERY DATA TYPE
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: querying for data type" );
	            // Same lookup as the density query, but only indexes 0 to 9 are written, so a
	            // current data type at index 10 or above is reported as "00" or as an earlier
	            // match.
	            String strCurDataType = "00";
	            for( int i = 0; i < m_objDataTypeArray.length; i++) {
                    // Reference comparison again; m_objDataTypeArray must be non-null, or the loop
                    // throws NullPointerException.
                    if(m_objDataTypeArray[i] == getCurrentDataType()) {
                        if(i < 10) 
                            strCurDataType = "0"+i;
                    }
                }
                putInBuffer( strCurDataType, bytRcvBuffer, iNumBytesReceived );
                iStatusCode[0] = 0;
            }

	        else if(sendBuffer.equals("000004CF")) { //DENSITY
	            // The data-type set commands follow the same answer-only pattern as the density
	            // ones.
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting data type to Density" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000104CF")) { //DENSITY (VCMYRGBO)
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting data type to Density (VCMYRGBO)" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000204CF")) { //L*a*b*
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting data type to L*a*b*" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000304CF")) { //L*C*h(deg)
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting data type to L*C*h\u00b0" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000404CF")) { //MINUS DOT
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting data type to Minus Dot" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000504CF")) { //PLUS DOT
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting data type to Plus Dot" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000604CF")) { //SPECTRAL
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting data type to 31-Point Spectral" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000704CF")) { //XYZ
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting data type to XYZ" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }

	        else if(sendBuffer.equals("000804CF")) { //Yxy
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting data type to Yxy" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }

	        else if(sendBuffer.equals("000904CF")) { //yxY
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting data type to yxY" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        
	        // Illuminant observer
	        else if(sendBuffer.equals("05CF")) { //query ill obs
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: querying for ill obs" );
	            // Falls back to "00" when the current illuminant/observer is not found by
	            // reference in the array.
	            String strCurIllObs = "00";
                for( int i = 0; i < m_objIlluminantObserverArray.length; i++) {
                    if(m_objIlluminantObserverArray[i] == getCurrentIlluminantObserver()) {
                        // Writes the index as two uppercase hex digits for 0 to 19: index 12 gives
                        // "0C" and index 16 gives "10", the same pair found in the matching set
                        // command such as "001005CF". Beyond 19 the earlier value stays.
                        if(i < 10) 
                            strCurIllObs = "0"+i;
                        else if(i == 10)
                            strCurIllObs = "0A";
                        else if(i == 11)
                            strCurIllObs = "0B";
                        else if(i == 12)
                            strCurIllObs = "0C";
                        else if(i == 13)
                            strCurIllObs = "0D";
                        else if(i == 14)
                            strCurIllObs = "0E";
                        else if(i == 15)
                            strCurIllObs = "0F";
                        else if(i == 16)
                            strCurIllObs = "10";
                        else if(i == 17)
                            strCurIllObs = "11";
                        else if(i == 18)
                            strCurIllObs = "12";
                        else if(i == 19)
                            strCurIllObs = "13";
                        
                    }
                }
                // The string is written even when nothing matched, giving "00".
                putInBuffer( strCurIllObs, bytRcvBuffer, iNumBytesReceived );
                iStatusCode[0] = 0;
            }
            
	        else if(sendBuffer.equals("000005CF")) { //A/2
	            // The illuminant/observer set commands only answer; the current selection read by
	            // the "05CF" query is unchanged.
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to A/2" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        else if(sendBuffer.equals("000105CF")) { //A/10
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to A/10" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }

	        else if(sendBuffer.equals("000205CF")) { //C/2
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to C/2" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        
	        else if(sendBuffer.equals("000305CF")) { //C/10
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to C/10" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }

	        else if(sendBuffer.equals("000405CF")) { //D50/2
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to D50/2" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        
	        else if(sendBuffer.equals("000505CF")) { //D50/10
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to D50/10" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }

	        else if(sendBuffer.equals("000605CF")) { //D55/2
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to D55/2" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        
	        else if(sendBuffer.equals("000705CF")) { //D55/10
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to D55/10" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }


	        else if(sendBuffer.equals("000805CF")) { //D65/2
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to D65/2" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        
	        else if(sendBuffer.equals("000905CF")) { //D65/10
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to D65/10" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }


	        else if(sendBuffer.equals("000A05CF")) { //D75/2
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to D75/2" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        
	        else if(sendBuffer.equals("000B05CF")) { //D75/10
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to D75/10" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }

	        else if(sendBuffer.equals("000C05CF")) { //F2/2
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to F2/2" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        
	        else if(sendBuffer.equals("000D05CF")) { //F2/10
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to F2/10" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }

	        else if(sendBuffer.equals("000E05CF")) { //F7/2
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to F7/2" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        
	        else if(sendBuffer.equals("000F05CF")) { //F7/10
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to F7/10" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }


	        else if(sendBuffer.equals("001005CF")) { //F11/2
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to F11/2" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        
	        else if(sendBuffer.equals("001105CF")) { //F11/10
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to F11/10" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }

	        else if(sendBuffer.equals("001205CF")) { //F12/2
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to F12/2" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        
	        else if(sendBuffer.equals("001305CF")) { //F12/10
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting ill obs to F12/10" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }

	        // Response Delimiter
	        else if(sendBuffer.equals("09CF")) { //query 
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: querying for response delim" );
	            // Same pattern for the delimiter, limited to indexes 0 to 9.
	            String strCurDelim= "00";
                // m_objResponseDelimiterArray must be non-null when this query arrives, or the
                // loop throws NullPointerException.
                for( int i = 0; i < m_objResponseDelimiterArray.length; i++) {
                    if(m_objResponseDelimiterArray[i] == getCurrentResponseDelimiter()) {
                        if(i < 10) 
                            strCurDelim= "0"+i;
                    }
                }
                putInBuffer( strCurDelim, bytRcvBuffer, iNumBytesReceived );
                iStatusCode[0] = 0;
            }

	        else if(sendBuffer.equals("000009CF")) { //CR
	            // The delimiter set commands answer "00" without storing the choice.
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting response delim to CR" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        
	        else if(sendBuffer.equals("000109CF")) { //CR&LF
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting response delim to CR & LF" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }

	        else if(sendBuffer.equals("000209CF")) {//LF
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting response delim to LF" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        
	        //response separator
	        else if(sendBuffer.equals("08CF")) { //query  
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: querying for response separator" );
	            String strCurSep= "00";
                // With the empty separator array set in connectUSBInstrument, the loop does not
                // run and the reply is "00".
                for( int i = 0; i < m_objResponseSeparatorArray.length; i++) {
                    if(m_objResponseSeparatorArray[i] == getCurrentResponseSeparator()) {
                        if(i < 10) 
                            strCurSep= "0"+i;
                    }
                }
                putInBuffer( strCurSep, bytRcvBuffer, iNumBytesReceived );
                iStatusCode[0] = 0;
            }

	        else if(sendBuffer.equals("000008CF")) { //SP
	            // The separator set commands answer "00" and store nothing.
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting response sep to Space" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        
	        else if(sendBuffer.equals("000108CF")) { //comma
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting response sep to Comma" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }

	        else if(sendBuffer.equals("000208CF")) {//tab
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting response sep to Tab" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        
	        else if(sendBuffer.equals("000308CF")) { //CR
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting response sep to CR" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }
	        
	        else if(sendBuffer.equals("000408CF")) { //CR&LF
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting response sep to CR & LF" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }

	        else if(sendBuffer.equals("000508CF")) {//LF
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting response sep to LF" );
	            putInBuffer( "00", bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        }

	        // all done with sub commands
	        else if(sendBuffer.equals("04GR")) { //setQuickCheckCallToGetData
	            // The quick-check data command answers with one fixed multi-record text; despite
	            // the log wording, nothing about the separator changes here.
	            System.out.println("ProtoInstrumentDtp20.sendAndReceive: setting response sep to valid quick check stuff" );
	            // This reply is far longer than the others, so a receive buffer sized for
	            // two-character replies makes putInBuffer throw.
	            putInBuffer( "5-5-2003 2320678 v1.1 v.1.14 Passed1 5-6-2003 2320678 v1.2 v.1.24 Failed2 5-7-2003 2320678 v1.3 v.1.34 Passed3" , bytRcvBuffer, iNumBytesReceived );
	            iStatusCode[0] = 0;
	        } else {
	            //unhandled command
	            System.out.println("Not handling:: ProtoInstrumentDtp20.sendAndReceive(String): " + sendBuffer +
	    	    	    "\n\tdeviceId=[" + byDeviceID + "]" +
	    	    	    "\n\ticpMessageType=[" + icpMessageType +"]");
	    	    	    
	        }
	    }
	    else {
	        // A null command with no canned replies leaves the buffers and status untouched.
	        System.out.println("ProtoInstrumentDtp20.sendAndReceive:sendBuffer was null");
	    }
	    // Set, query, unhandled and null commands all end here and report success; an unrecognised
	    // command writes nothing, so callers cannot rely on iNumBytesReceived changing.
	    return true;
	}

	
	/**
	 * The byte-array form only logs the command and returns true; it never writes the reply
	 * buffers or status and never reads _autoResponse.
	 */
	public boolean sendAndReceive(byte[] sendBuffer, byte byDeviceID, IcpMessageType icpMessageType,
			byte[] bytRcvBuffer, int iTimeout, int[] iNumBytesReceived, int[] iStatusCode) {
		// Kept when sendBuffer is null, so the log line still shows something.
		String data = "(null byte array)";
		if( sendBuffer != null ){
			try {
				// US-ASCII is a charset every Java platform must support, so this decoding does
				// not fail in practice; bytes above 127 decode to the replacement character.
				data = new String(sendBuffer, "US-ASCII");
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
		}
	    System.out.println("ProtoInstrumentDtp20.sendAndReceive(byte[]): "+data +
	    	    "\n\tdeviceId=[" + byDeviceID + "]" +
	    	    "\n\tIcpMessageType=[" + icpMessageType +"]");
	    
	    return true;
	}

	/**
	 * Copies resp into the start of bytRcvBuffer and records the count; bytes past that point keep
	 * their earlier contents, so readers must use iNumBytesReceived rather than scan the whole
	 * buffer.
	 */
	void putInBuffer(String resp, byte[] bytRcvBuffer, int[] iNumBytesReceived) {
		// getBytes uses the platform default charset while the copy length is resp.length(); for
		// the ASCII replies used here both counts agree under an ASCII-compatible default, e.g.
		// "0B" copies two bytes. bytRcvBuffer must be at least that long, or arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy(resp.getBytes(), 0, bytRcvBuffer, 0, resp.length());
		iNumBytesReceived[0] = resp.length();
	}
	
    /**
     * Echoes the requested timeout back without applying it.
     */
    public int setMsgTimeout(int iMsgTimeout) {
        System.out.println("ProtoInstrumentDtp20:: blocking XDSIII call in setMsgTimeout");
        return iMsgTimeout;
    }
    /**
     * Returns null rather than a previous terminator, so callers must handle a null result.
     */
    public MessageTerminator setMsgTerminator(MessageTerminator term) {
        System.out.println("ProtoInstrumentDtp20:: blocking XDSIII call in setMsgTerminator");
        return null;
    }
    /**
     * Drops the asynchronous send after logging and reports success; no reply ever arrives for it.
     */
    public boolean sendAsync(byte[] sendBuffer, byte byDeviceID, IcpMessageType icpMessageType) {
        System.out.println("ProtoInstrumentDtp20:: blocking XDSIII call in sendAsync");
        return true;
    }

}

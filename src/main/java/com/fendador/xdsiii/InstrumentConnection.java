/*
 * Wraps one native XDS connection, identified by the long handle in m_lConnection, where zero
 * means no native connection is held. A create method (USB, serial or Ethernet, plain or Ex)
 * stores the handle. Connect, the send methods, reconnect and disconnect then work on that handle,
 * and destroyConnection frees it and resets it to zero so a new create can succeed. Listener
 * registration and the broadcast methods pass the same handle to the native layer, together with
 * listener objects or event contents. All real work happens in native methods from the library
 * that the static block loads when the class initialises.
 */
package com.fendador.xdsiii;

// Jedes Objekt dieser Klasse kapselt eine Verbindung
// zu einem Messgeraet. In dieser Klasse befinden
// sich alle zur Verbindungsherstellung und zum
// Verbindungsabbau erforderlichen Methoden.
// Hier werden ebenfalls Listener beim XDS angemeldet,
// damit Ereignisse (Meldungen) vom Messgeraet
// verarbeitet werden koennen.
public class InstrumentConnection
{
	// liefert den Verbindungshandle zurueck, der beim
    // Verbindungsaufbau vom XDS vergeben wurde
    public long getConnectionHandle()
    {
        // Returns the same field as getConnection. The package-visible debug methods and
        // getLastError read the handle through this method.
        return m_lConnection;
    }

	// <comment>Es wird ein Verbindungsobjekt zum XDS aufgebaut, mit dem
    // nachfolgend Steuerkommandos an Geraete gesendet
    // und empfangene Nachrichten verarbeitet werden
    // koennen. Die hier uebergebenen Parameter muessen
    // mit den Parametern des konfigurierten Geraets
    // uebereinstimmen (Enumerator XdsUsbType).
    // </comment>
    public boolean createUSBConnection(int iDeviceId,
                                       String serialNumber,
                                       Protocol protocol)
    {
        // Only a zero handle allows a new native connection. If one is already held, the method
        // returns false without calling the native layer, so an existing connection must first be
        // released with destroyConnection.
        if (m_lConnection == 0) {
            // this call will call the native method
            m_lConnection = xdsCreateUSBConnection(iDeviceId,
		                                           serialNumber,
									               protocol.toInt());

            // A zero handle from the native call means failure. The field then stays zero, so the
            // method can simply be called again.
            return m_lConnection != 0;
        }
        else {
            return false;
		}
    }

	// <comment>Es wird ein Verbindungsobjekt zum XDS aufgebaut, mit dem
    // nachfolgend Steuerkommandos an Geraete gesendet
    // und empfangene Nachrichten verarbeitet werden
    // koennen. Die hier uebergebenen Parameter muessen
    // mit den Parametern des konfigurierten Geraets
    // uebereinstimmen (Enumerator XdsUsbType).
    // </comment>
    public boolean createUSBConnectionEx(int iDeviceId,
                                         String serialNumber,
                                         Protocol protocol,
                                         String strPluginName,
                                         int [] iReturnCode) // Returncode
    {
        // Same guard as createUSBConnection: returns false at once while a handle is held.
        if (m_lConnection == 0) {
            // The handle is stored before the return code is checked. If the native call returns a
            // handle but iReturnCode[0] is 0, the method returns false while m_lConnection stays
            // non-zero, and further create calls fail until destroyConnection runs. iReturnCode
            // needs at least one element, and it is read only when the handle is non-zero because
            // && short-circuits. Example: handle 0x1234 with code 0 gives false with the handle
            // kept; handle 0 gives false whatever the code.
            m_lConnection = xdsCreateUSBConnectionEx(iDeviceId,
                                                     serialNumber,
                                                     protocol.toInt(),
                                                     strPluginName,
                                                     iReturnCode);
            // iReturnCode muss ungleich 0 sein
            if ((m_lConnection != 0) && (iReturnCode[0] != 0))
                return true;
            else
                return false;
        }
        else {
            return false;
        }
    }

    /**
     * Creates the native connection over Ethernet to strIPAddress and iPort under the same rules
     * as the other Ex methods. No native call is made while a handle is held, and success needs
     * both a non-zero handle and a non-zero iReturnCode[0].
     */
    public boolean createEthernetConnectionEx(String strIPAddress,
                                              int iPort,
                                              Protocol protocol,
                                              String strPluginName,
                                              int [] iReturnCode) // Returncode
    {
        // es ist noch kein Verbindungsobjekt aufgebaut?
        if (m_lConnection == 0) {
            // As in createUSBConnectionEx, a handle returned with a zero return code stays in the
            // field even though the method reports false.
            m_lConnection = xdsCreateEthernetConnectionEx(strIPAddress,
                                                          iPort,
                                                          protocol.toInt(),
                                                          strPluginName,
                                                          iReturnCode);
            // iReturnCode muss ungleich 0 sein
            if ((m_lConnection != 0) && (iReturnCode[0] != 0))
                return true;
            else
                return false;
        }
        else
            return false; // Verbindung existiert bereits!
    }

    /**
     * Reconnecting needs an existing handle; with a zero handle the method returns false without a
     * native call. The handle is passed to the native layer, and m_lConnection is left unchanged
     * whatever the native result.
     */
    public boolean reconnectEthernet(String strIPAddress,
                                     int iPort,
                                     Protocol protocol)
    {
        if (m_lConnection != 0) {
            return xdsReconnectEthernet(m_lConnection, strIPAddress, iPort,
                                    protocol.toInt());
        }
        else return false;
    }

    /**
     * USB counterpart of reconnectEthernet, with the same zero-handle guard; the native boolean is
     * returned as is.
     */
    public boolean reconnectUSB(int iDeviceId,
                             String serialNumber,
			                 Protocol protocol)
    {
        if (m_lConnection != 0) {
            return xdsReconnectUSB(m_lConnection, iDeviceId, serialNumber,
								               protocol.toInt());
        }
        else return false;
	}

	// <comment>Es wird ein Verbindungsobjekt zum XDS
    // aufgebaut, mit dem nachfolgend Steuerkommandos
    // an Geraete gesendet und empfangene Nachrichten
    // verarbeitet werden koennen. Die hier uebergebenen
    // Parameter muessen mit den Parametern des
    // konfigurierten Geraets uebereinstimmen
    // (Enumerator XdsProtocol).
    // </comment>
	public boolean createSerialConnection(String strPort,
		                                  int iBaudRate,
                                          Parity parity,
                                          int iBits,
                                          StopBits stopBits,
                                          boolean bUseCTS,
                                          Protocol protocol)
    {
        // Same guard as the other create methods: a non-zero handle makes the call return false
        // without touching the native layer.
        if (m_lConnection == 0) {
            // 1. Stellvertreterobjekt des nativen Verbindungsobjekt zurueckliefern
		    m_lConnection = 0;
            // Enumeration arguments become their integers: Parity.EVEN gives 2, StopBits.ONE gives
            // 0 and Protocol.RCI gives 1. Success is a non-zero handle alone, with no return-code
            // check as in the Ex variant.
            m_lConnection = xdsCreateSerialConnection(strPort,
                                                      iBaudRate,
                                                      parity.toInt(),
                                                      iBits,
                                                      stopBits.toInt(),
                                                      bUseCTS,
                                                      protocol.toInt());
            return m_lConnection != 0;
        }
        else {
            return false;
	    }
    }

    /**
     * Serial variant with a plugin name and a return code. Like the other Ex methods, it reports
     * success only when both the handle and iReturnCode[0] are non-zero.
     */
    public boolean createSerialConnectionEx(String strPort,
		                                    int iBaudRate,
                                            Parity parity,
                                            int iBits,
                                            StopBits stopBits,
                                            boolean bUseCTS,
                                            Protocol protocol,
                                            String strPluginName,
                                            int [] iReturnCode)
    {
        if (m_lConnection == 0) {
		    m_lConnection = 0;
            // A handle returned with a zero return code is still stored, so the connection must be
            // destroyed before another create can run.
            m_lConnection = xdsCreateSerialConnectionEx(strPort,
			                                            iBaudRate,
                                                        parity.toInt(),
                                                        iBits,
                                                        stopBits.toInt(),
                                                        bUseCTS,
                                                        protocol.toInt(),
                                                        strPluginName,
                                                        iReturnCode);
            // iReturnCode muss ungleich 0 sein
            if ((m_lConnection != 0) && (iReturnCode[0] != 0))
                return true;
            else
                return false;
		}
        else {
		    return false;
        }
    }

    /**
     * Reconnects the existing serial connection with new line settings. It returns false without a
     * native call when no handle is held, and it never changes m_lConnection.
     */
    public boolean reconnectSerial(String strPort,
		                           int iBaudRate,
                                   Parity parity,
                                   int iBits,
                                   StopBits stopBits,
                                   boolean bUseCTS,
			                       Protocol protocol)
    {
        if (m_lConnection != 0) {
            return xdsReconnectSerial(m_lConnection, strPort, iBaudRate, parity.toInt(), iBits, stopBits.toInt(), bUseCTS, protocol.toInt());
        }
        else {
            return false;
	    }
    }

	// Gibt das native Verbindungsobjekt frei und setzt
    // den Verbindungshandle zurueck.
    public void destroyConnection()
    {
        // With no handle there is nothing to free, so a second call does nothing.
        if (m_lConnection != 0) {
            // The native boolean result is not checked; the handle is cleared after the call
            // returns in every case.
            xdsDestroyConnection(m_lConnection);
            // Zeroing the handle re-enables the create methods. It also makes reconnect, send and
            // disconnect return false until a new connection is created.
            m_lConnection = 0;
        }
    }

    public boolean connect()
    {
		// Unlike the send and disconnect methods, this passes the handle without a zero check, so
		// the result for a zero handle comes from the native layer. Call a create method first.
		return xdsConnect(m_lConnection);
    }

    // Mit dieser Methode wird ein Kommandopaket (ICP oder BCP)
    // ohne die Option Antwort asynchron gesendet.
	public boolean sendAsync(String sendBuffer,
                             byte byDeviceID,
		                     IcpMessageType icpMessageType)
    {
        // With no handle held, the method returns false without a native call.
        // icpMessageType.toInt gives 1 for COMMAND and 2 for DATA; a null message type throws
        // NullPointerException.
        if (m_lConnection != 0) {
            return xdsSendAsync(m_lConnection,
							    sendBuffer,
                                byDeviceID,
                                icpMessageType.toInt());
	    }
        else {
			return false;
	    }
    }

    public boolean sendAsync(Byte [] sendBuffer,
                             byte byDeviceID,
                             IcpMessageType icpMessageType)
    {
        if (m_lConnection != 0) {
        }
        return false;
	}

    public boolean sendAsync(byte [] sendBuffer,
                             byte byDeviceID,
                             IcpMessageType icpMessageType)
    {
        if (m_lConnection != 0) {
    		// The byte-array overload goes to its own native entry point, xdsSendAsyncBA, which
    		// receives the raw bytes rather than a String.
    		return xdsSendAsyncBA(m_lConnection,
                                  sendBuffer,
	    	                      byDeviceID,
                                  icpMessageType.toInt());
        }
        else {
            return false;
	    }
    }

    // Mit dieser Methode wird ein Kommandopaket (ICP oder BCP) mit der
    // Option Antwort abgesetzt und wartet so lange, bis die Antwort des
	// Geraetes vollstaendig eingetroffen ist oder der Timeout wirksam wird.
    public boolean sendAndReceive(String sendBuffer,
                                  byte byDeviceID,
                                  IcpMessageType icpMessageType,
                                  byte [] bytRcvBuffer,
                                  int iTimeout,
                                  /*out*/ int [] iNumBytesReceived,
                                  /*out*/ int [] iStatusCode)
    {
        // bytRcvBuffer, iNumBytesReceived and iStatusCode are caller-allocated arrays that the
        // native layer writes into, as the out markers show. With no handle held, the method
        // returns false before any native call and leaves them untouched.
        if (m_lConnection != 0) {
            return xdsSendAndReceiveS(m_lConnection,
                                      sendBuffer,
                                      byDeviceID,
                                      icpMessageType.toInt(),
                                      bytRcvBuffer,
                                      iTimeout,
                                      iNumBytesReceived,
                                      iStatusCode);
        }
        else
            return false;
    }

    public boolean sendAndReceive(byte[] sendBuffer,
                                  byte byDeviceID,
                                  IcpMessageType icpMessageType,
                                  byte [] bytRcvBuffer,
								  int iTimeout,
                                  /*out*/ int [] iNumBytesReceived,
                                  /*out*/ int [] iStatusCode)
    {
        if (m_lConnection != 0) {
            // Byte-array counterpart that calls xdsSendAndReceiveBA, with the same out parameters
            // and zero-handle rule as the String version.
            return xdsSendAndReceiveBA(m_lConnection,
                                       sendBuffer,
                                       byDeviceID,
                                       icpMessageType.toInt(),
                                       bytRcvBuffer,
                                       iTimeout,
                                       iNumBytesReceived,
                                       iStatusCode);
        }
        else
            return false;
    }



    public boolean disconnect()
    {
        // Unlike destroyConnection, disconnecting keeps m_lConnection. The guarded methods
        // therefore still pass it to the native layer, and the create methods still refuse until
        // destroyConnection runs.
        if (m_lConnection != 0) {
            return xdsDisconnect(m_lConnection);
        }
        else {
            return false;
	    }
    }

// Mit Hilfe dieser Methoden werden Listener an- bzw. abgemeldet,
// die Ereignisse aus dem XDS Layer bearbeiten.
// Der Parameter bRegisterLast gibt an, an welchem
// Ende in der Listenerkette der Listener untergebracht
// wird.

public boolean addErrorListener(IErrorListener errorListener,
                                boolean bRegisterLast)
{
    // The listener object itself is passed to the native layer. No zero-handle check is made here,
    // so registering before a create call passes handle 0 to the native layer.
    return xdsRegisterErrorListener(m_lConnection, errorListener, bRegisterLast);
}
public boolean removeErrorListener(IErrorListener errorListener)
{
    return xdsUnregisterErrorListener(m_lConnection, errorListener);
}
public boolean addFrameworkListener(IFrameworkListener frameworkListener,
                                    boolean bRegisterLast)
{
    return xdsRegisterFrameworkListener(m_lConnection, frameworkListener, bRegisterLast);
}
public boolean removeFrameworkListener(IFrameworkListener frameworkListener)
{
    return xdsUnregisterFrameworkListener(m_lConnection, frameworkListener);
}
public boolean addMessageReceivedListener(IMessageReceivedListener msgReceivedListener,
                                          boolean bRegisterLast)
{
    return xdsRegisterMessageReceivedListener(m_lConnection, msgReceivedListener, bRegisterLast);
}
public boolean removeMessageReceivedListener(IMessageReceivedListener msgReceivedListener)
{
    return xdsUnregisterMessageReceivedListener(m_lConnection, msgReceivedListener);
}
public boolean addUserListener(IUserListener userListener,
                               boolean bRegisterLast)
{
    return xdsRegisterUserListener(m_lConnection, userListener, bRegisterLast);
}
public boolean removeUserListener(IUserListener userListener)
{
    return xdsUnregisterUserListener(m_lConnection, userListener);
}

// Verteilt ein eigens erzeugtes Ereignis vom Typ <ERROR> an alle
// angemeldeten Listener der Verbindung.
public boolean broadcastErrorEvent(int iId,
                                   int iSubclass,
                                   String strData,
                                   String strDesc,
                                   String strModuleName,
                                   int iModuleLineNumber)
{
    // Error events carry a String payload, matching ErrorEvent's String getData, while the
    // framework, message-received and user broadcasts take byte arrays. Like the listener methods,
    // this forwards the handle without a zero check.
    return xdsBroadcastErrorEvent(m_lConnection,
                                  iId,
                                  iSubclass,
                                  strData,
                                  strDesc,
                                  strModuleName,
                                  iModuleLineNumber);
}

// Verteilt ein eigens erzeugtes Ereignis vom Typ <Framework> an alle
// angemeldeten Listener der Verbindung.

public boolean broadcastFrameworkEvent(int iId,
                                       int iSubclass,
                                       byte [] byData,
                                       String strDesc,
                                       String strModuleName,
                                       int iModuleLineNumber)
{
    // Id, subclass, byte payload, description and source location are all forwarded unchanged with
    // the current handle.
    return xdsBroadcastFrameworkEvent(m_lConnection,
                                      iId,
                                      iSubclass,
                                      byData,
									  strDesc,
                                      strModuleName,
                                      iModuleLineNumber);
}

// Verteilt ein eigens erzeugtes Ereignis vom Typ <Message-Received> an alle
// angemeldeten Listener der Verbindung.
public boolean broadcastMessageReceivedEvent(int iSubclass,
                                             byte [] byData,
                                             String strDesc,
                                             String strModuleName,
                                             int iModuleLineNumber)
{
    // Message-received events take no id parameter, only a subclass, unlike the error, framework,
    // user and debug broadcasts.
    return xdsBroadcastMessageReceivedEvent(m_lConnection,
                                            iSubclass,
                                            byData,
                                            strDesc,
                                            strModuleName,
                                            iModuleLineNumber);
}

// Verteilt ein eigens erzeugtes Ereignis vom Typ <benutzerdefiniert> an alle
// angemeldeten Listener der Verbindung.
public boolean broadcastUserEvent(int iId,
                                  int iSubclass,
                                  byte [] byData,
                                  String strDesc,
                                  String strModuleName,
                                  int iModuleLineNumber)
{
    // User events carry a byte payload, matching UserEvent's byte-array getData from
    // EventByteData.
    return xdsBroadcastUserEvent(m_lConnection,
                                 iId,
                                 iSubclass,
                                 byData,
                                 strDesc,
                                 strModuleName,
                                 iModuleLineNumber);
}

// liefert das zu dieser Instanz gehoerende native XDS
// Verbindungsobjekt zurueck
public long getConnection()
{
    // Same value as getConnectionHandle; zero means no native connection is held.
    return m_lConnection;
}

public MessageTerminator setMsgTerminator(MessageTerminator msgTerminator)
{
    // A null argument returns null without calling the native layer, the same result as an
    // unrecognised native value below.
    if (msgTerminator == null) return null;

    // The native call returns an int, which is mapped back to the constant with that toInt value.
    int value = xdsSetMsgTerminator(m_lConnection, msgTerminator.toInt());

    // Example: a native result of 4 returns MessageTerminator.CR and 10 returns ASTERISK. Zero or
    // anything above 10 returns null, so callers must handle null.
    if (value == 1) 
        return MessageTerminator.STATUS_CODE;
    else if (value == 2)
        return MessageTerminator.STATUS_CODE_WITH_ONE_WHITESPACE;
    else if (value == 3)
        return MessageTerminator.STATUS_CODE_WITH_TWO_WHITESPACES;
    else if (value == 4)
        return MessageTerminator.CR;
    else if (value == 5)
        return MessageTerminator.LF;
    else if (value == 6)
        return MessageTerminator.CRFL;
    else if (value == 7)
        return MessageTerminator.NONE;
    else if (value == 8)
        return MessageTerminator.ACK;
    else if (value == 9)
        return MessageTerminator.TIMEOUT;
    else if (value == 10)
        return MessageTerminator.ASTERISK;
    else
        return null;
}
public int setMsgTimeout(int iMsgTimeout)
{
    // The native int result is returned unchanged, and no zero-handle check is made first.
    return xdsSetMsgTimeout(m_lConnection, iMsgTimeout);
}

public boolean getLastError(int [] iId,
                            int [] iSubClass)
{
    // Both arrays need at least one element: an empty one returns false before the native call,
    // and a null one throws NullPointerException on the length check.
    if ((iId.length == 0) || (iSubClass.length == 0)) return false;

    // The native layer writes the last error's id and subclass into the two arrays, as the out
    // markers on xdsGetLastError show.
    return xdsGetLastError(getConnectionHandle(), iId,  iSubClass);
}

///////////////////////////////////////////////////////
// Liste der in diesem Package nur sichtbaren Methoden
///////////////////////////////////////////////////////

// Mit Hilfe dieser Methoden werden Debug-Listener an- bzw.
// abgemeldet, die Ereignisse aus dem XDS Layer bearbeiten.
// Der Parameter bRegisterLast gibt an, an welchem
// Ende in der Listenerkette der Listener untergebracht
// wird.

protected boolean addDebugListener(IDebugListener debugListener,
                                   boolean bRegisterLast)
{
    // Protected, so only this package and subclasses can register debug listeners. Like the public
    // listener methods, it forwards the handle without a zero check.
    return xdsRegisterDebugListener(getConnectionHandle(), debugListener, bRegisterLast);
}
protected boolean removeDebugListener(IDebugListener debugListener)
{
    return xdsUnregisterDebugListener(getConnectionHandle(), debugListener);
}

protected boolean broadcastDebugEvent(int iId,
                                      String strData,
                                      String strDesc)
{
    // Debug events carry an id and a String payload, but no subclass or source location.
    return xdsBroadcastDebugEvent(getConnectionHandle(), iId, strData, strDesc);
}

protected void setDebugMode(int iMode)
{
    // Apart from the create methods, this is the only native call in the class that takes no
    // connection handle.
    xdsSetDebugMode(iMode);
}

/**
 * Native entry points bound to the XDSIII library loaded in the static block. The create functions
 * return the new handle, and the callers treat zero as failure.
 */
private native long xdsCreateUSBConnection(int deviceId,
                                        String serialNumber,
                                        int protocol);

private native long xdsCreateSerialConnection(String port,
                                              int baudRate,
                                              int parity,
                                              int bits,
                                              int stopBits,
                                              boolean useCTS,
                                              int protocol);

private native long xdsCreateUSBConnectionEx(int deviceId,
                                             String serialNumber,
                                             int protocol,
                                             String pluginName,
                                             int [] returnCode);

private native long xdsCreateEthernetConnectionEx(String ipAddress,
                                             int port,
                                             int protocol,
                                             String pluginName,
                                             int [] returnCode);

private native long xdsCreateSerialConnectionEx(String port,
                                                int baudRate,
                                                int parity,
                                                int bits,
                                                int stopBits,
                                                boolean useCTS,
                                                int protocol,
                                                String pluginName,
                                                int [] returnCode);

private native boolean xdsReconnectSerial(long connection,
                                          String port,
                                          int baudRate,
                                          int parity,
                                          int bits,
                                          int stopBits,
                                          boolean useCTS,
                                          int protocol);

private native boolean xdsReconnectUSB(long connection,
                                       int deviceId,
                                       String serialNumber,
                                       int protocol);

private native boolean xdsReconnectEthernet(long connection,
                                       String ipAddress,
                                       int port,
                                       int protocol);

/**
 * destroyConnection ignores this boolean result.
 */
private native boolean xdsDestroyConnection(long connection);

private native boolean xdsConnect(long connection);

// overloaded Version (String)
private native boolean xdsSendAsync(long connection,
                                 String sendBuffer,
                                 byte byDeviceID,
                                 int icpMessageType);

// overloaded Version (Byte Array)
private native boolean xdsSendAsyncBA(long connection,
                                   byte [] sendBuffer,
                                   byte byDeviceID,
                                   int messageType);

private native boolean xdsSendAndReceiveS (long connection,
                                 String sendBuffer,
                                 byte byDeviceID,
                                 /*in*/ int messageType,
								 /*out*/ byte [] rcvBuffer,
								 int timeout,
                                 /*out*/ int [] numBytesReceived,
								 /*out*/ int [] statusCode);

private native boolean xdsSendAndReceiveBA(long connection,
                                 byte [] sendBuffer,
                                 byte byDeviceID,
                                 /*in*/ int messageType,
                                 /*out*/ byte [] rcvBuffer,
                                 int timeout,
                                 /*out*/ int [] numBytesReceived,
                                 /*out*/ int [] statusCode);

private native boolean xdsDisconnect(long connection);

private native boolean xdsRegisterErrorListener(long connection,
                                             IErrorListener errorListener,
                                             boolean registerLast);
private native boolean xdsUnregisterErrorListener(long connection,
                                             IErrorListener errorListener);

private native boolean xdsRegisterFrameworkListener(long connection,
                                             IFrameworkListener frameworkListener,
                                             boolean registerLast);
private native boolean xdsUnregisterFrameworkListener(long connection,
                                             IFrameworkListener frameworkListener);

private native boolean xdsRegisterMessageReceivedListener(long connection,
                                             IMessageReceivedListener msgReceivedListener,
                                             boolean registerLast);
private native boolean xdsUnregisterMessageReceivedListener(long connection,
                                             IMessageReceivedListener msgReceivedListener);

private native boolean xdsRegisterUserListener(long connection,
                                             IUserListener userListener,
                                             boolean registerLast);
private native boolean xdsUnregisterUserListener(long connection,
                                             IUserListener userListener);


private native boolean xdsBroadcastErrorEvent(long connection,
                                              int id,
                                              int subclass,
                                              String data,
                                              String desc,
                                              String moduleName,
                                              int moduleLineNumber);

private native boolean xdsBroadcastMessageReceivedEvent(long connection,
                                             int subclass,
                                             byte [] data,
                                             String desc,
                                             String moduleName,
                                             int moduleLineNumber);

private native boolean xdsBroadcastFrameworkEvent(long connection,
                                               int id,
                                               int subclass,
                                               byte [] data,
                                               String desc,
                                               String moduleName,
                                               int moduleLineNumber);

private native boolean xdsBroadcastUserEvent(long connection,
                                          int id,
                                          int subclass,
                                          byte [] data,
                                          String desc,
                                          String moduleName,
                                          int moduleLineNumber);

private native boolean xdsGetLastError(long connection, /*out*/ int [] id,
                                                          /*out*/ int [] subClass);

/**
 * The terminator comes back as an int that setMsgTerminator converts to a constant; the timeout
 * result is passed through by setMsgTimeout.
 */
private native int xdsSetMsgTerminator(long connection, int terminator);
private native int xdsSetMsgTimeout(long connection, int msgTimeout);

private native void xdsSetDebugMode(int mode);

private native boolean xdsRegisterDebugListener(long connection,
                                             IDebugListener debugListener,
                                             boolean registerLast);
private native boolean xdsUnregisterDebugListener(long connection,
                                             IDebugListener debugListener);

private native boolean xdsBroadcastDebugEvent(long connection,
                                              int id,
                                              String data,
                                              String desc);

/**
 * Runs once when the class is initialised, before any instance exists, so loading is attempted
 * before any native method can be called. System.loadLibrary maps XDSIII to the platform file
 * name, such as libXDSIII.so on Linux or XDSIII.dll on Windows, and searches java.library.path.
 */
static
{
    // This method call will automatically append the prefix "lib" or
    // the suffix "so" or "dll" to the library name. Be consistent with your library-names.
    try
    {
        System.loadLibrary("XDSIII");
    }
    catch(Exception e)
    {
        // Oops: Error during loading of the library XDSIII
        e.printStackTrace();
    }
}

/**
 * Native handle of this connection; zero means none is held. Create methods set it,
 * destroyConnection resets it, and most other methods read it.
 */
private long m_lConnection = 0;

};

// Stand-in for the maker's XDSIII native library (not the real thing). The JNI glue in stubs/xdsiii/native
// forwards every native method of com.fendador.xdsiii.InstrumentConnection and com.fendador.xdsiiiutil.XdsIIIUtil
// to the static method of the same name and parameters here. The instruments behind it are simulated.
package xdsiiistandin;

import com.fendador.xdsiii.IDebugListener;
import com.fendador.xdsiii.IErrorListener;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.IUserListener;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The library's entry points. Handles are never 0 and never reused; any handle (0, stale) is accepted and
 * fails cleanly with a last error. The last error is global, so it can be read with handle 0.
 */
public final class XdsIII
{
    /** Error ids of the stand-in (XDS-level ids are at most 990). */
    static final int ERR_BAD_HANDLE = 1;
    static final int ERR_NOT_CONNECTED = 2;
    /** Nothing answers at the port or device; subclass 1 serial, 2 USB, 3 Ethernet. */
    static final int ERR_NO_DEVICE = 3;

    private static final Map<Long, Connection> CONNECTIONS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Object LAST_ERROR = new Object();
    private static int lastErrorId;
    private static int lastErrorSubclass;
    private static volatile boolean debugMode;

    private XdsIII() {}

    // ---- creating, connecting, destroying ----

    public static long xdsCreateUSBConnection(int deviceId, String serialNumber, int protocol)
    {
        return create(Connection.Kind.USB, null, deviceId, serialNumber, protocol, null, null);
    }

    public static long xdsCreateSerialConnection(String port, int baudRate, int parity, int bits, int stopBits,
                                                 boolean useCTS, int protocol)
    {
        return create(Connection.Kind.SERIAL, port, baudRate, null, protocol, null, null);
    }

    public static long xdsCreateUSBConnectionEx(int deviceId, String serialNumber, int protocol, String pluginName,
                                                int[] returnCode)
    {
        return create(Connection.Kind.USB, null, deviceId, serialNumber, protocol, pluginName, returnCode);
    }

    public static long xdsCreateEthernetConnectionEx(String ipAddress, int port, int protocol, String pluginName,
                                                     int[] returnCode)
    {
        return create(Connection.Kind.ETHERNET, ipAddress, port, null, protocol, pluginName, returnCode);
    }

    public static long xdsCreateSerialConnectionEx(String port, int baudRate, int parity, int bits, int stopBits,
                                                   boolean useCTS, int protocol, String pluginName, int[] returnCode)
    {
        return create(Connection.Kind.SERIAL, port, baudRate, null, protocol, pluginName, returnCode);
    }

    public static boolean xdsReconnectSerial(long connection, String port, int baudRate, int parity, int bits,
                                             int stopBits, boolean useCTS, int protocol)
    {
        return reconnect(connection, Connection.Kind.SERIAL, port, baudRate, null, protocol);
    }

    public static boolean xdsReconnectUSB(long connection, int deviceId, String serialNumber, int protocol)
    {
        return reconnect(connection, Connection.Kind.USB, null, deviceId, serialNumber, protocol);
    }

    public static boolean xdsReconnectEthernet(long connection, String ipAddress, int port, int protocol)
    {
        return reconnect(connection, Connection.Kind.ETHERNET, ipAddress, port, null, protocol);
    }

    /** Frees the handle and its listeners. */
    public static boolean xdsDestroyConnection(long connection)
    {
        Connection c = CONNECTIONS.remove(connection);
        if (c == null) return badHandle();
        c.close();
        c.clearListeners();
        return true;
    }

    /** Opens the link; fails if no simulated instrument answers there. */
    public static boolean xdsConnect(long connection)
    {
        Connection c = get(connection);
        if (c == null) return false;
        if (c.open()) return true;
        return fail(c, ERR_NO_DEVICE, c.kind().ordinal() + 1, "No instrument answers at " + c.describe() + ".");
    }

    public static boolean xdsDisconnect(long connection)
    {
        Connection c = get(connection);
        if (c == null) return false;
        c.close();
        return true;
    }

    // ---- sending and receiving ----

    public static boolean xdsSendAsync(long connection, String sendBuffer, byte byDeviceID, int icpMessageType)
    {
        return xdsSendAsyncBA(connection, bytes(sendBuffer), byDeviceID, icpMessageType);
    }

    public static boolean xdsSendAsyncBA(long connection, byte[] sendBuffer, byte byDeviceID, int messageType)
    {
        Connection c = get(connection);
        if (c == null) return false;
        if (c.sendAsync(sendBuffer == null ? new byte[0] : sendBuffer)) return true;
        return notConnected(c);
    }

    public static boolean xdsSendAndReceiveS(long connection, String sendBuffer, byte byDeviceID, int messageType,
                                             byte[] rcvBuffer, int timeout, int[] numBytesReceived, int[] statusCode)
    {
        return xdsSendAndReceiveBA(connection, bytes(sendBuffer), byDeviceID, messageType, rcvBuffer, timeout,
                                   numBytesReceived, statusCode);
    }

    public static boolean xdsSendAndReceiveBA(long connection, byte[] sendBuffer, byte byDeviceID, int messageType,
                                              byte[] rcvBuffer, int timeout, int[] numBytesReceived, int[] statusCode)
    {
        Connection c = get(connection);
        if (c == null) return false;
        byte[] cmd = sendBuffer == null ? new byte[0] : sendBuffer;
        if (c.sendAndReceive(cmd, rcvBuffer, timeout, numBytesReceived, statusCode)) return true;
        return notConnected(c);
    }

    public static int xdsSetMsgTerminator(long connection, int terminator)
    {
        Connection c = get(connection);
        return c == null ? 0 : c.setTerminator(terminator);
    }

    public static int xdsSetMsgTimeout(long connection, int msgTimeout)
    {
        Connection c = get(connection);
        return c == null ? 0 : c.setMsgTimeout(msgTimeout);
    }

    /** The last error of any connection (0/0 = none). */
    public static boolean xdsGetLastError(long connection, int[] id, int[] subClass)
    {
        synchronized (LAST_ERROR) {
            if (id != null && id.length > 0) id[0] = lastErrorId;
            if (subClass != null && subClass.length > 0) subClass[0] = lastErrorSubclass;
        }
        return true;
    }

    public static void xdsSetDebugMode(int mode)
    {
        debugMode = mode != 0;
    }

    // ---- listeners ----

    public static boolean xdsRegisterErrorListener(long connection, IErrorListener errorListener, boolean registerLast)
    {
        return register(connection, Events.ERROR, errorListener, registerLast);
    }

    public static boolean xdsUnregisterErrorListener(long connection, IErrorListener errorListener)
    {
        return unregister(connection, Events.ERROR, errorListener);
    }

    public static boolean xdsRegisterFrameworkListener(long connection, IFrameworkListener frameworkListener,
                                                       boolean registerLast)
    {
        return register(connection, Events.FRAMEWORK, frameworkListener, registerLast);
    }

    public static boolean xdsUnregisterFrameworkListener(long connection, IFrameworkListener frameworkListener)
    {
        return unregister(connection, Events.FRAMEWORK, frameworkListener);
    }

    public static boolean xdsRegisterMessageReceivedListener(long connection,
                                                             IMessageReceivedListener msgReceivedListener,
                                                             boolean registerLast)
    {
        return register(connection, Events.MESSAGE_RECEIVED, msgReceivedListener, registerLast);
    }

    public static boolean xdsUnregisterMessageReceivedListener(long connection,
                                                               IMessageReceivedListener msgReceivedListener)
    {
        return unregister(connection, Events.MESSAGE_RECEIVED, msgReceivedListener);
    }

    public static boolean xdsRegisterUserListener(long connection, IUserListener userListener, boolean registerLast)
    {
        return register(connection, Events.USER, userListener, registerLast);
    }

    public static boolean xdsUnregisterUserListener(long connection, IUserListener userListener)
    {
        return unregister(connection, Events.USER, userListener);
    }

    public static boolean xdsRegisterDebugListener(long connection, IDebugListener debugListener, boolean registerLast)
    {
        return register(connection, Events.DEBUG, debugListener, registerLast);
    }

    public static boolean xdsUnregisterDebugListener(long connection, IDebugListener debugListener)
    {
        return unregister(connection, Events.DEBUG, debugListener);
    }

    // ---- broadcasts from Java: delivered at once, on the caller's thread ----

    public static boolean xdsBroadcastErrorEvent(long connection, int id, int subclass, String data, String desc,
                                                 String moduleName, int moduleLineNumber)
    {
        Connection c = get(connection);
        if (c == null) return false;
        c.fire(Events.error(connection, id, subclass, data, desc, moduleName, moduleLineNumber));
        return true;
    }

    public static boolean xdsBroadcastMessageReceivedEvent(long connection, int subclass, byte[] data, String desc,
                                                           String moduleName, int moduleLineNumber)
    {
        Connection c = get(connection);
        if (c == null) return false;
        c.fire(Events.message(connection, subclass, copy(data), desc, moduleName, moduleLineNumber));
        return true;
    }

    public static boolean xdsBroadcastFrameworkEvent(long connection, int id, int subclass, byte[] data, String desc,
                                                     String moduleName, int moduleLineNumber)
    {
        Connection c = get(connection);
        if (c == null) return false;
        c.fire(Events.framework(connection, id, subclass, copy(data), desc, moduleName, moduleLineNumber));
        return true;
    }

    public static boolean xdsBroadcastUserEvent(long connection, int id, int subclass, byte[] data, String desc,
                                                String moduleName, int moduleLineNumber)
    {
        Connection c = get(connection);
        if (c == null) return false;
        c.fire(Events.user(connection, id, subclass, copy(data), desc, moduleName, moduleLineNumber));
        return true;
    }

    public static boolean xdsBroadcastDebugEvent(long connection, int id, String data, String desc)
    {
        Connection c = get(connection);
        if (c == null) return false;
        c.fire(Events.debug(connection, id, data, desc));
        return true;
    }

    // ---- XdsIIIUtil ----

    /** One simulated serial port per simulated model with a serial port, e.g. "SIM-DTP32". */
    public static String[] xdsGetSerialPortNames()
    {
        return SimModels.portNames();
    }

    // ---- helpers ----

    static boolean isDebugMode()
    {
        return debugMode;
    }

    /** Bytes as text, one char per byte. */
    static String text(byte[] bytes)
    {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    private static byte[] bytes(String s)
    {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] copy(byte[] data)
    {
        return data == null ? null : data.clone();
    }

    /** rc: -1 = plug-in loaded (only "DTP70" is known), 1 = no plug-in or not loaded. */
    private static long create(Connection.Kind kind, String address, int number, String serialNumber, int protocol,
                               String pluginName, int[] returnCode)
    {
        setLastError(0, 0);
        long handle = NEXT_HANDLE.getAndIncrement();
        CONNECTIONS.put(handle, new Connection(handle, kind, address, number, serialNumber, protocol));
        if (returnCode != null && returnCode.length > 0) returnCode[0] = "DTP70".equals(pluginName) ? -1 : 1;
        return handle;
    }

    /** Closes and reopens the same handle with new link parameters; listeners, terminator and timeout stay. */
    private static boolean reconnect(long connection, Connection.Kind kind, String address, int number,
                                     String serialNumber, int protocol)
    {
        Connection c = get(connection);
        if (c == null) return false;
        c.close();
        c.setLink(kind, address, number, serialNumber, protocol);
        return xdsConnect(connection);
    }

    private static boolean register(long connection, int type, Object listener, boolean last)
    {
        Connection c = get(connection);
        return c != null && c.addListener(type, listener, last);
    }

    private static boolean unregister(long connection, int type, Object listener)
    {
        Connection c = get(connection);
        return c != null && c.removeListener(type, listener);
    }

    private static Connection get(long connection)
    {
        Connection c = CONNECTIONS.get(connection);
        if (c == null) badHandle();
        return c;
    }

    private static boolean badHandle()
    {
        setLastError(ERR_BAD_HANDLE, 0);
        return false;
    }

    private static boolean notConnected(Connection c)
    {
        return fail(c, ERR_NOT_CONNECTED, 0, "The connection to " + c.describe() + " is not open.");
    }

    /** Sets the last error and delivers an ErrorEvent to the connection's error listeners before returning false. */
    private static boolean fail(Connection c, int id, int subclass, String text)
    {
        setLastError(id, subclass);
        c.fire(Events.error(c.handle, id, subclass, text, text, Events.MODULE, 0));
        return false;
    }

    private static void setLastError(int id, int subclass)
    {
        synchronized (LAST_ERROR) {
            lastErrorId = id;
            lastErrorSubclass = subclass;
        }
    }
}

// Stand-in for the maker's XDSIII native library (not the real thing): one connection handle.
package xdsiiistandin;

import com.fendador.xdsiii.Event;
import com.fendador.xdsiii.FrameworkEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One connection: its link parameters, message terminator and timeout, its listeners, and the byte path to a
 * simulated instrument. Bytes written go to the instrument; what it answers comes back through input(). A
 * sendAndReceive takes the next message; everything else a reader thread frames and sends out as message events.
 */
final class Connection
{
    enum Kind { SERIAL, USB, ETHERNET }

    static final int PROTOCOL_NONE = 0;

    /** Quiet time that ends a message under terminator NONE. */
    private static final long GAP_MS = 50;

    final long handle;

    private volatile Kind kind;
    private volatile String address;      // serial port name or IP address
    private volatile int number;          // baud rate, USB device id or TCP port
    private volatile String serialNumber; // USB only
    private volatile int protocol;
    private volatile int terminator;
    private volatile int msgTimeout = 1000;

    private final Object tx = new Object(); // one write or send/receive transaction at a time
    private final Object io = new Object(); // guards the fields below
    private SimInstrument device;
    private boolean open;
    private int generation;                // changes on every open and close; ends the old reader
    private byte[] in = new byte[256];
    private int inLen;
    private long firstIn;                  // System.nanoTime() of the first and the last byte in the buffer
    private long lastIn;
    private boolean waiting;               // a sendAndReceive owns the input

    private final List<List<Object>> listeners =
        List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());

    Connection(long handle, Kind kind, String address, int number, String serialNumber, int protocol)
    {
        this.handle = handle;
        setLink(kind, address, number, serialNumber, protocol);
        terminator = protocol == PROTOCOL_NONE ? Framer.NONE : Framer.STATUS_CODE;
    }

    void setLink(Kind kind, String address, int number, String serialNumber, int protocol)
    {
        this.kind = kind;
        this.address = address;
        this.number = number;
        this.serialNumber = serialNumber;
        this.protocol = protocol;
    }

    /** Where this connection goes, for error texts. */
    String describe()
    {
        switch (kind) {
            case USB: return String.format("USB device 0x%04X", number);
            case ETHERNET: return "Ethernet " + address + ":" + number;
            default: return "serial port " + address;
        }
    }

    Kind kind()
    {
        return kind;
    }

    // ---- link ----

    /** Opens the link: true if a simulated instrument answers at this port or USB device id. */
    boolean open()
    {
        synchronized (io) {
            if (open) return true;
        }
        SimInstrument d = SimModels.find(kind, address, number, serialNumber);
        if (d == null) return false;
        int gen;
        synchronized (io) {
            device = d;
            open = true;
            inLen = 0;
            waiting = false;
            gen = ++generation;
        }
        d.attach(this);
        Thread reader = new Thread(() -> readLoop(gen), "XDSIII stand-in reader " + handle);
        reader.setDaemon(true);
        reader.start();
        return true;
    }

    void close()
    {
        SimInstrument d;
        synchronized (io) {
            if (!open) return;
            d = device;
            device = null;
            open = false;
            inLen = 0;
            generation++;
            io.notifyAll();
        }
        d.detach(this);
    }

    boolean isOpen()
    {
        synchronized (io) {
            return open;
        }
    }

    int setTerminator(int value)
    {
        synchronized (io) {
            int old = terminator;
            terminator = value;
            io.notifyAll();
            return old;
        }
    }

    int setMsgTimeout(int value)
    {
        synchronized (io) {
            int old = msgTimeout;
            msgTimeout = value;
            io.notifyAll();
            return old;
        }
    }

    // ---- sending and receiving ----

    /** The bytes that go on the line for a command: a CR is added unless the protocol is NONE. */
    byte[] frameCommand(byte[] cmd)
    {
        if (protocol == PROTOCOL_NONE) return cmd;
        byte[] out = Arrays.copyOf(cmd, cmd.length + 1);
        out[cmd.length] = '\r';
        return out;
    }

    /** Writes without waiting for a reply; the reply becomes a message event. False if the link is not open. */
    boolean sendAsync(byte[] cmd)
    {
        synchronized (tx) {
            return write(frameCommand(cmd));
        }
    }

    /**
     * Flushes stale input (complete messages in it still go out as message events), writes, and waits for one
     * message. Timeouts give status 0x100. False if the link is not open or closes meanwhile.
     */
    boolean sendAndReceive(byte[] cmd, byte[] rcv, int timeoutMs, int[] numBytes, int[] status)
    {
        synchronized (tx) {
            synchronized (io) {
                if (!open) return false;
                Framer.Frame f;
                while ((f = Framer.next(in, inLen, terminator, true)) != null) {
                    consume(f.used);
                    postMessage(f);
                }
                inLen = 0;
                waiting = true;
            }
            try {
                if (!write(frameCommand(cmd))) return false;
                Framer.Frame f = await(timeoutMs);
                if (f == null) return false;
                int n = rcv == null ? 0 : Math.min(f.data.length, rcv.length);
                if (n > 0) System.arraycopy(f.data, 0, rcv, 0, n);
                if (numBytes != null && numBytes.length > 0) numBytes[0] = n;
                if (status != null && status.length > 0) status[0] = f.status;
                return true;
            }
            finally {
                synchronized (io) {
                    waiting = false;
                    io.notifyAll();
                }
            }
        }
    }

    /** Bytes from the simulated instrument. */
    void input(byte[] bytes)
    {
        if (bytes.length == 0) return;
        synchronized (io) {
            if (!open) return;
            if (inLen + bytes.length > in.length) in = Arrays.copyOf(in, Math.max(in.length * 2, inLen + bytes.length));
            System.arraycopy(bytes, 0, in, inLen, bytes.length);
            long now = System.nanoTime();
            if (inLen == 0) firstIn = now;
            lastIn = now;
            inLen += bytes.length;
            post(Events.framework(handle, FrameworkEvent.RAW_RECEIVE, 0, bytes.clone(), "Raw receive", Events.MODULE, 0));
            if (XdsIII.isDebugMode()) post(Events.debug(handle, 0, XdsIII.text(bytes), "receive"));
            io.notifyAll();
        }
    }

    private boolean write(byte[] bytes)
    {
        SimInstrument d;
        synchronized (io) {
            if (!open) return false;
            d = device;
            if (bytes.length > 0) {
                post(Events.framework(handle, FrameworkEvent.RAW_SEND, 0, bytes.clone(), "Raw send", Events.MODULE, 0));
                if (XdsIII.isDebugMode()) post(Events.debug(handle, 0, XdsIII.text(bytes), "send"));
            }
        }
        if (bytes.length > 0) d.receive(bytes); // it answers at once, through input()
        return true;
    }

    /** Waits for the next message of a sendAndReceive; null if the link closed. */
    private Framer.Frame await(int timeoutMs)
    {
        synchronized (io) {
            int term = terminator;
            long total = timeoutMs > 0 ? timeoutMs : Math.max(msgTimeout, 1);
            if (term == Framer.TIMEOUT && msgTimeout > 0) total = Math.min(total, msgTimeout);
            long start = System.nanoTime();
            long deadline = start + total * 1_000_000L;
            int gen = generation;
            while (true) {
                if (!open || generation != gen) return null;
                long now = System.nanoTime();
                boolean timeUp = term == Framer.TIMEOUT ? now - deadline >= 0
                                                        : inLen > 0 && now - lastIn >= GAP_MS * 1_000_000L;
                Framer.Frame f = Framer.next(in, inLen, term, timeUp);
                if (f != null) {
                    consume(f.used);
                    return f;
                }
                if (now - deadline >= 0) {
                    Framer.Frame late = new Framer.Frame(Arrays.copyOf(in, inLen), Framer.TIMED_OUT, inLen);
                    inLen = 0;
                    return late;
                }
                long next = deadline;
                if (term != Framer.TIMEOUT && inLen > 0 && Framer.byTime(term)) {
                    next = Math.min(next, lastIn + GAP_MS * 1_000_000L);
                }
                waitIo(next - now);
            }
        }
    }

    /** Frames input that no sendAndReceive takes and sends it out as message events. */
    private void readLoop(int gen)
    {
        synchronized (io) {
            while (open && generation == gen) {
                long waitNanos = 0; // 0: until notified
                if (!waiting && inLen > 0) {
                    int term = terminator;
                    long now = System.nanoTime();
                    long due = term == Framer.TIMEOUT ? firstIn + Math.max(msgTimeout, 1) * 1_000_000L
                                                      : lastIn + GAP_MS * 1_000_000L;
                    Framer.Frame f = Framer.next(in, inLen, term, now - due >= 0);
                    if (f != null) {
                        consume(f.used);
                        postMessage(f);
                        continue;
                    }
                    if (Framer.byTime(term)) waitNanos = due - now;
                }
                if (!waitIo(waitNanos)) return;
            }
        }
    }

    /** Waits on io for the given time (0 or less than a millisecond rounds up; 0 means until notified). */
    private boolean waitIo(long nanos)
    {
        try {
            io.wait(nanos == 0 ? 0 : Math.max(1, (nanos + 999_999) / 1_000_000));
            return true;
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private void consume(int n)
    {
        System.arraycopy(in, n, in, 0, inLen - n);
        inLen -= n;
        if (inLen > 0) firstIn = System.nanoTime();
    }

    private void postMessage(Framer.Frame f)
    {
        post(Events.message(handle, f.status, f.data, "Message received", Events.MODULE, 0));
    }

    // ---- listeners and events ----

    boolean addListener(int type, Object listener, boolean last)
    {
        if (listener == null) return false;
        synchronized (listeners) {
            List<Object> list = listeners.get(type);
            for (Object o : list) {
                if (o == listener) return false;
            }
            if (last) list.add(listener);
            else list.add(0, listener);
            return true;
        }
    }

    boolean removeListener(int type, Object listener)
    {
        synchronized (listeners) {
            List<Object> list = listeners.get(type);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == listener) {
                    list.remove(i);
                    return true;
                }
            }
            return false;
        }
    }

    void clearListeners()
    {
        synchronized (listeners) {
            for (List<Object> list : listeners) list.clear();
        }
    }

    private List<Object> listeners(int type)
    {
        synchronized (listeners) {
            return new ArrayList<>(listeners.get(type));
        }
    }

    /** Delivers now, on the caller's thread. */
    void fire(Event e)
    {
        Events.deliver(e, listeners(Events.typeOf(e)));
    }

    /** Delivers later, from the dispatcher thread, to the listeners registered then. */
    void post(Event e)
    {
        Events.post(() -> fire(e));
    }
}

// Stand-in for the maker's XDSIII native library (not the real thing): event objects and their delivery.
package xdsiiistandin;

import com.fendador.xdsiii.DebugEvent;
import com.fendador.xdsiii.ErrorEvent;
import com.fendador.xdsiii.Event;
import com.fendador.xdsiii.EventByteData;
import com.fendador.xdsiii.EventStringData;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IDebugListener;
import com.fendador.xdsiii.IErrorListener;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.IUserListener;
import com.fendador.xdsiii.MessageReceivedEvent;
import com.fendador.xdsiii.UserEvent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Builds the com.fendador.xdsiii event objects (they have no setters, so their fields are set by reflection)
 * and delivers them: at once on the caller's thread, or in order from the stand-in's own dispatcher thread.
 */
final class Events
{
    /** EventType codes, also used as listener list indexes. */
    static final int ERROR = 1;
    static final int MESSAGE_RECEIVED = 2;
    static final int FRAMEWORK = 3;
    static final int USER = 4;
    static final int DEBUG = 5;

    static final String MODULE = "xdsiii-standin";

    private static final Field VERSION = field(Event.class, "m_iVersion");
    private static final Field CONNECTION = field(Event.class, "m_lConnection");
    private static final Field TYPE = field(Event.class, "m_iType");
    private static final Field ID = field(Event.class, "m_iId");
    private static final Field SUBCLASS = field(Event.class, "m_iSubClass");
    private static final Field SECONDS = field(Event.class, "m_lTimeStampSec");
    private static final Field MICROS = field(Event.class, "m_lTimeStampMicroSec");
    private static final Field DESC = field(Event.class, "m_strDesc");
    private static final Field MODULE_NAME = field(Event.class, "m_strModuleName");
    private static final Field LINE = field(Event.class, "m_iModuleLineNumber");
    private static final Field BYTE_DATA = field(EventByteData.class, "m_byData");
    private static final Field STRING_DATA = field(EventStringData.class, "m_strData");

    private static final BlockingQueue<Runnable> QUEUE = new LinkedBlockingQueue<>();

    static {
        Thread dispatcher = new Thread(Events::dispatch, "XDSIII stand-in dispatcher");
        dispatcher.setDaemon(true);
        dispatcher.start();
    }

    private Events() {}

    static ErrorEvent error(long handle, int id, int subclass, String data, String desc, String module, int line)
    {
        ErrorEvent e = make(ErrorEvent.class, ERROR, handle, id, subclass, desc, module, line);
        set(STRING_DATA, e, data);
        return e;
    }

    static MessageReceivedEvent message(long handle, int subclass, byte[] data, String desc, String module, int line)
    {
        MessageReceivedEvent e = make(MessageReceivedEvent.class, MESSAGE_RECEIVED, handle, 0, subclass, desc, module, line);
        set(BYTE_DATA, e, data);
        return e;
    }

    static FrameworkEvent framework(long handle, int id, int subclass, byte[] data, String desc, String module, int line)
    {
        FrameworkEvent e = make(FrameworkEvent.class, FRAMEWORK, handle, id, subclass, desc, module, line);
        set(BYTE_DATA, e, data);
        return e;
    }

    static UserEvent user(long handle, int id, int subclass, byte[] data, String desc, String module, int line)
    {
        UserEvent e = make(UserEvent.class, USER, handle, id, subclass, desc, module, line);
        set(BYTE_DATA, e, data);
        return e;
    }

    static DebugEvent debug(long handle, int id, String data, String desc)
    {
        DebugEvent e = make(DebugEvent.class, DEBUG, handle, id, 0, desc, MODULE, 0);
        set(STRING_DATA, e, data);
        return e;
    }

    /** The listener list index for an event. */
    static int typeOf(Event e)
    {
        if (e instanceof ErrorEvent) return ERROR;
        if (e instanceof MessageReceivedEvent) return MESSAGE_RECEIVED;
        if (e instanceof FrameworkEvent) return FRAMEWORK;
        if (e instanceof UserEvent) return USER;
        return DEBUG;
    }

    /** Queues a task for the dispatcher thread; tasks run one at a time, in order. */
    static void post(Runnable task)
    {
        QUEUE.add(task);
    }

    /** Calls every listener, whatever each returns; an exception in one does not stop the others. */
    static void deliver(Event e, List<Object> listeners)
    {
        for (Object l : listeners) {
            try {
                if (e instanceof ErrorEvent) ((IErrorListener) l).onError((ErrorEvent) e);
                else if (e instanceof MessageReceivedEvent) ((IMessageReceivedListener) l).onMessageReceived((MessageReceivedEvent) e);
                else if (e instanceof FrameworkEvent) ((IFrameworkListener) l).onFramework((FrameworkEvent) e);
                else if (e instanceof UserEvent) ((IUserListener) l).onUser((UserEvent) e);
                else ((IDebugListener) l).onDebug((DebugEvent) e);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private static void dispatch()
    {
        while (true) {
            Runnable task;
            try {
                task = QUEUE.take();
            }
            catch (InterruptedException e) {
                return;
            }
            try {
                task.run();
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private static <T extends Event> T make(Class<T> type, int eventType, long handle, int id, int subclass,
                                            String desc, String module, int line)
    {
        T e;
        try {
            Constructor<T> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            e = c.newInstance();
        }
        catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("XDSIII stand-in: cannot create " + type.getName(), ex);
        }
        Instant now = Instant.now();
        set(VERSION, e, 1);
        set(CONNECTION, e, handle);
        set(TYPE, e, eventType);
        set(ID, e, id);
        set(SUBCLASS, e, subclass);
        set(SECONDS, e, now.getEpochSecond());
        set(MICROS, e, (long) (now.getNano() / 1000));
        set(DESC, e, desc);
        set(MODULE_NAME, e, module);
        set(LINE, e, line);
        return e;
    }

    private static Field field(Class<?> owner, String name)
    {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        }
        catch (NoSuchFieldException ex) {
            throw new IllegalStateException("XDSIII stand-in: no field " + owner.getName() + "." + name, ex);
        }
    }

    private static void set(Field f, Object target, Object value)
    {
        try {
            f.set(target, value);
        }
        catch (IllegalAccessException ex) {
            throw new IllegalStateException("XDSIII stand-in: cannot set " + f.getName(), ex);
        }
    }
}

package com.fendador.application.toolcrib;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * This class is responsible for activating the ToolCrib debug server (via beanshell), which can be a very
 * helpful debugging and exploration tool.
 *
 * To activate the server, simply create a file named 'enable_debug_server.txt' in the classpath (e.g. at the
 * root of the classpath).
 */
public class ToolCribDebugServer {

    /**
     * The port to use for server activation
     */
    public static final int SERVER_PORT= 55123;

    /**
     * Launch the debug server only if the presence of the property is defined in the classpath. In this case,
     * the file can be empty, so long as it exists.  If the file is defined, then a net socket will be prepared
     * on port 55,123, via the beanshell server.
     *
     * @param frame The toolcrib frame
     * @param panel The toolcrib panel
     */
    public static void launchIfEnabled(JFrame frame, PnlToolCrib panel) {
        try {
            /* The beanshell interpreter is accessed via reflection, so it need not be on the classpath. */
            URL url = null;
            url = (toolCribDebugServerClass == null ? (toolCribDebugServerClass =
                classForName("com.fendador.application.toolcrib.ToolCribDebugServer")) :
                    toolCribDebugServerClass).getResource("/" + "enable_debug_server.txt");
            if (url == null) {
                logger.log(Level.INFO, "Not activating the debug server; enable_debug_server.txt not present.");
            } else {
                Class iclass= Class.forName("bsh.Interpreter");
                Method set= iclass.getMethod("set", new Class[] {(stringClass == null ? (stringClass =
                    classForName("java.lang.String")) : stringClass), (objectClass == null ? (objectClass =
                    classForName("java.lang.Object")) : objectClass) });
                Method eval= iclass.getMethod("eval", new Class[] {(stringClass == null ? (stringClass =
                    classForName("java.lang.String")) : stringClass)});
                Object i= iclass.newInstance();

                set.invoke(i, new Object[] {"tcpanel", panel});
                set.invoke(i, new Object[] {"tcframe", frame});
                eval.invoke(i, new Object[] {"setAccessibility(true)"});
                eval.invoke(i, new Object[] {"server(" + SERVER_PORT + ")"});
            }
        }catch (Throwable th) {
            logger.log(Level.INFO, "Not activating the debug server; error activating beanshell server.");
        }
    }

    /**
     * Use the log specified in the standard logging file.
     */
    private static Logger logger = Logger.getLogger((ToolCribDebugServer.toolCribDebugServerClass == null ?
    (toolCribDebugServerClass=classForName("com.fendador.application.toolcrib.ToolCribDebugServer")) :
    ToolCribDebugServer.toolCribDebugServerClass).getName());

    static Class toolCribDebugServerClass;
    static Class stringClass;
    static Class objectClass;
	static Class classForName(String className) {
            try {                                                                  
                return Class.forName(className);
            } catch (ClassNotFoundException notFound) {
                // This should never happen.
                throw new NoClassDefFoundError(notFound.getMessage());
            }
	}
}

package com.fendador.application.toolcrib;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class will launch a TCD by looking up its known methods ('getName', 'launch' and
 * 'registerExitListener') via reflection and simply invoking them. This is pulled out of the TCD
 * interface to decouple the dependencies.
 *
 */
public class TCDLauncher {
    Object m_objTarget;
    /**
     * This provides a backup for toString() calls in case toString() throws
     * an exception.
     */
    String m_strTargetClass;
    
    /**
     * The version of the toolcrib target
     */
    int m_toolcribVersion;
    
    /**
     * The version of the XDSIII target
     */
    int m_xdsiiiVersion;
    
    /**
     * The name of the file for this tcd
     */
    String jarFileName;

    public TCDLauncher(Object target) {
        m_objTarget = target;
        // The class name is kept separately so log messages can still name the target.
        if (m_objTarget != null) m_strTargetClass= target.getClass().getName();
    }

    public String getName() {
        Object retObj= null;
        try {
            // A null Method from the lookup surfaces here as a NullPointerException, and an
            // exception thrown inside getName arrives wrapped in InvocationTargetException; both
            // are caught below and give null.
            retObj = lookup_getName().invoke(m_objTarget, null);
        } catch (Throwable th) {
            logger.log(Level.SEVERE, "TCD ["+m_objTarget.getClass().getName()+ "]: error trying to invoke getName()", th);
            return null;
        }
        if (retObj != null) {
            if (retObj instanceof String) {
                return (String) retObj;
            } else {
                // A non-String name is converted with its own toString().
                return retObj.toString();
            }
        }
        return null;
    }

    /**
     * Tries to launch the application by calling a method that is named "launch", so the TCDs must have
     * a method named "launch".
     *
     * @throws TCDLaunchException If there is an error attempting to launch
     */
    public void launch() throws TCDLaunchException {
        try {
            lookup_launch().invoke(m_objTarget, null);
        } catch (Throwable th) {
            logger.log(Level.SEVERE, "TCD ["+m_strTargetClass+ "]: error trying to invoke launch()", th);
            // Any failure, whether a missing method or an exception thrown by launch itself,
            // reaches the caller as a TCDLaunchException.
            throw new TCDLaunchException("Could not launch TCD["+m_strTargetClass+"]", th);
        }
    }

    /**
     * Registers a TCDExitListener with the TCD. This is good because anyone can launch just about
     * anything via the reflection classes, but you maintain the ability to notify the originaly requestor
     * when the tcd exits.
     *
     * @param listener The TCDExitListener to add to the TCD, so that it will be notified
     * when the TCD exits
     */
    public void registerExitListener(TCDExitListener listener) {
        try {
            Method register= lookup_registerExitListener();
            register.invoke(m_objTarget, listener);
        } catch (Throwable th) {
            // A failed registration is only logged; getName() here may log its own errors and
            // yield null in the message.
            logger.log(Level.WARNING, "Failed to register an ExitListener on ["+getName()+"]", th);
        }
    }

    /**
     * Looks up the 'launch' method in object 'm_objTarget.'
     *
     * @return The launch method, or null if, for any reason, this cannot be provided.
     */
    protected Method lookup_launch() {
        try {
            // getMethod returns only public methods, inherited ones included; the null Class array
            // means no parameters.
            return (m_objTarget.getClass().getMethod("launch", (java.lang.Class[])null));
        } catch (Throwable ex){
            String className = m_objTarget.getClass().getName();
            logger.log(Level.WARNING, "TCD ["+className+"] doesn't support 'launch()'", ex);
            return null;
        }
    }

    /** 
     * Indicates whether or not this launcher supports 'launch()'. This doesn't say anything
     * about how the app. will be launched, just that it has some method with target 'launch'. Refer to
     * requirements for the TCD to better understand what should and should not happen.
     *
     */
    public boolean supportsLaunch() {
        // Each call repeats the reflective lookup and logs a warning whenever the method is
        // absent.
        return (lookup_launch() != null);
    }

    /**
     * Looks up the 'getName' method in object 'm_objTarget.'
     *
     * @return the getName method, or null if not availible.
     */
    protected Method lookup_getName() {
        try {
            return (m_objTarget.getClass().getMethod("getName", (java.lang.Class[]) null));
        } catch (Throwable ex){
            String className= m_objTarget.getClass().getName();
            logger.log(Level.WARNING, "TCD ["+className+"] doesn't support 'getName()'", ex);
            return null;
        }
    }

    /** 
     * Indicates whether or not this launcher supports 'getName()', i.e. whether the TCD has
     * some method with target 'getName'.
     *
     */
    public boolean supportsGetName() {
        return (lookup_getName() != null);
    }

    /**
     * Looks up the 'registerExitListener' method in object 'm_objTarget.'
     *
     * @return The registerExitListener method, or null if, for any reason, this cannot be provided.
     */
    protected Method lookup_registerExitListener() {
        try {
            Class[] params= new Class[1];
            // getMethod matches parameter types exactly, so only a public registerExitListener
            // declared with an Object parameter is found; one declared with a narrower type such
            // as TCDExitListener is reported as unsupported.
            params[0]= (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass);
            return (m_objTarget.getClass().getMethod("registerExitListener", params));
        } catch (Throwable ex){
            String className= m_objTarget.getClass().getName();
            logger.log(Level.WARNING, "TCD ["+className+"] doesn't support "
                        +"'registerExitListener(Object)'", ex);
            return null;
        }
    }

    /** 
     * Indicates whether or not this launcher supports 'registerExitListener()', i.e. whether the TCD
     * has some method with target 'registerExitListener'.
     *
     */
    public boolean supportsRegisterExitListener() {
        return (lookup_registerExitListener() != null);
    }

    /**
     * Will return the name if there is one, otherwise "(unknown)".
     *
     */
    public String toString() {
        // The lookup runs again inside getName(); a null name falls through to DEFAULT_TOSTRING.
        if ((m_objTarget != null) && (supportsGetName())) {
            String name = getName();
            if (name != null) return name;
        }
        return DEFAULT_TOSTRING;
    }

    /**
     * Prestored value indicating what to return in toString if no TCD has been initialized.
     */
    static final String DEFAULT_TOSTRING = "(unknown)";
    
    /**
     * Allows for the exchange of the file name of the TCD, in terms of the
     * jar:File:... reference that can be used to re-open with URLs
     * @param fname The jar:File:... reference
     */
    public void setJarFileName(String fname) {
        jarFileName = fname;
    }
    
    /**
     * Returns the name of this launcher as a URL jar-protocol reference.
     * @return The jar:File:... reference
     */
    public String getJarFileName() {
        return jarFileName;
    }

	/**
	 * Static fields initialize in textual order, so tcdLauncherClass is still null here and is
	 * filled in now; the logger is named after this class's fully qualified name.
	 */
	private static Logger logger = Logger.getLogger( (TCDLauncher.tcdLauncherClass==null ? (tcdLauncherClass =
                classForName("com.fendador.application.toolcrib.TCDLauncher")) : TCDLauncher.tcdLauncherClass).getName());
        
    /**
     * Sets the toolcrib version that should work with this TCD.
     * 
     * @param ver The major ToolCrib version.
     */
    public void setToolCribMajorVersion(int ver) {
        m_toolcribVersion = ver;
    }
    
    /**
     * Returns the toolcrib version.
     * 
     * See setToolCribMajorVersion()
     * @return The version, -1 if no version was given in the manifest.
     */
    public int getToolCribMajorVersion() {
        // Holds 0 until the setter is called; -1 appears only if the caller passes it.
        return m_toolcribVersion;
    }

    /**
     * Sets the XDSIII version that should work with this TCD.
     * 
     * @param ver The major XDSIII version
     */
    public void setXDSIIIMajorVersion(int ver) {
        m_xdsiiiVersion = ver;
    } 
    
    /**
     * Returns the XDSIII version.
     * 
     * See setXDSIIIMajorVersion().
     * @return The version, -1 if no version was given in the manifest.
     */
    public int getXDSIIIMajorVersion() {
        // Holds 0 until the setter is called; -1 appears only if the caller passes it.
        return m_xdsiiiVersion;
    }

    /* The class* stuff is here to allow classes to init. without errors. */
    static Class objectClass;
	/**
	 * This has no initializer, so the value assigned while the logger was built is not reset
	 * afterwards.
	 */
	static Class tcdLauncherClass;

	/**
	 * A missing class is rethrown as NoClassDefFoundError, an Error that callers need not declare.
	 */
	static Class classForName(String className) {
		try {                                                                  
		    return Class.forName(className);
		} catch (ClassNotFoundException notFound) {
		    // This should never happen.
		    throw new NoClassDefFoundError(notFound.getMessage());
		}
	}
}

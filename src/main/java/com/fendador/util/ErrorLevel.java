package com.fendador.util;

import com.fendador.xdsiii.UserEvent;

/**
 * Class Analyzes the id of a UserEvent and returns
 * notification stating what type of event it is (Critical Error,
 * Non-Critical Error, Warning, or XdsIII error).
 */

public class ErrorLevel
{
    /**
     * Default constructor is private so an object of this class can't be created.
     */
    private ErrorLevel() {
    }
    
    /**
     * Checks the UserEvent id and determines if it is of the type
     * CriticalError.  If so the function returns a value of true.
     *
     * @param event - The event to be inspected.
     *
     * @return boolean - True if event is of type CriticalError, False otherwise
     */
    public static boolean isCriticalError(UserEvent event)
    {
        if( event.getId() >= CRITICAL_ERROR )
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Checks the UserEvent id and determines if it is of the type
     * NonCriticalError.  If so the function returns a value of true.
     *
     * @param event - The event to be inspected.
     *
     * @return boolean - True if event is of type NonCriticalError, False otherwise
     */
    public static boolean isNonCriticalError(UserEvent event)
    {
        if( event.getId() <= NON_CRITICAL_ERROR && event.getId() > XDSIII_LOW_MAX )
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Checks the UserEvent id and determines if it is of the type
     * Warning.  If so the function returns a value of true.
     *
     * @param event - The event to be inspected.
     *
     * @return boolean - True if event is of type Warning, False otherwise
     */
    public static boolean isWarning(UserEvent event)
    {
        if( event.getId() >= WARNING && event.getId() < CRITICAL_ERROR )
        {
            return true;
        }
        
        return false;
    }
    
    public static boolean isXdsIIIError(UserEvent event)
    {
        if( event.getId() > XDSIII_LOW_MAX && event.getId() < XDSIII_HI_MIN )
        {
            return false;
        }
        
        return true;
    }

    public static boolean isInstrumentStatusCodeError(UserEvent event)
    {
        if( event.getId() == INSTRUMENT_STATUS_CODE_ERROR )
        {
            return true;
        }
        
        return false;
    }

    public static int getCriticalErrorID()
    {
        return CRITICAL_ERROR;
    }
    
    public static int getNonCriticalErrorID()
    {
        return NON_CRITICAL_ERROR;
    }
    
    public static int getWarningID()
    {
        return WARNING;
    }    
        
    private static final int CRITICAL_ERROR = 3000;
    private static final int NON_CRITICAL_ERROR = 1000;
    private static final int WARNING = 2000;
    private static final int XDSIII_LOW_MAX = 990;
    private static final int XDSIII_HI_MIN = 65536;
    private static final int INSTRUMENT_STATUS_CODE_ERROR = 998;
}

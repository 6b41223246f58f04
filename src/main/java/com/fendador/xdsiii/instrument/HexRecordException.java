package com.fendador.xdsiii.instrument;

/**
 * Exceptions pertaining directly to an HexRecord instance
 *
 */
public class HexRecordException extends Exception {
    /**
     * Constructor with message and record
     * @param msg The exception message
     * @param rec The record where error occured
     * @param cause Cause of exception
     */
    public HexRecordException (String msg, String rec, Throwable cause) {
        super (msg, cause);
        m_strRecord = rec;
    }

    /**
     * Constructor with message and record
     * @param msg The exception message
     * @param rec The record where error occured
     */
    public HexRecordException (String msg, String rec) {
        super (msg);
        m_strRecord = rec;
    }

    /**
     * Get the record assigned when exception was created
     * @return Exception's Record
     */
    public String getRecord () {
        return m_strRecord;
    }

    /*
    Data members
     */
    String      m_strRecord;       // Record that threw exception
}

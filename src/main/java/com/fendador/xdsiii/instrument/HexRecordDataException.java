package com.fendador.xdsiii.instrument;

/**
 * Exceptions pertaining directly to an HexRecord instance
 *
 */
public class HexRecordDataException extends Exception {
    /**
     * Constructor with message and record
     * @param msg The exception message
     * @param rec The HexRecord where error occured
     * @param cause Cause of exception
     */
    public HexRecordDataException (String msg, HexRecord16 rec, Throwable cause) {
        super (msg, cause);
        m_record = rec;
    }

    /**
     * Constructor with message and record
     * @param msg The exception message
     * @param rec The Hex Record where error occured
     */
    public HexRecordDataException (String msg, HexRecord16 rec) {
        super (msg);
        m_record = rec;
    }

    /**
     * Get the record assigned when exception was created
     * @return Exception's Record
     */
    public HexRecord16 getRecord () {
        return m_record;
    }

    /*
    Data members
     */
    HexRecord16     m_record;       // Record that threw exception
}

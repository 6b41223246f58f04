package com.fendador.xdsiii.instrument;

/**
 * <p> A fault in sending or receiving data was detected</p>
 *
 */

public class InstrumentSendAndReceiveException extends InstrumentException {
    //Default constructor
    public InstrumentSendAndReceiveException() {
        super();
    }

    /**
     * Constructor with message string
     * @param msg Message string describing what went wrong
     */
    public InstrumentSendAndReceiveException(String msg) {
        super(msg);
    }
}

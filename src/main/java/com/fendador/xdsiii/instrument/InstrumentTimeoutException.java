package com.fendador.xdsiii.instrument;

/**
 * <p> There was a timeout waiting for a response.</p>
 */

public class InstrumentTimeoutException extends InstrumentException {
    //Default constructor
    public InstrumentTimeoutException() {
        super();
    }

    /**
     * Constructor
     *
     */
    public InstrumentTimeoutException(String err) {
        super(err);
    }
}

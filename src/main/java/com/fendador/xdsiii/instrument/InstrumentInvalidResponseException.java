package com.fendador.xdsiii.instrument;

/**
 * <p>Verify Instrument response</p>
 *
 */
public class InstrumentInvalidResponseException extends InstrumentException {
    //Default constructor
    public InstrumentInvalidResponseException() {
        super();
    }

}

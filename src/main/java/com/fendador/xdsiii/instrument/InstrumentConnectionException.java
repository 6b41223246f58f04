package com.fendador.xdsiii.instrument;

/**
 * <p> Instrument connection exceptions. A fault in the connection to the instrument has occurred </p>
 *
 */
public class InstrumentConnectionException extends InstrumentException {
    //constructors
    public InstrumentConnectionException() {
        super();
    }
    public InstrumentConnectionException(String strError) {
        super(strError);
    }

}

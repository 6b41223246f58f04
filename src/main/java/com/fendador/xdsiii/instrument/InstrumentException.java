package com.fendador.xdsiii.instrument;

/**
 * <p style="font-family:verdana;color:black;font-size=12;font-weight:bold;">
 * Instrument exceptions.  </p>
 */
public class InstrumentException extends Exception {
    //Default constructor
    public InstrumentException() {
        super();
    }

    //Constructor taking an error string
    public InstrumentException(String strError) {
        super(strError);
    }
}

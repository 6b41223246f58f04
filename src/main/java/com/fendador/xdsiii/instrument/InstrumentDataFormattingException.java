package com.fendador.xdsiii.instrument;

/**
 * <p>An error occured while trying to format the data</p>
 *
 */

public class InstrumentDataFormattingException extends InstrumentException {
    /* Constructor
                  */
    public InstrumentDataFormattingException() {
        super();
    }

    public InstrumentDataFormattingException(String message) {
        super(message);
    }
}

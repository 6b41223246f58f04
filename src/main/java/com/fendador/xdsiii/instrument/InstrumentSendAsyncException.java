package com.fendador.xdsiii.instrument;

/**
 * <p> Send a message asynchronously without a response</p>
 *
 */
public class InstrumentSendAsyncException extends InstrumentException {
    //Default constructor
    public InstrumentSendAsyncException() {
        super();
    }

}

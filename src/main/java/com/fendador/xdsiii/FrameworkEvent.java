package com.fendador.xdsiii;

public class FrameworkEvent extends EventByteData
{
    public final static int RAW_SEND = 12; // uebertragene Daten
    public final static int RAW_RECEIVE = 13; // eingehende Daten
}

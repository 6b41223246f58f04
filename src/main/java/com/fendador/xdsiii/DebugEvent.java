package com.fendador.xdsiii;

// Mit dieser Klasse koennen Programmablaufanalyzen (tracing)
// vorgenommen werden. Die uebertragenen Daten
// muessen vom User selber in sinnvoller Form dargestellt
// werden.
public class DebugEvent extends EventStringData
{
}

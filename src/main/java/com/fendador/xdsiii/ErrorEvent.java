/*
 * Error event whose payload is a String, inherited from EventStringData.
 */
package com.fendador.xdsiii;

public class ErrorEvent extends EventStringData
{
}

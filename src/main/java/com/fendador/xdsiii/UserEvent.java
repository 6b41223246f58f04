/*
 * User-defined event whose payload is a byte array inherited from EventByteData.
 */
package com.fendador.xdsiii;

public class UserEvent extends EventByteData
{
}

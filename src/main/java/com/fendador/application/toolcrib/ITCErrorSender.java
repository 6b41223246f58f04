/*
 * Declares three broadcast levels, critical error, error and warning, each taking user text, extra
 * information and an error code and returning a boolean.
 */
package com.fendador.application.toolcrib;

/**
 * ToolCrib Error Sender interface
 */

public interface ITCErrorSender
{
	public boolean broadcastCriticalError(String strUserText, String strAdditionalIno, int iErrorCode);
	public boolean broadcastError(String strUserText, String strAdditionalIno, int iErrorCode);
	public boolean broadcastWarning(String strUserText, String strAdditionalIno, int iErrorCode);
}

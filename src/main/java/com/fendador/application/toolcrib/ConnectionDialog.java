/*
 * Declares a dialog's doModal call and its connection parameters string.
 */
package com.fendador.application.toolcrib;

public interface ConnectionDialog
{
    public boolean doModal();
    public String getConnectionParamsString();
}

package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.xdsiii.instrument.dtp70.TDLAccessException;

public interface Modifiable 
{
	/**
	 * Apply the changes if they are modified
	 * @return TRUE if the changes are applied successfully
	 * @exception TDLAccessException Communication error
	 */
	public boolean applyChanges() throws TDLAccessException;
		
	/** Cancel the current change */
	public void cancelChanges();
	
	/** Restore the factory default value */
	public void resetToDefaults() throws TDLAccessException;
	
	/** Return true if the selection is changed, false otherwise
	 *  @exception TDLAccessException Communication error
	 */
	public boolean isModified() throws TDLAccessException;
	
}

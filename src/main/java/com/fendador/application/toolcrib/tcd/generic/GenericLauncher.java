/*
 * Builds and shows the tool crib window for the generic instrument. launch wires a fresh
 * InstrumentGeneric into a TCDGeneric, hands that to a FrmToolCrib and a DlgMakeConnection,
 * attaches the exit listener and shows the frame. registerExitListener must run before launch, or
 * the frame gets the field's default null.
 */
package com.fendador.application.toolcrib.tcd.generic;

import com.fendador.application.toolcrib.DlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.ILaunchable;
import com.fendador.application.toolcrib.tcd.RemoteExitListener;
import com.fendador.xdsiii.instrument.generic.InstrumentGeneric;

/** Generic TCD launcher */
public class GenericLauncher implements ILaunchable {

//*******************************************************************************	
	/** {@inheritDoc} */
	public String getName() {
		return "Generic";
	}

//*******************************************************************************
	/** {@inheritDoc} */
	public void launch() {
		InstrumentGeneric inst = new InstrumentGeneric();
		TCDGeneric tcd = new TCDGeneric(inst);
		FrmToolCrib frm = new FrmToolCrib(tcd);
		DlgMakeConnection dlgMakeConnection = new DlgMakeConnection(tcd, frm);
		// The dialog is built with the frame and then given back to it, so the frame must exist
		// before the dialog.
		frm.setConnectionDialog(dlgMakeConnection);
		frm.addExitListener(m_exitListener);
		// Shown last, once the connection dialog and exit listener are attached.
		frm.setupAndShow();		
	}

//*******************************************************************************
	/** Register the listener*/	
	ExitListener m_exitListener;
	public void registerExitListener(Object listener) {
		// Each call replaces the earlier wrapper, so only the last one registered reaches the next
		// launch.
		m_exitListener = new RemoteExitListener(listener);
	}
}

/*
 * Adapts an InstrumentGeneric to the TCD base and fixes the panes the generic instrument offers.
 * The constructor stores the given instrument in the inherited m_inst. createInstrument builds one
 * only when that field is still null. The terminal pane is both the one displayed first and the
 * first of the two supported panes.
 */
package com.fendador.application.toolcrib.tcd.generic;

import com.fendador.application.toolcrib.PaneIndex;
import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.xdsiii.instrument.generic.InstrumentGeneric;

/** Generic instrument implementation of the TCD interface. */
public class TCDGeneric extends TCD {

//*******************************************************************************
	/** Generic TCD constructor */
	public TCDGeneric(InstrumentGeneric inst) {
		m_inst = inst;
	}


//*******************************************************************************	
	/** create the Generic */
	public void createInstrument() {
		// Guard keeps an instrument passed to the constructor instead of replacing it.
		if (m_inst == null) {
			m_inst = new InstrumentGeneric();
		}

	}

//*******************************************************************************
	/**{@inheritDoc} */
	public PaneIndex getIndexOfPaneToDisplay() {
		return PaneIndex.TERM_PANE;
	}

//*******************************************************************************
	/** {@inheritDoc} */
	public PaneIndex[] getSupportedPanes() {
		// A new array on each call, so a caller changing its copy leaves other callers' copies
		// untouched.
		return new PaneIndex[]{PaneIndex.TERM_PANE, PaneIndex.XKEY_PANE};
	}
}

package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.util.PrintfFormat;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.dtp20.InstrumentDTP20;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class TCDDTP20 extends TCD
{
	public TCDDTP20(InstrumentDTP20 inst)
	{
		m_inst = inst;
	}

	public void createInstrument()
	{
		if(m_inst==null)
			m_inst = new InstrumentDTP20();
	}
	
	public JPanel getSetUpPanel(JFrame frmParent)
	{
		try
		{
			return new PnlDTP20(frmParent, this, (InstrumentDTP20)m_inst);
		}
		catch (InstrumentException ie) 
		{
			SourceCode sc = new SourceCode();
			String strMsg = new PrintfFormat("An error occured while attempting to initialize the %s instrument.").sprintf(m_inst.getInstrumentModel());
			broadcastCriticalError(strMsg, sc.getModuleName(), sc.getModuleLineNumber());
			ie.printStackTrace();
			return null;
		}
	}

	/**
	 * Whether the instrument recorded errors while it was initialized.
	 */
	public boolean hasInitErrors()
	{
		return ((InstrumentDTP20)m_inst).hasInitErrors();
	}

	/**
	 * The errors the instrument recorded while it was initialized.
	 */
	public List getInitErrors()
	{
		return ((InstrumentDTP20)m_inst).getInitErrors();
	}
}

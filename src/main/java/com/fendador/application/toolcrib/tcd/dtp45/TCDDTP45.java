package com.fendador.application.toolcrib.tcd.dtp45;

import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.util.PrintfFormat;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.dtp45.InstrumentDTP45;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class TCDDTP45 extends TCD
{
	public TCDDTP45(InstrumentDTP45 inst)
	{
		m_inst = inst;
	}

	public void createInstrument()
	{
		if(m_inst==null)
			m_inst = new InstrumentDTP45();
	}
	
	public JPanel getSetUpPanel(JFrame frmParent)
	{
		try
		{
			return new PnlDTP45(frmParent, this, (InstrumentDTP45)m_inst);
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
}

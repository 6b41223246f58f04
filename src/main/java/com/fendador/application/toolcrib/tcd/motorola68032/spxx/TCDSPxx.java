package com.fendador.application.toolcrib.tcd.motorola68032.spxx;

import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.util.PrintfFormat;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.motorola68032.spxx.InstrumentSPxx;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class TCDSPxx extends TCD
{
	public TCDSPxx(InstrumentSPxx inst)
	{
		m_inst = inst;
	}

	public void createInstrument()
	{
		if(m_inst==null)
			m_inst = new InstrumentSPxx();
	}
	
	public JPanel getSetUpPanel(JFrame frmParent)
	{
		try
		{
			return new PnlSPxx(frmParent, this, (InstrumentSPxx)m_inst);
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

package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.xdsiii.instrument.dtp70.scripting.MeasurementCommand;
import com.fendador.xdsiii.instrument.dtp70.scripting.Parameter;

import java.util.Iterator;

import javax.swing.JPanel;

/**
 * Shows the parameters of a measurement command: one PnlParameter for each
 * parameter of the command's current parameter group.
 */
public class PnlScriptingSignature extends JPanel
{
	public PnlScriptingSignature(MeasurementCommand measurementCmd)
	{
		Iterator it = measurementCmd.getCurrentParamGroup().iterator();
		while (it.hasNext())
		{
			add(new PnlParameter((Parameter)it.next()));
		}
	}
}

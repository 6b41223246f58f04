package com.fendador.application.toolcrib.tcd.motorola68032.dtp41;

import com.fendador.swing.LocalizedNumberJTextField;
import com.fendador.util.PrintfFormat;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.motorola68032.dtp41.InstrumentDTP41;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/*
 *   Implementation of the ${link InputVerifier} class created to verify user entries in 
 * the Width edit field. User entries must be float numbers that should be between a lower
 * and an upper limit.
 * 
 */
class WidthVerifier extends InputVerifier
{
	// constructors specific members
	InstrumentDTP41 m_inst = null;
	float m_fLowerLimit = 0.0F;
	float m_fUpperLimit = 0.0F;
		
	/**
	 *   Constructs the verifier		 
	 *   
	 * @param	inst			Current instrument object, used to report errors	 		
	 * @param	fLowerLimit		Lowest accepted width
	 * @param	fUpperLimit		Highest accepted width
	 * 
	 */							
	public WidthVerifier(InstrumentDTP41 inst, float fLowerLimit, float fUpperLimit)
	{
		m_inst = inst;
		m_fLowerLimit = fLowerLimit;
		m_fUpperLimit = fUpperLimit;		
	}
	
	/**
	 *   Implementation of the verify method of the parent class 
	 *   
	 * @param	input	Component corresponding to this InputVerifier
	 * 
	 */		
	public boolean verify(JComponent input)
	{
		LocalizedNumberJTextField txtPatchWidth = (LocalizedNumberJTextField)input;

		try
		{	
			String strText = txtPatchWidth.getLocalizedNumber();
			System.out.println("strText = " + strText + " Adresse Object = " + input.hashCode());
 			float fPatchWidth = Float.parseFloat(strText);
			if (fPatchWidth <= m_fUpperLimit && fPatchWidth >= m_fLowerLimit)
			{
				// Format the Patch Width value to 5.2 floating point
				PrintfFormat p = new PrintfFormat("%05.2f");
				strText = p.sprintf(fPatchWidth); 
				
				txtPatchWidth.setText(strText);
				return true;
			}

		} 
		catch (NumberFormatException ex)
		{
		    // Catch this exception. No special processing is needed.
		}

		SourceCode sc = new SourceCode();
		m_inst.broadcastCriticalError("Please enter a width value between " +
									  Float.toString(m_fLowerLimit) + " and " +
									  Float.toString(m_fUpperLimit) + " mm.", 
									  sc.getModuleName(), sc.getModuleLineNumber());
		txtPatchWidth.selectAll();
		return false;
	}
}

package com.fendador.application.toolcrib.tcd.motorola68032.dtp41;

import com.fendador.swing.LocalizedNumberJTextField;
import com.fendador.util.PrintfFormat;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.motorola68032.dtp41.InstrumentDTP41;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/*
 *  Implementation of the ${link InputVerifier} class created to verify user entries in 
 * the Trailer Length edit field. User entries must be integers between 0 and 9999 mm. 
 * If successful verification, the value is returned formated as 4 digits (ex:0001).
 * 
 */
class TrailerLenVerifier extends InputVerifier
{
	// constructors specific members
	InstrumentDTP41 m_inst = null;
		
	/**
	 *   Constructs the verifier		 
	 *   
	 * @param	inst			Current instrument object, used to report errors	 		
	 * 
	 */							
	public TrailerLenVerifier(InstrumentDTP41 inst)
	{
		m_inst = inst;		
	}
	
	/**
	 *   Implementation of the verify method of the parent class 
	 *   
	 * @param	input	Component corresponding to this InputVerifier
	 * 
	 */		
	public boolean verify(JComponent input)
	{
		LocalizedNumberJTextField txtTrailerLen = (LocalizedNumberJTextField)input;

		try
		{
			String strText = txtTrailerLen.getLocalizedNumber();
			int iLen = Integer.parseInt(strText);
			if (iLen >= 0 && iLen <= 9999)
			{
				// Format the Trailer Length value to four significant digit (ex 0001)
				PrintfFormat p = new PrintfFormat("%04d");
				strText = p.sprintf(iLen); 
				
				txtTrailerLen.setText(strText);
				return true;
			}
			
		} 
		catch (NumberFormatException ex)
		{
			// Catch this exception. No special processing is needed.
		}
		
		SourceCode sc = new SourceCode();
		m_inst.broadcastCriticalError("Please enter a whole number for Trailer Length value and should be betwwen 0 and 9999 mm.", 
									   sc.getModuleName(), sc.getModuleLineNumber());			
		txtTrailerLen.selectAll();
		return false;
	}
}

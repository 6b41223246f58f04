package com.fendador.application.toolcrib.tcd.dtp45;

import com.fendador.util.PrintfFormat;
import com.fendador.xdsiii.instrument.dtp45.InstrumentDTP45;

/** This object describes the layout of the strip(s) to measure
 */
public class DTP45StripDefModel
{
	private int m_iStepWedgeColor = 0;
	private int m_iStripType = 0;
	private float m_fGapWidth = 0.0f;
	private float m_fPatchWidth = 0.0f;
	private float m_fTrailerLength = 0.0f;
	private int m_iNumOfPatches = 0;
	private boolean m_bReflective = true;
	InstrumentDTP45 m_instDTP45 = null;
	
	public DTP45StripDefModel( InstrumentDTP45 instDTP45 )
	{
		m_instDTP45 = instDTP45;
	}
	
	/** @return false if unable to build the strip definition string
	 */
	private boolean buildStripDef()
	{
		String strStripDefCmd = "";
		
		// set the number of patches
		
		PrintfFormat formater = new PrintfFormat( "%03d" );
		strStripDefCmd += formater.sprintf( m_iNumOfPatches );
		System.out.println( "formated string: " + strStripDefCmd);
		int iPatchWidth = (int)( m_fPatchWidth * 100.0f );
		formater = new PrintfFormat( "%04d" );
		strStripDefCmd += formater.sprintf( iPatchWidth );
		System.out.println( "formated string: " + strStripDefCmd);
		
		return false;
	}
}

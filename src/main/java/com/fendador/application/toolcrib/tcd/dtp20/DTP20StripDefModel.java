package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.util.PrintfFormat;
import com.fendador.xdsiii.instrument.dtp20.InstrumentDTP20;

public class DTP20StripDefModel {
	
	
	private int m_iStepWedgeColor  = 0 ; //color
	private int m_iStripType = 0 ;       //strip type
	
	private float m_fGapWidth = 0.0f ;
	private float m_fPatchWidth = 0.0f ;
	private float m_fTrailerLength = 0.0f ;
	private int  m_iNumOfPatches = 0 ;
	
	private boolean m_bReflective = true ;
	
	//DTP20 instrument
	InstrumentDTP20 m_instDTP20 = null ;
	
	public DTP20StripDefModel(InstrumentDTP20 instDTP20 ) {
		m_instDTP20 = instDTP20 ;
		
		} //end of constructor
	
	
	private boolean buildStripDef () {
		
		//build strip define string to be sent to the DTP20
		
		String strStripDefCmd = "" ;
		
		//format string with leading 0 and 3 digits
		PrintfFormat p = new PrintfFormat("%03d");
		
		//add to strStripDefCmd
		strStripDefCmd += p.sprintf(m_iNumOfPatches);
		System.out.println("formated string: " + strStripDefCmd) ;
	
		
		//format PatchWidth
		int iPatchWidth = (int)(m_fPatchWidth*100); //in hundredths
		
	
		p = new PrintfFormat("%04d");
		strStripDefCmd += p.sprintf(iPatchWidth) ;
		
		System.out.println("formated string: " + strStripDefCmd) ;
		return false;
		
		}	// end of buildStripDef
	
	}

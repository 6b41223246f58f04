/*
 * Holds calibration data: 16 reflectance values and a serial number. It also keeps a black/white
 * flag pair that the two setters keep mutually exclusive. Both flags start false until one setter
 * is called.
 */
package com.fendador.xdsiii.instrument.dtp70;

public class XRCDataDtp70
{
	/**
	 * Fixed at 16 entries, all zero until callers fill them.
	 */
	public float[] fCalPlackRefls = new float[16];		
	public String strCalSN 	= "xxxxx";
	boolean bIsBlack,bIsWhite;
    
    public XRCDataDtp70(){}
    
    //----------------------------------------------------------------------
    public boolean isBlackData(){return bIsBlack;}
    public void setBlackData()
    {
    	bIsBlack = true;
    	bIsWhite = false;
    }//end 
    
    //----------------------------------------------------------------------
    public boolean isWhiteData(){return bIsWhite;}
    public void setWhiteData()
    {
    	bIsWhite = true;
    	bIsBlack = false;
    }//end
    
    //----------------------------------------------------------------------
    public String getSerialNumber(){return strCalSN;}        
    
}//end class

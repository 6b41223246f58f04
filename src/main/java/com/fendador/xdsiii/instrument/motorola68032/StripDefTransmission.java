/*
 * Extends the strip definition with a transmission trailer length. Overriding getQueryStripCmd
 * makes the inherited queryCurrentStrip send "01DS". Overriding parseQueryStripResponse makes that
 * call parse a 17-character reply: the first twelve characters through parseCommonResponse, the
 * color at position 12, then a four-digit trailer length. An added setStrip overload appends the
 * trailer length to the common payload.
 */
package com.fendador.xdsiii.instrument.motorola68032;

import com.fendador.util.PrintfFormat;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

/**
* StripDefTransmission handles strip definition for 68032 transmission instruments
*
*/
public class StripDefTransmission extends StripDef {
                                                                                  
  public StripDefTransmission(InstrumentMotorola68032 inst) {
   super(inst);
  }
  
  public String getQueryStripCmd() {
   return m_strQueryStripCmd;
  }
  
  /**
   * This private field shadows the parent's "DS", so only the getter override below routes queries
   * to this text.
   */
  private String m_strQueryStripCmd = "01DS";  
  
  protected void parseQueryStripResponse(String strResponse) throws InstrumentSendAndReceiveException {

    // This resolves to this class's private validateResponseLength, which requires 17 characters,
    // not the parent's 13.
    if (!validateResponseLength(strResponse))
    {
      throw new InstrumentSendAndReceiveException();
    }
    
    try {
    
      parseCommonResponse(strResponse);
    
      //query HH
      String strStepWedgeColor = strResponse.substring(12,13);
      // Unlike the base parse, the color here is only the single character at position 12, because
      // the trailer length follows it.
      for (int n=0; n<m_objStepWedgeColorArray.length; n++)
      {
        if ( strStepWedgeColor.equals( ((CmdOption)m_objStepWedgeColorArray[n]).getRciCmd() ) )
        {
          m_objStepWedgeColor = m_objStepWedgeColorArray[n];
          break;
        }
      }

      //query FFFF
      String strFFFF = strResponse.substring(13);
      // Characters 13 to 16, so "0120" gives 120. A non-numeric value becomes
      // InstrumentSendAndReceiveException.
      m_iTrailerLength = Integer.parseInt( strFFFF );
    }
    catch (Exception e) {
     throw new InstrumentSendAndReceiveException();
    }
  }
  
  public void setStrip(CmdOption cmdNumPatches,float fPatchWidth,float fGapWidth,CmdOption cmdStripType,CmdOption cmdStepWedgeColor,int iTrailerLength) throws InstrumentSendAndReceiveException,InstrumentTimeoutException,InstrumentStatusCodeException
  {
    StringBuffer strbufCmd = buildCommonDefineStripCmd(cmdNumPatches,fPatchWidth,fGapWidth,cmdStripType,cmdStepWedgeColor);
    // Pads the trailer length to four digits, making the payload 17 characters: 120 becomes
    // "0120", so "0100650002501" becomes "01006500025010120" before "DS" is added.
    strbufCmd.append( new PrintfFormat("%04d").sprintf(iTrailerLength) );
    String strCmd = new PrintfFormat(m_strDefineStripCmd).sprintf(strbufCmd.toString());
    
    try {
      int iTimeout = m_instMotorola68032.calcTimeout(30);
      m_instMotorola68032.sendAndReceive(strCmd,iTimeout);
    }
    catch (InstrumentSendAndReceiveException e) { SourceCode sc = new SourceCode(); m_instMotorola68032.broadcastDriverError("An error occured attempting to set the instrument's transmission strip definition.",sc.getModuleName(),sc.getModuleLineNumber()); throw e; }
    catch (InstrumentTimeoutException e) { SourceCode sc = new SourceCode(); m_instMotorola68032.broadcastDriverError("A timeout error occured attempting to set the instrument's transmission strip definition.",sc.getModuleName(),sc.getModuleLineNumber()); throw e; }        
  }
  
  /**
   * 17 is the 13-character common payload plus the four trailer digits.
   */
  private boolean validateResponseLength(String strResponse)
  {     
   	if (strResponse != null && strResponse.length() == 17)
      return true;
    
    return false;
  }
  
  /**
   * This stays 0 until a query succeeds, and setStrip does not update it.
   */
  public int getCurrentTrailerLength()
  {
    return m_iTrailerLength;
  }
  
  //query HH      - step wedge color
  //query FFFF    - transmission trailer length
  private int m_iTrailerLength = 0;
}

/*
 * Reads and writes a reflectance strip definition on a 68032 instrument, with all I/O going
 * through the owning InstrumentMotorola68032. init() fills the option tables that both directions
 * depend on: patch counts 1 to 100, two strip types and nine step wedge colors, each a CmdOption
 * pairing a display name with its RCI code. setStrip encodes the chosen options and widths into a
 * fixed-width command. queryCurrentStrip sends the query text and parses the 13-character reply
 * into the current-value fields that the getters return. init() must run before a query, because
 * parsing scans those tables.
 */
package com.fendador.xdsiii.instrument.motorola68032;

import com.fendador.util.PrintfFormat;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.util.ArrayList;

/**
* StripDef handles strip definition for 68032 instruments
*
*/
public class StripDef {
  
  public StripDef(InstrumentMotorola68032 inst) {
   m_instMotorola68032 = inst;
  }
  
  public void init() {
   initSupportedStepWedgeColors();
   initSupportedStripTypes();
   initSupportedNumOfStripPatches();
  }
  
  /**
   * Any failure while parsing the reply is rethrown as InstrumentSendAndReceiveException, so it
   * reaches the same broadcast-and-rethrow handler as transport errors.
   * InstrumentStatusCodeException propagates without a broadcast.
   */
  public void queryCurrentStrip() throws InstrumentSendAndReceiveException,InstrumentStatusCodeException,InstrumentTimeoutException
  {     
    try {
      int iTimeout = m_instMotorola68032.calcTimeout(50);
      // The command comes from getQueryStripCmd() rather than the field, so a subclass override
      // supplies its own query text.
      InstrumentResponse instResponse = m_instMotorola68032.sendAndReceive(getQueryStripCmd(),iTimeout);    
      try {
       parseQueryStripResponse(instResponse.m_strResponse);
      }
      catch (Exception e) {
       throw new InstrumentSendAndReceiveException();
      }
    }
    catch (InstrumentSendAndReceiveException e) { SourceCode sc = new SourceCode(); m_instMotorola68032.broadcastDriverError("An error occured attempting to query the instrument's reflectance strip configuration.",sc.getModuleName(),sc.getModuleLineNumber()); throw e; }
    catch (InstrumentTimeoutException e) { SourceCode sc = new SourceCode(); m_instMotorola68032.broadcastDriverError("A timeout error occured while attempting to query the instrument's reflectance strip configuration.",sc.getModuleName(),sc.getModuleLineNumber()); throw e; }            
  }

  /**
   * The reply is not parsed, so the current-value fields keep whatever the last query read until
   * queryCurrentStrip runs again.
   */
  public void setStrip(CmdOption cmdNumPatches,float fPatchWidth,float fGapWidth,CmdOption cmdStripType,CmdOption cmdStepWedgeColor) throws InstrumentSendAndReceiveException,InstrumentTimeoutException,InstrumentStatusCodeException
  {
    StringBuffer strbufCmd = buildCommonDefineStripCmd(cmdNumPatches,fPatchWidth,fGapWidth,cmdStripType,cmdStepWedgeColor);
    // The "%sDS" template puts "DS" after the payload. For example, "0100650002501" becomes
    // "0100650002501DS".
    String strCmd = new PrintfFormat(m_strDefineStripCmd).sprintf(strbufCmd.toString());
    
    try {
      int iTimeout = m_instMotorola68032.calcTimeout(30);
      m_instMotorola68032.sendAndReceive(strCmd,iTimeout);
    }
    catch (InstrumentSendAndReceiveException e) { SourceCode sc = new SourceCode(); m_instMotorola68032.broadcastDriverError("An error occured attempting to set the instrument's reflectance strip definition.",sc.getModuleName(),sc.getModuleLineNumber()); throw e; }
    catch (InstrumentTimeoutException e) { SourceCode sc = new SourceCode(); m_instMotorola68032.broadcastDriverError("A timeout error occured attempting to set the instrument's reflectance strip definition.",sc.getModuleName(),sc.getModuleLineNumber()); throw e; }    
  }

  /**
   * Builds the 13-character payload as 3 digits of patch count, 4 of patch width, 4 of gap width,
   * 1 strip type and 1 color. Example: 10 patches, 6.5, 0.25, Normal, Cyan gives
   * "010"+"0650"+"0025"+"0"+"1" = "0100650002501".
   */
  protected StringBuffer buildCommonDefineStripCmd(CmdOption cmdNumPatches,float fPatchWidth,float fGapWidth,CmdOption cmdStripType,CmdOption cmdStepWedgeColor) {
    StringBuffer strbufCmd = new StringBuffer();    
    strbufCmd.append( cmdNumPatches.getRciCmd() );
    // Widths are sent in hundredths, and the int cast drops any remaining fraction toward zero:
    // 6.5 becomes 650, which formats as "0650".
    strbufCmd.append( new PrintfFormat("%04d").sprintf((int)(fPatchWidth*100.0f)) );
    strbufCmd.append( new PrintfFormat("%04d").sprintf((int)(fGapWidth*100.0f)) );
    strbufCmd.append( cmdStripType.getRciCmd() );
    strbufCmd.append( cmdStepWedgeColor.getRciCmd() );    
    
    return strbufCmd;
  }

  protected void parseQueryStripResponse(String strResponse) throws InstrumentSendAndReceiveException {

    // Checking the exact length first keeps the fixed-offset substring calls below within range.
    if (!validateResponseLength(strResponse))
    {
      throw new InstrumentSendAndReceiveException();
    }
    
    try {
    
      parseCommonResponse(strResponse);
    
      //step wedge color
      String strStepWedgeColor = strResponse.substring(12);
      // The color code is everything from position 12 on. If no option matches,
      // m_objStepWedgeColor keeps its previous value.
      for (int n=0; n<m_objStepWedgeColorArray.length; n++)
      {
        if ( strStepWedgeColor.equals( ((CmdOption)m_objStepWedgeColorArray[n]).getRciCmd() ) )
        {
          m_objStepWedgeColor = m_objStepWedgeColorArray[n];
          break;
        }
      }
    }
    catch (Exception e) {
     // This also catches NumberFormatException from the digit fields and the NullPointerException
     // raised when init() has not filled the tables.
     throw new InstrumentSendAndReceiveException();
    }
  }
  
  /**
   * Decodes characters 0 to 11, which are shared with the transmission reply. An option with no
   * matching code leaves its field unchanged.
   */
  protected void parseCommonResponse(String strResponse) {    
      
    //query EEE
    String strEEE = strResponse.substring(0,3);    
    strEEE.trim();
    // Each option's string is turned back into a number and padded to three digits, so a reply of
    // "010" selects the option for 10.
    for (int n=0; n<m_objNumOfStripPatchesArray.length; n++)
    {
      PrintfFormat p = new PrintfFormat("%03d");
      String strPatch = p.sprintf(Integer.parseInt(m_objNumOfStripPatchesArray[n].toString()));
      if ( strEEE.equals( strPatch ) )
      {
        m_objNumOfStripPatches = m_objNumOfStripPatchesArray[n];
        break;
      }
    }
    
    //query DDDD
    String strDDDDIntegerPart = strResponse.substring(3,5);
    m_fPatchWidth = Integer.parseInt( strDDDDIntegerPart );
    String strDDDDFractionalPart = strResponse.substring(5,7);
    // Two integer digits plus two hundredths digits: "0650" gives 6 + 50/100 = 6.5.
    m_fPatchWidth += Integer.parseInt( strDDDDFractionalPart ) / 100.0f;

    //query CCCC
    String strCCCCIntegerPart = strResponse.substring(7,9);
    m_fGapWidth = Integer.parseInt( strCCCCIntegerPart );
    String strCCCCFractionalPart = strResponse.substring(9,11);
    // Decoded the same way as the patch width: "0025" gives 0 + 25/100 = 0.25.
    m_fGapWidth += Integer.parseInt( strCCCCFractionalPart ) / 100.0f;
    
    // Character 11 holds the single-character strip type code.
    String strStripType = strResponse.substring(11,12);
    for (int n=0; n<m_objStripTypeArray.length; n++)
    {
      if ( strStripType.equals( ((CmdOption)m_objStripTypeArray[n]).getRciCmd() ) )
      {
        m_objStripType = m_objStripTypeArray[n];
        break;
      }
    }
  }

  /**
   * 13 is the payload length without the "DS" suffix. Because this method is private, the
   * subclass's parse uses its own length check instead of this one.
   */
  private boolean validateResponseLength(String strResponse)
  {     
   	if (strResponse != null && strResponse.length() == 13)
      return true;
    
    return false;
  }
  
  /**
   * The codes are the single characters "0" to "8", matching the one color character in the reply
   * and in the payload.
   */
  private void initSupportedStepWedgeColors() {
    
    ArrayList list = new ArrayList(9);
    
    list.add( new CmdOption("Black","0") );
    list.add( new CmdOption("Cyan","1") );
    list.add( new CmdOption("Magenta","2") );
    list.add( new CmdOption("Yellow","3") );
    list.add( new CmdOption("Red","4") );
    list.add( new CmdOption("Green","5") );
    list.add( new CmdOption("Blue","6") );
    list.add( new CmdOption("Orange","7") );
    list.add( new CmdOption("Auto","8") );

    m_objStepWedgeColorArray = list.toArray();
  }
  
  public Object[] getSupportedStepWedgeColors() {
    return m_objStepWedgeColorArray;
  }
  
  public Object getCurrentStepWedgeColor() {
    return m_objStepWedgeColor;
  }
  
  public Object getCurrentStripType() {
    return m_objStripType;
  }
  
  public float getCurrentGapWidth() {
    return m_fGapWidth;
  }
  
  public float getCurrentPatchWidth() {
    return m_fPatchWidth;
  }    
  
  public Object getCurrentNumOfStripPatches() {
    return m_objNumOfStripPatches;
  }    
  
  private void initSupportedStripTypes() {
    
    ArrayList list = new ArrayList(2);
    
    list.add( new CmdOption("Normal", "0") );
    list.add( new CmdOption("Step Wedge", "1") );
    
    m_objStripTypeArray = list.toArray();
  }
  
  public Object[] getSupportedStripTypes() {
    return m_objStripTypeArray;
  }
  
  /**
   * Display names are plain numbers, while RCI codes are zero-padded to three digits. Those codes
   * are what buildCommonDefineStripCmd appends and what the reply's first three characters are
   * compared against.
   */
  private void initSupportedNumOfStripPatches() {
    
    ArrayList list = new ArrayList(100);
    
    PrintfFormat stringFormater = new PrintfFormat("%d");
    PrintfFormat rciFormater = new PrintfFormat("%03d");
    for (int n=1; n<=100; n++) {
      String str = stringFormater.sprintf(n);
      String strRci = rciFormater.sprintf(n);
      list.add( new CmdOption(str,strRci) );
    }
    
    m_objNumOfStripPatchesArray = list.toArray();
  }
  
  public Object[] getSupportedNumOfStripPatches() {
    return m_objNumOfStripPatchesArray;
  }
  
  public String getQueryStripCmd() {
   return m_strQueryStripCmd;
  }
  
 
  //patch width
  protected float m_fPatchWidth = 0.0f;
  //gap width
  protected float m_fGapWidth = 0.0f;
  //number of patches in strip
  protected Object m_objNumOfStripPatches = null;
  //strip type normal or step wedge
  protected Object m_objStripType = null;
  //step wedge color
  protected Object m_objStepWedgeColor = null;
  

  /**
   * These tables are null until init() runs, so the getSupported getters return null before then.
   */
  protected Object[] m_objStepWedgeColorArray = null;
  protected Object[] m_objStripTypeArray = null;
  protected Object[] m_objNumOfStripPatchesArray = null;
  
  /**
   * The subclass declares its own field and overrides getQueryStripCmd. Code here that reads this
   * field directly would still see "DS".
   */
  protected String m_strQueryStripCmd = "DS";  
  protected String m_strDefineStripCmd = "%sDS";
  
  protected InstrumentMotorola68032 m_instMotorola68032 = null;  
}

package com.fendador.xdsiii.instrument.motorola68032;

import com.fendador.awt.FileUtility;
import com.fendador.util.AppProperties;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.CalRefLoader;
import com.fendador.xdsiii.instrument.IInstrumentCalibration;

import java.util.logging.Logger;

import javax.swing.JFrame;

/**
* Loads calibration reference data from an XRC file onto a 68032 instrument.
*
*/
public class Motorola68032CalRefLoader extends CalRefLoader {

  protected XRCData m_XrcData;


  public Motorola68032CalRefLoader() {
  }

  
  /**
  * doGetCalRef
  *
  * @param IInstrumentCalibration The instrument that is being calibrated.
  * @param JFrame The parent gui frame.
  * @return boolean If successul return true, else return false.
  */
  public boolean doGetCalRef(IInstrumentCalibration inst, JFrame frmParent) {

    m_XrcData = getXRCDataFromFile((InstrumentMotorola68032)inst,frmParent);
    if (m_XrcData == null) return false;

    return true;
  }

  
  /**
  * doLoadNewCalRef
  *
  * @param IInstrumentCalibration The instrument that is being calibrated.
  * @param JFrame The parent gui frame.
  * @return boolean If successul return true, else return false.
  */
  public boolean doLoadNewCalRef(IInstrumentCalibration inst, JFrame frmParent) {
    return doNewCalRefls(m_XrcData,(InstrumentMotorola68032)inst);
  }

                  
  //Motorola68032CalRefLoader
  
  /**
  * getXrcSpec
  *
  * @param frmParent JFrame parent of the file dialog box
  * @return String Specification of the XRC file
  */
  protected String getXrcSpec(JFrame frmParent){

    // try to get the appropriate directory
    AppProperties.load();
    String strDefault = AppProperties.getStringProperty("CalRefSpecKey");
    if (strDefault == null || strDefault.length() <= 0) {
        strDefault = Utility.getAppPath();
    }

    // Open dialog for specification of the XRC file
    String strTemp = FileUtility.GimmeOrSavemeTheFile(frmParent,
                                                     "*.XRC", strDefault, true);
    
    // Maintain the directory location for the next time.
    AppProperties.setStringProperty("CalRefSpecKey", strTemp);
    AppProperties.save();
    
    return strTemp;
  }

  
  /**
  * getXRCDataFromFile
  *
  * @param InstrumentMotorola68032 instrument that receives error reports
  * @param JFrame frmParent parent of the file dialog box
  * @return XRCData XML calibration reference data, or null on failure
  */
  protected XRCData getXRCDataFromFile(InstrumentMotorola68032 inst,JFrame frmParent){
  
   XRCData xRCData = null;
   
   // File specification to open
   String strXrcSpec = getXrcSpec(frmParent);
   if (strXrcSpec.length() <= 0) return xRCData;
   
   try {
      XRCReader xrcReader = new XRCReader();
      xRCData = xrcReader.Read(strXrcSpec);
   }
   catch (Exception ex) {
      SourceCode sc = new SourceCode();
      inst.broadcastCriticalError(ex.getMessage(),sc.getModuleName(),sc.getModuleLineNumber());       
   }   
    
    return xRCData;
  }

  
  /**
  * prepareInstrumentForChanges
  *
  * @param InstrumentMotorola68032 instrument being targeted for calibration reference changes
  * @return boolean True if successful
  */
  protected boolean prepareInstrumentForChanges(InstrumentMotorola68032 inst){

    try {
      // Factory password level
      String strCmd = inst.getCmdFactoryPassword();    
      inst.sendAndReceive(strCmd, 300);
    }
    catch (Exception e) {
      SourceCode code = new SourceCode();
      inst.broadcastDriverError("Unable to set factory pw",code.getModuleName(),code.getModuleLineNumber());
      code = null;
      return false;
    }

    return true;
  }

  
  /**
  * restoreInstrumentToUserLevel
  *
  * @param InstrumentMotorola68032 instrument being targeted for calibration reference changes
  * @return boolean True if successful
  */
  protected boolean restoreInstrumentToUserLevel(InstrumentMotorola68032 inst){

    try {
      // User password level
      String strCmd = inst.getCmdUserPassword();    
      inst.sendAndReceive(strCmd, 300);
    }
    catch (Exception e) {
      SourceCode code = new SourceCode();
      inst.broadcastDriverError("Unable to set user pw",code.getModuleName(),code.getModuleLineNumber());       
      code = null;
      return false;
    }
    
    return true;
  }

  
  /**
  * setNewCalRefSN
  *
  * @param String CalSN calibration serial number from XRC file
  * @param InstrumentMotorola68032 targeted instrument
  * @return boolean True if successful
  */
  protected boolean setNewCalRefSN(String strCalSN, InstrumentMotorola68032 inst){

    // Send the calibration strip serial number
    try {
      String strCmd = inst.getQueryCalibrationStripSNCmd();
      strCmd = strCalSN + strCmd;
      inst.sendAndReceive(strCmd, 300);
      }
    catch (Exception e) {
      SourceCode code = new SourceCode();
      inst.broadcastDriverError("Cal_Ref_SN_Failed",code.getModuleName(),code.getModuleLineNumber());
      code = null;
      return false;
    }
    
    return true;
  }

  
  /**
  * setNewWhiteCalRefs
  *
  * @param float[] fCalPlackRefls Array of floats (Number of wavelengths)
  * @param InstrumentMotorola68032 targeted instrument
  * @return boolean True if successful
  */
  protected boolean setNewWhiteCalRefs(float[] fCalPlackRefls, InstrumentMotorola68032 inst){

    try {
      int iWaveLength = 390;
      
      for (int iRefl = 0; iRefl < fCalPlackRefls.length; iRefl++) { 
        String strCmd = Float.toString(fCalPlackRefls[iRefl]);
        strCmd += Integer.toString(iWaveLength); 
        strCmd += inst.getCmdLoadReflectances();
        inst.sendAndReceive(strCmd, 500);
        iWaveLength+=10;
      }
    }
    catch (Exception e) {
      SourceCode code = new SourceCode();
      inst.broadcastDriverError("Unable_to_set_new_cal_refls",code.getModuleName(),code.getModuleLineNumber()); code = null;
      return false;
    }

    return true;
  }


  /**
  * calculateConstants
  *
  * @param InstrumentMotorola68032 targeted instrument
  * @return boolean True if successful
  */
  protected boolean calculateConstants(InstrumentMotorola68032 inst){

    // Calculate constants
    try {
      String strCmd = inst.getCmdCalculateConstants();
      inst.sendAndReceive(strCmd, 5000);
    }
    catch (Exception e) {
      SourceCode code = new SourceCode();
      inst.broadcastDriverError ("Unable_To_calculate_constants",code.getModuleName(),code.getModuleLineNumber());
      code = null;
      return false;
    }
    
    return true;
  }


  /**
  * writeChangesPermanantlyToFlash
  *
  * @param InstrumentMotorola68032 targeted instrument
  * @return boolean True if successful
  */
  protected boolean writeChangesPermanantlyToFlash(InstrumentMotorola68032 inst){

    // Make config permanent
    try {
      String strCmd = inst.getMakeConfigPermanentCmd();
      inst.sendAndReceive(strCmd, 2000);
    }
    catch (Exception e) {
      SourceCode code = new SourceCode();
      inst.broadcastDriverError ("Unable_To_save_changes_to_flash",code.getModuleName(),code.getModuleLineNumber());
      code = null;
      return false;
    }

    return true;
  }


  /**
  * doNewCalRefls API loads the calibration reference data onto the instrument.
  *
  * @param XRCData xRCData The XRC data to write to the instrument
  * @param InstrumentMotorola68032 targeted instrument
  * @return boolean True if successful
  */
  public boolean doNewCalRefls(XRCData xRCData, InstrumentMotorola68032 inst){

   if (xRCData == null) return false;
   if (prepareInstrumentForChanges(inst) == false) return false;
   if (setNewCalRefSN(xRCData.strCalSN,inst) == false) return false;  
   if (setNewWhiteCalRefs(xRCData.fCalPlackRefls,inst) == false) return false;
   if (calculateConstants(inst) == false) return false;
   if (writeChangesPermanantlyToFlash(inst) == false) return false;

   // Restore the user password level
   restoreInstrumentToUserLevel(inst);

   return true;
  }

  
  private static Logger logger = Logger.getLogger(Motorola68032CalRefLoader.class.getName());
}

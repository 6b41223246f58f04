package com.fendador.xdsiii.instrument.motorola68032;

import com.fendador.util.PrintfFormat;

/**
* Maps 68032 instrument status codes to error messages.
*
*/
public class Motorola68032ErrorManager {
  
  /**
  * Retrieves standard error based on error code
  * @param iStatusCode The status code error number
  * @return The standard error message for store in the resource file
  */
  public String getError(int iStatusCode){
   
    String strErrorMsg;
    
    try {
      InstrumentMotorola68032ResourceBundle res = new InstrumentMotorola68032ResourceBundle();      
      strErrorMsg = res.getString(new PrintfFormat("%02X").sprintf(iStatusCode));
    }
    catch (Exception e) {
      strErrorMsg = "Status Code: " + iStatusCode;
    }
    
    return strErrorMsg;
  }  
}

package com.fendador.xdsiii.instrument.dtp70;

import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.StringTokenizer;

//----------------------------------------------------------------------
/** The TXFormatter class provides convenience functions for parsing values
 * from TDL command strings and formatting values into TDL command strings.
 */
public class TXFormatter
{    
  //---------------------------------------------------------------------- 
  /** Take a string and return a double. If the parse fails, it returns 0.
   * @param str The string to parse
   * @return The parsed value. If the parse fails, it returns 0.0d
   */
  public static double parseDouble(String str)
  {
    try
    {
    	return Double.parseDouble(str);
    }
    catch(NumberFormatException e)
    {      
      e.printStackTrace();
      // A malformed string gives 0, which callers cannot tell apart from a real zero.
      return 0;
    }
  }//end parseDouble
  
  //---------------------------------------------------------------------- 
  /** Take a string and return an int. If the string is null or the parse fails, it returns 0.
   * @param str The string to parse
   * @return The parsed value. If the parse fails, it returns 0
   */
  public static int parseInt(String str)
  { 
    if(str == null)
    {
    	System.out.println("TXFormatter::parseInt:string was null, defaulting to 0");
    	return 0;
    }//end
    
    try
    {
    	// Reads base 10 only, so a hex string such as "0a" fails and gives 0.
    	return Integer.parseInt(str);
    }
    catch(NumberFormatException e)
    {
    	e.printStackTrace();
      return 0;
    }//end try/catch                          
  }//end parseInt
  
  //----------------------------------------------------------------------
  /** Returns the parameter <CODE>str</CODE> as a string.
   * @param str the string to parse
   * @return <CODE>str</CODE> 
   */
  public static String parseString(String str)
  {
    return str;
  }//end parseString
  
  //----------------------------------------------------------------------
  /** Takes a list of values separated by <CODE>sep</CODE> and converts them
   * to a rectangle. The list of values must have the form (top,left,height,width), 
   * i.e. the rectangle must be speficied in the same order it appears in the 
   * <A Name="Location">location</A> field of a sheet.
   * @param str The string to convert to a Rectangle
   * @param sep A delimiter that separates the elements of <CODE>str</CODE>
   * @return A Rectangle representing the value. If the string cannot be parsed,
   * it returns a 0-dimension Rectangle at (0,0)
   */    
  public static Rectangle2D parseRectangle(String str, String sep)
  {
    // A null str makes the tokenizer throw, and that is caught below, so null also yields the zero
    // rectangle, as do fewer than four values or a non-numeric value.
    try
    {
      StringTokenizer tok = new StringTokenizer(str,sep);
        
      String[] strVals = new String[4];      
      
      int i = 0;
      while(tok.hasMoreTokens())
      {
    	// Tokens that are only whitespace are trimmed to empty and skipped, so they do not use up
    	// one of the four slots.
    	String tmp = tok.nextToken().trim();
		if("".equals(tmp))
		{
			continue;
		}//end
	    strVals[i] = tmp;
        // Stops once four values are stored, so any tokens after the fourth are ignored.
        if(++i > 3)
        	break;
      }//end while
      
      if(i < 4)
      {
        throw new Exception("Only parsed " + i + " values.");
      }//end
      
      // The input order is top, left, height, width, so index 0 is y and index 1 is x, while
      // Rectangle2D takes x, y, width, height.
      String w = strVals[3];
      String h = strVals[2];
      String x = strVals[1];
      String y = strVals[0];
      
      return new Rectangle2D.Double(Double.parseDouble(x), Double.parseDouble(y),
                                  Double.parseDouble(w), Double.parseDouble(h));      
    }//end
    catch(Exception e)
    {
      e.printStackTrace();
      return new Rectangle2D.Double(0,0,0,0);
    }//end                                                                     
  }//end parseRectangle
 
  //----------------------------------------------------------------------
  /**Returns an valid tdl string representation of the parameter int
   * @param index the int to format
   * @return A two-digit hex representation of <CODE>index</CODE>; values that
   * need more than two digits become &quot;FF&quot;
   */
  public static String formatInt(int index)
  {
    // Hex letters come out lowercase, e.g. 10 gives "0a". A negative int becomes eight hex digits
    // and so becomes "FF".
    String s =  Integer.toHexString(index);
    if(s.length() > 2){
    	System.out.println("TXFormatter::formatInt() number too big, setting to 0xFF");
    	s = "FF";
    }//end
    if(s.length()==1){
    	s = "0" + s;
    }//end
    return s;
  }//end formatInt
  
  //----------------------------------------------------------------------
  /**Returns an valid tdl string representation of the parameter
   * @param index the int to format
   * @return A formatted index
   */
  public static String formatIndex(int index)
  {
    return formatInt(index);
  }//end formatIndex

  //----------------------------------------------------------------------
  /**Returns an valid tdl string representation of the parameter
   * @param d the double to format
   * @return A String representation of <CODE>d</CODE> in the form &quot;000.000&quot;
   */
  public static String formatDouble(double d)
  {
    // Locale.US keeps '.' as the decimal separator whatever the default locale is. The zeros set
    // minimum digits only, e.g. 45.456 gives "045.456" and 1234.5 gives "1234.500".
    DecimalFormat format = new DecimalFormat("000.000", new DecimalFormatSymbols(Locale.US));
    return format.format(d);                       
  }//end formatDouble
  
  //----------------------------------------------------------------------  
  public static String formatString(String s)
  {
    return s;
  }//end formatString
  
  //----------------------------------------------------------------------
  /**Returns an valid tdl string representation of the parameter
   * @param rect A rectangle
   * @return The formatted width, height, x and y of <CODE>rect</CODE>, concatenated
   * in that order. Note that the order matters.
   */
  public static String formatRectangle(Rectangle2D rect)
  {    
    // Values are joined with no separator, so each field is seven characters wide only for values
    // from 0 up to 1000, e.g. (x=1,y=2,w=3,h=4) gives "003.000004.000001.000002.000".
    return
      formatDouble(rect.getWidth()) +
      formatDouble(rect.getHeight()) +
      formatDouble(rect.getX()) +
      formatDouble(rect.getY());
  }//end
  
  //----------------------------------------------------------------------

  /**Returns the parameter unchanged
   * @param str the measurement string
   * @return <CODE>str</CODE>
   */
  public static String parseMeasurement(String str)
  {    
    return str;
  }//end parseMeasurement
  
  //----------------------------------------------------------------------
  public static void main(String[] args) throws Exception
  {
    System.out.println("HERE:" + formatDouble(45.456));
  }

}//end class

package com.fendador.util;

/**
 * Get the file name and and line number from whence the method that
 * instantiates me was called from. 
 * <br><br>
 * <p>
 * For example, let's say that you have a method called foo that is defined 
 * on line 200 of file Blah.java:
 * <br><br><code>
 * 200 &nbsp;&nbsp;&nbsp;&nbsp;void foo(){SourceCode sc = new SourceCode();}
 * </code><br><br>
 * Then getModuleName() returns "Blah.java" and getModuleLineNumber() returns 200
 */
public class SourceCode
{
	public static void main(String[] args)
	{
                // FOR TESTING ONLY!
		SourceCode sc = new SourceCode();
		sc.getModuleName();
		sc.getModuleLineNumber();
	}

    /////////////////////////////////////////////////////////////
    // Constructors
    public SourceCode()
    {
		// Parse name and line number of calling code from stack trace
		try
		{
			String strCallLocation = Debug.getCallLocation(2);
			
			int iStart = strCallLocation.indexOf('(');
			int iEnd = strCallLocation.indexOf(')');
			if (iStart > -1 && iEnd > iStart)
			{
				String strNameAndLineNumber =
					strCallLocation.substring(iStart + 1, iEnd);
				
				int iColon =
					strNameAndLineNumber.indexOf(':');
				
				m_strModuleName =
					strNameAndLineNumber.substring(0, iColon);
				
				m_iModuleLineNumber =
					Integer.parseInt
					(strNameAndLineNumber.substring(iColon+1));
			}
		}
		// Ignore any exception for now
		catch (Exception e)
		{
		}
    }

    ///////////////////////////////////////////////////////////////////
    // Public methods
    public String getModuleName()
    {
        return m_strModuleName;
    }

    public int getModuleLineNumber()
    {
        return m_iModuleLineNumber;
    }

    ///////////////////////////////////////////////////////////////////
    // Data members
	private String m_strModuleName = "";
	private int m_iModuleLineNumber = 0;
}

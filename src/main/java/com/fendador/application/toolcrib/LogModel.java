package com.fendador.application.toolcrib;

import com.fendador.application.toolcrib.i18n.ToolCribBundle;
import com.fendador.util.Ctype;
import com.fendador.util.PrintfFormat;
import com.fendador.util.Utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;
import javax.swing.text.Style;

/**
 * This class acts as the model for presentation of log data in a JTextComponent.
 * This class is not thread safe.
 */
public class LogModel
	{
	/** The document holding the log's text. */
	protected Document m_LogDocument;

	/**
	 * This exception is thrown whenever an error resulting from this model occurs.
	 */
	public static class ModelException extends Exception
		{
	    private String m_strGenericMsg;
	    private String m_strDetailedMSg;
	
        public ModelException()
        	{
        	}
        	
        public ModelException(String strGenericMsg, String strDetailedMsg)
        	{
            super(strGenericMsg + " " + strDetailedMsg);
            m_strGenericMsg = strGenericMsg;
            m_strDetailedMSg = strDetailedMsg;
        	}

        public String getGenericMsg()
        	{
        	return(m_strGenericMsg);
        	}

        public String getDetailedMsg()
        	{
        	return(m_strDetailedMSg);
        	}
		}
		
	public LogModel()
		{
		m_LogDocument = new PlainDocument();
		}
    
	public Document getlogDocument()
		{
        return(m_LogDocument);
        }
    
    public void clearLog()
    	{
        try
        	{
            m_LogDocument.remove(0, m_LogDocument.getLength());
            }
            
        catch(BadLocationException ex)
        	{
            ex.printStackTrace();
            }
        }
 
    public boolean needNewlineForCommand()
    	{
    	boolean bAnswer = true;
        try
        	{
            int len = m_LogDocument.getLength();
            char lastChar = m_LogDocument.getText(len-1, 1).charAt(0);
            switch (lastChar)
            	{
                case '\n':
                case '\r':
                    bAnswer = false;
                    break;
                // default is true; see initialization
                }
            }
            
        catch(BadLocationException ex)
        	{
        	bAnswer = false;
            }
            
        return(bAnswer);
        }
        
   /**
    * 
    * @param text - Text string to add
    * @param style - Style to apply
    * @throws ModelException
    */
    void insertLog(String text,Style style) throws ModelException
    	{
    	try
    		{
    		int iBeginStringOffset = m_LogDocument.getLength();
    		text.length();	// a null string is rejected here
            m_LogDocument.insertString(iBeginStringOffset,text,style);
            }
            
        catch(BadLocationException e)
        	{
            e.printStackTrace();
            }
        }

	public void insertCrlf() throws ModelException
		{
        if (Utility.isMac())
        	{
        	insertLog("\n", null);
        	}
        	
        else
        	{
        	insertLog("\r\n", null);
        	}
        }

    public void savelog(String strSpec) throws ModelException
    	{
        if (strSpec.length() > 0)
        	{
			try
				{
		        File         file     = new File  (strSpec);
		        String       filespec = file.getCanonicalPath();
				String 	     filename = file.getName();
				int          dotIndex = filename.indexOf('.');
				
				if(dotIndex == -1)                  filespec = filespec + ".log";
				PrintWriter  out      = new PrintWriter(new BufferedWriter(new FileWriter(filespec)),true);
				out.print(getText());
				out.flush();
				out.close();
                }
                
            catch(Exception e)
				{
				e.printStackTrace();
				ToolCribBundle strings = new ToolCribBundle(PnlCommLogAndErrors.TOOLCRIB_COMMLOG_STRINGS);
				throw new ModelException(strings.getString("logmodel.error.savelog"), e.getMessage());
                }
            }
        }

    /**
     * @return - Log contents
     * @throws ModelException
     */
    protected String getText() throws ModelException
    	{
    	String strLog = null;
        Segment seg =  new Segment();
        
        try
        	{
            m_LogDocument.getText(0,m_LogDocument.getLength(),seg);
            strLog = seg.toString(); 
            }
            
        catch(BadLocationException e)
        	{
            e.printStackTrace();
            ToolCribBundle strings = new ToolCribBundle(PnlCommLogAndErrors.TOOLCRIB_COMMLOG_STRINGS);
            throw new ModelException(strings.getString("logmodel.error.gettext"), e.getMessage());
            }
            
        return(strLog);
        }

	public void addString(String inString,Style style) throws ModelException
		{
		insertLog(inString, style);
		}
		
	/**
	 * add printable string 
	 */
	public synchronized void addPrintableString(String inString,Style style) throws ModelException
		{
        StringBuffer inBuffer = new StringBuffer(inString);
        int InLen             = inBuffer.length();
        boolean addCrLfNextTime = false;
        char nextChar;

        for (int n = 0; n < InLen; n++)
        	{
            char inChar = inBuffer.charAt(n);
            if(Ctype.isprint((byte)inChar))
            	{
                insertLog(String.valueOf(inChar),style);
                }

            else
            	{
		        String strNonPrintables = new PrintfFormat("[%02X]").sprintf(inChar);
		        insertLog(strNonPrintables,style);

				// if this is a second "windows new line" char ignore it
				// else do an IDC_NEWLINE_IN_TERMINAL
				// if this is a is a carrage return
				// check to see if there is another chart and
				// if it is a linefeed then wait for the newline char
				// no cr (means Unix).
				if (inChar == '\r')
					{
					// if this is the last char or the next char is not a
					// newline char the set the newline flag to perform
					// an new line after the current line insertion
					nextChar = ' ';
					boolean isLastChar = n == (InLen-1);

                    if (!isLastChar)  nextChar = inBuffer.charAt(n+1);

	    		    if  (isLastChar)  insertCrlf();

					// if an line feed is coming then set a flag
					// to do a new line after it

		    		else if (nextChar == '\n')     addCrLfNextTime = true;
					else                           insertCrlf();
					}

				// else if the last char was a cr and this char is
				// a line feed then perform a new line after insertion

			    else if (addCrLfNextTime && inChar =='\n')
					{
					insertCrlf();
					addCrLfNextTime = false;
			        }
                }
            }
        }
	}

package com.fendador.xdsiii.instrument.dtp20;

import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.DeviceErrorManager;

/**
 * Encapsulate the error text, error source module and line number of
 * an occurring DTP20 instrument application error.
 */
public class ErrorMessage {
	String m_message;		// the error message
	SourceCode m_sourceCode;	// where the error came from
        int m_statusCode;               // error code from the instrument
	/**
	 * Constructor
	 */
	public ErrorMessage(
		String message,		// the error message
		SourceCode sourceCode,	// where the error came from
                int statusCode  // error code from the instrument
		)
	{
		m_message = message;
		m_sourceCode = sourceCode;
                m_statusCode = statusCode;
	}

	/**
	 * Get the error message contained by this object (e.g. "No instrument connected").
	 * Status code is -not- appended.
	 */
	public String getMessage() { return m_message; }

        /**
         * Get the full message text, appending the DTP20 error text
         * (user friendly text of m_statusCode) if m_statusCode > -1.
         */
        public String getMessageWithStatusCode() {
            String str = m_message;
            if(m_statusCode > -1) {
                str += ": " + (new DeviceErrorManager(new InstrumentDTP20ResourceBundle(), null)).getError(m_statusCode);
            }

		return str;
        }

	/**
	 * Get a copy of the source code tracking data for the error
	 */
	public SourceCode getSourceCode() { return m_sourceCode; }

        /**
         * Return the internal status code, value will be -1 if not set
         */
        public int getStatusCode() { return m_statusCode; }

	/**
	 * Get a string representation of the object -
         * Return the message with the status code included (via getMessageWithStatusCode()),                                                                                
         * plus any source code info.
	 */
	public String toString()
	{
		String str = getMessageWithStatusCode();
		if (m_sourceCode != null) {
			str += " (" + m_sourceCode.getModuleName() + ":" + 
				m_sourceCode.getModuleLineNumber() + ")";
		}		
		return str;
	}

}	// public class ErrorMessage

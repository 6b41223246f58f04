package com.fendador.xdsiii.instrument;

import com.fendador.util.PrintfFormat;
import com.fendador.xdsiii.ErrorEvent;
import com.fendador.xdsiii.IErrorListener;
import com.fendador.xdsiii.XdsIIIErrorManager;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p>InstrumentErrorManager is an error manager for the instrument parsing classes.
 * This class allows the error information to retrieved using a readable string
 * representation.</p>
 *
 * <p>The error information is generated from the XDSIII Driver when
 * a message is received that contains an error field that is not 0 (no error).</p>
 *
 * @see Instrument
 */
public class InstrumentErrorManager implements IErrorListener {
    public InstrumentErrorManager(Instrument inst) {
        m_inst = inst;
        m_strbufError = new StringBuffer("Instrument Error: ");
    }

    public boolean onError(ErrorEvent errorEvent) {
        //Sanity Check...Is this an XDSIII Error?  It's possible to use this on a different kind of instrument.
        if ((errorEvent.getId() > 990) && (errorEvent.getId() < 65536)) {
            System.out.println("Instrument received an invalid error.  The ID is not an XDSIII error.");
            return false;
        }

        //Get the error from the XDSIII Driver Error Mgr
        m_iId = errorEvent.getId();
        m_iSubClass = errorEvent.getSubClass();
        //get the module name and line number where the error occurred
        m_strModuleName = errorEvent.getModuleName();
        m_iModuleLineNumber = errorEvent.getModuleLineNumber();

        return false;
    }

    //Register for errors with the given instrument
    public void register() {
        m_inst.addErrorListener(this, true);
    }

    //Unregister w/the instrument
    public void unregister() {
        m_inst.removeErrorListener(this);
    }

    //Set the values needed to correctly format error messages
    public void setDataValues(Object[] objectArray) {
        m_objectArray = objectArray;
    }

    //Retrieves the error from the Instrument resource file given a key.
    public String getError(String strKey) {
        StringBuffer strbuf = null;
        try {
            strbuf = new StringBuffer(m_strbufError.toString());
            /*Get the key*/
            ResourceBundle rb = ResourceBundle.getBundle("com.fendador.xdsiii.instrument.Instrument");
            String strFormatString = rb.getString(strKey);
            /*Build the Error string*/

            //If there is format information then apply it
            if (m_objectArray == null) {
                strbuf.append(strFormatString);
            } else {
                PrintfFormat pf = new PrintfFormat(strFormatString);
                strbuf.append(pf.sprintf(m_objectArray));
            }

            //Additional information for parsing errors
            strbuf.append('\n');
            strbuf.append("[ ");
            if ((m_iId > -1) && (m_iSubClass > -1)) {
                XdsIIIErrorManager xdsErrorManager = new XdsIIIErrorManager();
                strbuf.append(xdsErrorManager.getError(m_iId, m_iSubClass));
            }
            strbuf.append(" ]");
        } catch (MissingResourceException missingResource) {
            strbuf.append("Key = ");
            strbuf.append(strKey);
            strbuf.append('\n');
        } finally {
            //Whatever happened, return what has been built so far
            return strbuf.toString();
        }

    }

    //Get the name of the module that the exception was thrown for
    public int getModuleLineNumber() {
        return m_iModuleLineNumber;
    }

    //Get the name of the module that the exception was thrown for
    public String getModuleName() {
        return m_strModuleName;
    }

    /*Private Class members*/
    //String to hold the error
    private StringBuffer m_strbufError = null;
    private Instrument m_inst = null;
    private Object[] m_objectArray = null;
    private int m_iId = -1;
    private int m_iSubClass = -1;
    private String m_strModuleName = null;
    private int m_iModuleLineNumber;

}

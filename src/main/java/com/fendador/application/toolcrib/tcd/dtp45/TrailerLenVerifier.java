package com.fendador.application.toolcrib.tcd.dtp45;

import com.fendador.swing.LocalizedNumberJTextField;
import com.fendador.util.PrintfFormat;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.dtp45.InstrumentDTP45;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

class TrailerLenVerifier extends InputVerifier {
    InstrumentDTP45 m_inst = null;

    public TrailerLenVerifier(InstrumentDTP45 inst) {
        m_inst = inst;
    }

    public boolean verify(JComponent input) {
        LocalizedNumberJTextField txtTrailerLen = (LocalizedNumberJTextField) input;
        try {
            String strText = txtTrailerLen.getLocalizedNumber();             // get text from the input field
            int iLen = Integer.parseInt(strText);       // if not correct number format or out of range, then NumberFormatException
            if (iLen < 0 || iLen > 9999) {
                throw (new NumberFormatException());
            }
            PrintfFormat p = new PrintfFormat("%04d");
            strText = p.sprintf(iLen);
            txtTrailerLen.setText(strText);       // update input field with correct value
            return true;
        } catch (NumberFormatException ex) {}   // not a valid number fomat, try again

        SourceCode sc = new SourceCode();
        m_inst.broadcastCriticalError("Please enter a whole number for Trailer Length value and should be betwwen 0 and 9999 mm.", sc.getModuleName(), sc.getModuleLineNumber());
        txtTrailerLen.selectAll();
        return false;
    }
}

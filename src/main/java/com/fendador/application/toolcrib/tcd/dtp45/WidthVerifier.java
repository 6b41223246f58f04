/*
 * Checks a Swing number field that holds a width. The localized text is parsed, must lie within
 * the limits given at construction, and is written back in a fixed format. Otherwise the
 * instrument broadcasts a critical error naming the range, and the text is selected for re-entry.
 */
package com.fendador.application.toolcrib.tcd.dtp45;

import com.fendador.swing.LocalizedNumberJTextField;
import com.fendador.util.PrintfFormat;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.dtp45.InstrumentDTP45;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

class WidthVerifier extends InputVerifier {
    InstrumentDTP45 m_inst = null;
    float m_fLowerLimit = 0;
    float m_fUpperLimit = 0;

    public WidthVerifier(InstrumentDTP45 inst, float fLowerLimit, float fUpperLimit) {
        m_inst = inst;
        m_fLowerLimit = fLowerLimit;
        m_fUpperLimit = fUpperLimit;
    }

    public boolean verify(JComponent input) {
        LocalizedNumberJTextField txtPatchWidth = (LocalizedNumberJTextField) input;
        try {
            String strText = txtPatchWidth.getLocalizedNumber();             // get text for the input field
            System.out.println("strText = " + strText + " Adresse Object = " + input.hashCode()); //DEBUG

            float fPatchWidth = Float.parseFloat(strText);                        // if not correct number format or out of range, then NumberFormatException
            // Both limits are inclusive, and a NaN result fails both comparisons, so it is
            // rejected. With limits 1 and 10, 10.0 passes and 10.01 is thrown.
            if (!(fPatchWidth <= m_fUpperLimit && fPatchWidth >= m_fLowerLimit)) {
                throw (new NumberFormatException());
            }
            // Two decimals, zero-padded to five characters including the point, so 3.5 becomes
            // "03.50".
            PrintfFormat p = new PrintfFormat("%05.2f");
            strText = p.sprintf(fPatchWidth);
            txtPatchWidth.setText(strText);       // update input field with correct value

            return true;
        } catch (NumberFormatException ex) {}   // not a valid number fomat, try again

        SourceCode sc = new SourceCode();
        m_inst.broadcastCriticalError(new StringBuffer().append("Please enter a width value between ").append(Float.toString(m_fLowerLimit)).append(" and ").append(Float.toString(m_fUpperLimit)).append(" mm.").toString(), sc.getModuleName(), sc.getModuleLineNumber());
        txtPatchWidth.selectAll();
        // With false, the standard InputVerifier handling keeps focus in the field until a valid
        // width is entered.
        return false;
    }
}

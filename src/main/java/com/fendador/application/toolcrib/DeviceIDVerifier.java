/*
 * Checks that a text field holds a whole number. When it does not, it shows a localized error
 * through ErrorDisplayer, selects the field's text and returns false, so Swing keeps focus in the
 * field.
 */
package com.fendador.application.toolcrib;

import com.fendador.application.toolcrib.i18n.ToolCribBundle;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class DeviceIDVerifier extends InputVerifier
{
    JFrame m_frmParent = null;

    public DeviceIDVerifier(JFrame frmParent)
    {
        m_frmParent = frmParent;
    }

    public boolean verify(JComponent input)
    {
        // The cast throws ClassCastException if this verifier is set on anything other than a
        // JTextField.
        JTextField txtDeviceId = (JTextField) input;
        
        try
        {
            String  strText = txtDeviceId.getText();
            
            strText = strText.trim();
            
            // Only parsing is tested and the value is dropped: " 42 " passes after trimming, while
            // "", "4x" or "3000000000" (past int range) throw and fail.
            Integer.parseInt(strText);
        }
        catch(NumberFormatException ex)
        {
            ToolCribBundle strings = new ToolCribBundle("com.fendador.application.toolcrib.i18n.toolcrib_connection");
            
            ErrorDisplayer errorDisplayer = new ErrorDisplayer(m_frmParent);
            
            errorDisplayer.showMessageDialog(strings.getString("deviceid.error.input"));
            
            txtDeviceId.selectAll();
            
            return false;
        }
            
        return true;
    }

}

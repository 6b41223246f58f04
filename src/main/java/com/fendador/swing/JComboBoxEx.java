package com.fendador.swing;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * The JComboBox of the ToolCrib panels.
 */
public class JComboBoxEx extends JComboBox
{
    public JComboBoxEx()
    {
    }

    public JComboBoxEx(ComboBoxModel model)
    {
        super(model);
    }
}

package com.fendador.swing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SortedComboBoxModelTest
{
    @Test
    public void itemsAreKeptInAscendingOrder()
    {
        SortedComboBoxModel model = new SortedComboBoxModel(new Object[] { "Tab", "CR", "Space" });
        model.addElement("Comma");
        model.addElement("Z");

        assertEquals("[CR, Comma, Space, Tab, Z]", items(model));
    }

    private static String items(SortedComboBoxModel model)
    {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < model.getSize(); i++)
        {
            s.append(i == 0 ? "[" : ", ").append(model.getElementAt(i));
        }
        return s.append("]").toString();
    }
}

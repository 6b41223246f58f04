package com.fendador.swing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SortedListModelTest
{
    @Test
    public void itemsAreKeptInAscendingOrder()
    {
        SortedListModel model = new SortedListModel();
        model.addElement("b");
        model.addElement("c");
        model.addElement("a");

        assertEquals("[a, b, c]", model.toString());
    }
}

package com.fendador.swing;

import javax.swing.DefaultListModel;

/**
 * A list model that keeps its Comparable items in ascending order.
 */
public class SortedListModel extends DefaultListModel
{
    public SortedListModel()
    {
    }

    /**
     * Inserts the item after the items that are not greater than it.
     */
    public void addElement(Object o)
    {
        int i = 0;
        while (i < getSize() && ((Comparable) getElementAt(i)).compareTo(o) <= 0)
        {
            i++;
        }
        insertElementAt(o, i);
    }
}

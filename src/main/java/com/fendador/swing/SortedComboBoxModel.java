package com.fendador.swing;

import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box model that keeps its Comparable items in ascending order.
 */
public class SortedComboBoxModel extends DefaultComboBoxModel
{
    public SortedComboBoxModel()
    {
    }

    public SortedComboBoxModel(Object[] items)
    {
        super(sorted(items));
    }

    private static Object[] sorted(Object[] items)
    {
        Object[] copy = (Object[]) items.clone();
        Arrays.sort(copy);
        return copy;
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
        if (i == getSize())
        {
            super.addElement(o);
        }
        else
        {
            insertElementAt(o, i);
        }
    }
}

package com.fendador.xdsiii.instrument.dtp94;

/**
 * This is a class used to represent and provide access to 3 strings which
 * label X,Y,Z or L,a,b, or other measurement spaces.
 */
public class LabelSet
{
    /** list of labels */
  String[] m_labels;

    /**
     * Constructor.
     *
     * @param label1 Label for dimension 1
     * @param label2 Label for dimension 2
     * @param label3 Label for dimension 3
     */
  public LabelSet(final String label1, final String label2, final String label3)
  {
    m_labels = new String[3];
    m_labels[0] = label1;
    m_labels[1] = label2;
    m_labels[2] = label3;
  }

    /**
     * This method returns the label at the given index.
     *
     * @param index Index of the label
     * @return String The label at index
     */
  public String get(int index)
  {
    return m_labels[index];
  }
}

package com.fendador.util;

/**
 * ComboPair class is a generic utility class for jComboBox.  ComboPair allows object for both
 * the actual data for the item and the label to be displayed.  This is usefull for selecting
 * things like time zones or any other type of data where a human readable label is not good enough
 * for selecting.
 *
 * To use ComboPair with a jComboBox, populate the jComboBox Model with each entry being a
 * unique Object of type ComboPair.
 *
 * To get the data that corresponds to the selected item of a jComboBox which is using the
 * ComboPair class, do the following.
 *
 * ComboPair cp = (ComboPair)jComboBox.getSelectedItem();
 * Object obj = cp.getValue();
 *
 * If a more specific type of object other than an Object is needed, the speciic type of object
 * can be stuffed into the Object directly and cast later.
 *
 * Defined in this class are methods, toString() which maps to the getLabelString() and equals() which
 * provides a method to compare two ComboPairs based on both the label and the value.
 */
public class ComboPair implements Comparable
{
    // data members
    protected Object m_objLabel = null;
    protected Object m_objValue = null;

    /**
     * Constructor for the object.
     * @param pLabel is the string for the label
     * @param pValue is the object that gets associated behind the label.
     */
    public ComboPair( Object pLabel, Object pValue) {
        m_objLabel = pLabel;
        m_objValue = pValue;
    }

    /**
     * Get the label of the object.  This is used as the value for the String Model
     * of the JComboBox.
     */
    public Object getLabel()
    {
        return m_objLabel;
    }

    /**
     * Get the value for the object.
     */
    public Object getValue()
    {
        return m_objValue;
    }

    /**
     * Get the lable of the object.
     * @return Returns the lable if not null, otherwise returns an empty string
     */
    public String getLabelString()
    {
    	if( m_objLabel == null )
    		return "";
    	return m_objLabel.toString();
    }

    /**
     * Get the valure of the object.
     * @return Returns the value if not null, otherwise returns an empty string
     */
    public String getValueString()
    {
    	if( m_objValue == null )
    		return "";
    	return m_objValue.toString();
    }
    
	/**
	 * Override of equals operator to compare based on the label and the value of the object
	 *
	 * @param o object to compare.
	 */
	public boolean equals(Object o) {
            if (o instanceof ComboPair) {
                return this.equals( (ComboPair)o );
            }

            return false;
	}
        
        /**
            Compares based on the label and the value of the pair
            @param obj the pair this to comare against
        */
        public boolean equals(ComboPair obj) {
            if (obj == this) {
                return true;
            }
            
            if (obj == null) {
                return false;
            }
            
            return (
                (
                    m_objLabel == obj.m_objLabel
                    || (m_objLabel != null && m_objLabel.equals(obj.m_objLabel))
                )
                && (
                    m_objValue == obj.m_objValue
                    || (m_objValue != null && m_objValue.equals(obj.m_objValue))
                )
            );
        }

	/**
	 * Override of hap code, uses the lable.
	 */
	public int hashCode() {
		if( m_objLabel != null )
			return m_objLabel.hashCode();
		return super.hashCode();
	}
	
    /**
	 * toString of the object (maps to getLabelString).
	 */
	 public String toString()
	 {
	 	 return getLabelString();
	 }

	/**
	 * Compares based on the label string
	 */
	 public int compareTo( Object o )
	 {
	 	if( o == null )
	 		return -1; // place it at the top of the list
	 	if( getLabelString() == null )
	 		return 1; // place at bottom since it is null
		return getLabelString().compareTo( o.toString() );
	 }


	
}

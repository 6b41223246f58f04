/*
 * Holds one selectable value of a ConfigOption: its numeric code, a display label and a reference
 * to the owning option. Equality and hashing use only the numeric code, and toRCICommand combines
 * that code with the owner's index.
 */
package com.fendador.application.toolcrib.tcd;

public class ConfigSetting
{

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o)
	{
		// Equality compares numerics only, so settings with the same numeric under different
		// options are equal.
		if ( (o instanceof ConfigSetting) && (o != null))
		{
			ConfigSetting other = (ConfigSetting)o;
			if (m_numeric != null)
				return m_numeric.equals(other.m_numeric);
		}
		return false;
	}
	
    /* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
    {
		if (m_numeric != null)
			return m_numeric.hashCode();
		else
			return super.hashCode();
    }	

    public void setOwner(ConfigOption pOwner)
	{
		m_owner = pOwner;
	}

	public ConfigOption getOwner()
	{
		return m_owner;
	}
	
	public void setLabel(String pLabel)
	{
		m_label = pLabel;
	}

	public String getLabel()
	{
		return m_label;
	}

	public void setNumeric(String pNumeric)
	{
		m_numeric = pNumeric;
	}

	public String getNumeric()
	{
		return m_numeric;
	}
    
    /* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
        // A null label is shown as an empty string.
        if (m_label == null) return "";
		return m_label;
	}
    
    /**
     * For numeric "1" under an option with index "3" this yields "13CF"; the owner must be set or
     * the call throws NullPointerException.
     */
    public String toRCICommand()
    {
        String val = this.getNumeric();
        String selector = this.getOwner().getOptionIndex();
        return val + selector + "CF";
    }
	
	String m_numeric;
	String m_label;	
	ConfigOption m_owner;	
}

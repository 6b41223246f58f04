/*
 * Holds one configuration option, identified by its option index, with a label, a description and
 * the array of ConfigSetting choices it offers. ConfigOptionParser fills these fields from XML and
 * sets each setting's owner back to this option. The index alone drives equality, hashing and the
 * RCI query string, and lookupSetting maps a numeric value back to one of the settings.
 */
package com.fendador.application.toolcrib.tcd;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfigOption
{
    public void setConfigSettings(ConfigSetting[] settings)
    {
        m_configSettings = settings;
    }

    public ConfigSetting[] getConfigSettings()
    {
        return m_configSettings;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o)
    {
        // Two options are equal only when both option indexes are equal; if this option's index is
        // null the result is false.
        if ( (o instanceof ConfigOption) && (o != null))
        {
            ConfigOption other = (ConfigOption)o;
            if (m_optionIndex != null)
                return m_optionIndex.equals(other.m_optionIndex);
        }
        return false;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // Hashes the option index so the result agrees with equals, and falls back to the identity
        // hash when the index is null.
        if (m_optionIndex != null)
            return m_optionIndex.hashCode();
        else
            return super.hashCode();
    }

    public void setOptionIndex(String pOptionIndex)
    {
        m_optionIndex = pOptionIndex;
    }

    public String getOptionIndex()
    {
        return m_optionIndex;
    }

    public void setLabel(String pLabel)
    {
        m_label = pLabel;
    }

    public String getLabel()
    {
        return m_label;
    }

    public void setDescription(String pDescription)
    {
        m_description = pDescription;
    }

    public String getDescription()
    {
        return m_description;
    }
    
    /**
     * 
     * @return The RCI query for this ConfigOption.
     */
    public String toRCIQuery()
    {
        // Appends "CF" to the option index, so index "3" gives "3CF"; a null index gives "nullCF".
        return getOptionIndex() + "CF";
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // For label "Mode" and index "3" this yields "Mode [3CF]".
        return getLabel() + " [" + toRCIQuery() + "]";
    }
    
    /**
     * Return getConfigSettings()[n] if there is a ConfigSetting with
     * numeric attr that matches settingNumber. Else return null.
     */
    public ConfigSetting lookupSetting(String settingNumber)
    {
        // Requires the settings array to be set and each setting to have a non-null numeric;
        // otherwise the loop throws NullPointerException.
        ConfigSetting[] settings = getConfigSettings();
        for (int j=0; j<settings.length; j++)
        {
            // The match ignores case, so an argument of "A" finds a setting whose numeric is "a";
            // the first match in array order wins.
            if (settings[j].getNumeric().toLowerCase().equals(
                    settingNumber.toLowerCase()))
            {
                return settings[j];
            }
        }
        // On no match, a warning naming the option's query is logged and null is returned, so
        // callers must check the result.
        logger.log(Level.WARNING, "ConfigOption " + this.toRCIQuery() + ": " 
                + "Couldn't find a ConfigSetting that matched [" + settingNumber + "]");
        return null ;
    }

    /**
     * The fields are package-private and set through the setters, which store the given references
     * without copying.
     */
    String m_optionIndex;
    String m_label;
    String m_description;    
    ConfigSetting[] m_configSettings;
 
    private static Logger logger = Logger.getLogger(ConfigOption.class.getName());

}

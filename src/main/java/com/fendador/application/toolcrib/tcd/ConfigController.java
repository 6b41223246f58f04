package com.fendador.application.toolcrib.tcd;

import com.fendador.xdsiii.instrument.Instrument;
import com.fendador.xdsiii.instrument.InstrumentResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Centralizes all communication with the attached instrument, in the area of getting/setting
 * configuration settings. 
 */
public class ConfigController
{
    public ConfigController(Instrument pInstrument, ConfigOption[] options)
    {
        m_inst = pInstrument;
        m_options = options;
    }
    
    public ConfigOption[] getAvailableConfigOptions()
    {
        return m_options;
    }
    
    /**
     *  Send the setting's command to the instrument.
     * @param setting The setting to apply.
     */
    public void handleSetting(ConfigSetting setting)
    {
        try
        {
            m_inst.sendAndReceive(setting.toRCICommand(), 3000);
        }
        catch (Exception ex)
        {
            logger.log(Level.WARNING, "FAILED to set config setting " + setting, ex);
        }
   }
    
    /**
     * Return the setting that is currently active for the option specified.
     * 
     * @param option The option to look up.
     * @return The cached setting, or null if none is cached.
     */
    public ConfigSetting getCurrentSettingFor(ConfigOption option)
    {
        if (m_currentSettings == null)
        {
            logger.log(Level.WARNING, "No cache of current values available");
            return null;
        }
        return (ConfigSetting)m_currentSettings.get(option);
    }
    
    /**
     * Issue queries to the instrument to determine the current values
     * of the config options.
     */
    public void refresh()
    {
        if (m_currentSettings == null)
        {
            m_currentSettings = new HashMap() ;
        }
        else
        {
            m_currentSettings.clear();
        }
        
        ConfigOption[] options = getAvailableConfigOptions();
        for (int i=0; i<options.length; i++)
        {
            try
            {
                InstrumentResponse resp = m_inst.sendAndReceive(options[i].toRCIQuery(), 3000);
                if (resp == null)
                {
                    throw new Exception ("Instrument response null");
                }
                ConfigSetting setting = options[i].lookupSetting(resp.m_strResponse);
                m_currentSettings.put(options[i], setting);
            }
            catch (Exception ex)
            {
                logger.log(Level.WARNING, "FAILED querying current setting for option " + options[i], ex);
            }
        }
    }

    private static Logger logger = Logger.getLogger(ConfigController.class.getName());

    
    // This will need to be filled in after reading in a config (xml) file.
    ConfigOption[] m_options; 

    //The communications channel to the targeted instrument
    Instrument m_inst;
    
    // A Map to store what the current settings are for each ConfigOption
    Map m_currentSettings; 

}

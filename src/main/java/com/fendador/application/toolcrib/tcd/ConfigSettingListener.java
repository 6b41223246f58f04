package com.fendador.application.toolcrib.tcd;

public interface ConfigSettingListener 
{
    /**
     * @param setting The ConfigSetting that's been modified. Not necessarily the current
     * value of its owning ConfigOption. 
     */
    public void settingChanged(ConfigSetting setting);
}

/*
 * Supplies the configuration options; callers must handle a null array.
 */
package com.fendador.application.toolcrib.tcd;

public class ConfigModel
{
    public ConfigOption[] getConfigOptions()
    {
        return null;
    }
}

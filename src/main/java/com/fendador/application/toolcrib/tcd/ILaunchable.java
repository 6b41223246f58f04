package com.fendador.application.toolcrib.tcd;

/**
 * ToolCrib Add-in (TCD) interface to launch ToolCrib from a TCD dialog.
 */
public interface ILaunchable
{
    /**
     * Returns the name to display in the TCD dialog
     */
    public String getName();

    /**
     * Registers an exit listener to be notified when the launched
     * application exits.
     */
    public void registerExitListener( Object szrArg );

    /**
     * Launch the ToolCrib application
     */
    public void launch();
}

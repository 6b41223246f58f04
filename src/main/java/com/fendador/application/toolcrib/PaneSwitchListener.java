package com.fendador.application.toolcrib;

/**
 * Implement this interface in order to be notified when tabs have (or are
 * going to) switch.
 */
public interface PaneSwitchListener
	{
	public void paneSwitching(PaneIndex leaving, PaneIndex arriving);
	}

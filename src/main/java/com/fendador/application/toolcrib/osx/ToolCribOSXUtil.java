/*
 * Bridges the macOS application-menu About and Quit events to a PnlToolCrib panel through Apple's
 * eawt API. setupAppListener registers a listener that wraps the panel and returns it as a handle,
 * which removeAppListener later unregisters.
 */
package com.fendador.application.toolcrib.osx;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;
import com.fendador.application.toolcrib.PnlToolCrib;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ToolCribOSXUtil
{	
	/**
	 * The handle returned is the registered listener typed as Object; keep it and pass that same
	 * value to removeAppListener.
	 */
	public static Object setupAppListener(PnlToolCrib mainPanel)
	{
		Application app = Application.getApplication();
		ApplicationListener listener = new ToolCribAppListener(mainPanel);
		app.addApplicationListener(listener);
		return listener;
	}
	public static void removeAppListener(Object handle)
	{
		// A null or non-listener handle is not treated as an error; it only logs a warning.
		if (handle != null && handle instanceof ApplicationListener)
		{
			Application app = Application.getApplication();
			app.removeApplicationListener((ApplicationListener)handle);
			logger.log(Level.INFO, "Removed ToolCrib-level OSX app listener");
		}
		else
		{
			logger.log(Level.WARNING, "Failde to remove ToolCrib-level OSX app listener; ApplicationListener [" + handle + "] null or wrong class");
		}
	}

	private static Logger logger = Logger.getLogger(ToolCribOSXUtil.class.getName());
	
	static class ToolCribAppListener extends ApplicationAdapter
	{	
		PnlToolCrib m_toolcrib;

		public ToolCribAppListener(PnlToolCrib panel)
		{
			m_toolcrib = panel;
			logger.log(Level.INFO, "Attaching ToolCribAppListener to PnlToolCrib");
		}
		public void handleAbout(ApplicationEvent e)
		{
			logger.log(Level.INFO, "Calling m_toolcrib.onHelpAbout()");	
			m_toolcrib.onHelpAbout();	
			// Marking the event handled tells the system the panel has already shown its About
			// view.
			e.setHandled(true);	
		}

		public void handleQuit(ApplicationEvent e)
		{
			logger.log(Level.INFO, "Calling m_toolcrib.onFileQuit()");		
			// Leaving the event unhandled keeps the system from quitting by itself, so whether to
			// exit is left to onFileQuit.
			e.setHandled(false);		
			m_toolcrib.onFileQuit();	
		}
	}
}

/*
 * Declares toolbar listener registration and an action call.
 */
package com.fendador.application.toolcrib;

import com.fendador.util.Broadcaster;
import com.fendador.util.IListener;

public interface IToolBarActionHandler
{
	public void addToolBarListener(IListener listener);
	public void removeToolBarListener(IListener listener);
	public boolean onToolBarAction();
	/**
	 * An interface field is implicitly public static final, so every implementer shares this
	 * single Broadcaster.
	 */
	public Broadcaster m_ToolBarEventBroadcaster = new Broadcaster();
}

package com.fendador.xdsiii.instrument.dtp70;

import java.util.Observable;

/**
 * Sends update notification to any observers registered.
 *
 * <p>This class simply takes the (unfortunately) protected {@link Observable#setChanged} and
 * publicly notifies the observers.
 */
public class Notifier
	extends Observable
{
	public void doNotify(Object arg)
	{
		setChanged();
		notifyObservers(arg);
		clearChanged();
	}
}

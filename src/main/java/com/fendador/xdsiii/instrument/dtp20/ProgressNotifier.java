/*
 * Callback pair that reports a message with an integer progress value, either normally or as an
 * error.
 */
package com.fendador.xdsiii.instrument.dtp20;

public interface ProgressNotifier {
	public void notifyProgress(
		String msg, int progress
		);
	public void notifyErrorProgress(
		String msg, int progress
		);
}

package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.application.toolcrib.ErrorDisplayer;
import com.fendador.xdsiii.instrument.FlashProgress;

import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JProgressBar;

/**
* ProgressObserver updates a JProgressBar based on the
* FlashProgress reported by an Observable.
*
*/
public class ProgressObserver implements Observer
{
	
	/**
	 * Constructor
	 */
	public ProgressObserver(Observable o, JProgressBar pBar, ErrorDisplayer pDisplayer, String pDialogTitle, String pSuccessText, String pFailureText)
	{
		m_progressBar = pBar;
		m_errorDisplayer = pDisplayer;
		m_strDialogTitle = pDialogTitle;
		m_strSuccessText = pSuccessText;
		m_strFailureText = pFailureText;
		
		o.addObserver(this);
	}

	/**
	 * handle the progress update
	 * @param o the observed object
	 * @param arg the current progress
	 */
    public void update(Observable o, Object arg)
    {
   		if(m_progressBar == null)
   		{
   			return;
   		}
   		
		FlashProgress flashProgress = (FlashProgress) arg;

		// Show notifier text
		m_progressBar.setString(flashProgress.getFlashProgressText());

		// Update the progress bar
		int iFlashProgressValue = flashProgress.getFlashProgressValue();
		if (iFlashProgressValue >= 0 && iFlashProgressValue <= 1000)
		{	
			m_progressBar.setValue(iFlashProgressValue);
		}
		
		// If we're done and loading failed, show an error and reset the bar
		if(flashProgress.isDone() == true && flashProgress.isLoadSuccessful() == false)
		{
			popupError(m_strFailureText);
			m_progressBar.setString("");
			m_progressBar.setValue(0);
		}
		
    }

		
    /**
	 * Display the message to the user. If no ErrorDisplayer has been set,
	 * do nothing but log the error
	 * @param msg the message to display
	 */
	void popupError(String msg)
	{
		if(m_errorDisplayer != null)
		{
			m_errorDisplayer.showMessageDialog(msg);
		}
		else
		{
			logger.log(Level.WARNING, "No ErrorDisplayer set; cannot popup error dialog");
		}
		
		logger.log(Level.WARNING, msg);
	}
	

	// instance data
	JProgressBar m_progressBar;
	ErrorDisplayer m_errorDisplayer;

	String m_strDialogTitle;
	String m_strSuccessText;
	String m_strFailureText;

	private Logger logger = Logger.getLogger((progressObserverClass == null
			? (progressObserverClass = classForName("com.fendador.application.toolcrib.tcd.dtp20.ProgressObserver")) 
			: progressObserverClass)
			.getName());

	static Class progressObserverClass;
	
	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException x)
		{
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
	
}

package com.fendador.xdsiii.instrument;

import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IFrameworkListener;

import java.util.Observable;

/**
 * Subclasses supply loadBoot() and loadProgram(). load() picks one of them and always reports the
 * outcome to observers as a finished FlashProgress.
 */
public abstract class FirmwareLoader extends Observable implements IFrameworkListener
{
	/**
	 * Construct a FirmwareLoader
	 * @param strBootSpec The filename to the firmware bot file.
	 * @param strProgramSpec The filename to the firmware program file.
	 * @param inst The instrument we will be updating its firmware.
	 */
public FirmwareLoader(String strBootSpec,
								  String strProgramSpec,
								  InstrumentEx inst)
	{
	if (null != strBootSpec)
		m_strBootSpec = new String(strBootSpec);
	if (null != strProgramSpec)
		m_strProgramSpec = new String(strProgramSpec);
	m_inst = inst;	

	// This listener is removed only in the finally block of load(), so an instance whose load() is
	// never called stays registered.
	m_inst.addFrameworkListener(this, true);

	}

	/**
	 * This is a framework event. It is how we know to finish updating the firmware.
	 * @param frameworkEvent The event
	 */
public boolean onFramework(FrameworkEvent frameworkEvent) 
	{
	int iID = frameworkEvent.getId();

	// instrument disconnect and jump-to-program messages
	if ((iID == Instrument.LONG_PROCESS_STARTED) ||
		 (iID == Instrument.LONG_PROCESS_ENDED))
		return true;

	return false;
	}

	/**
	 * Load the firmware into the instrument
	 * @return true if firmware was successfully loaded false if there was an error
	 */
public boolean load()
	{
	// Declared outside the try so the finally block can report the outcome. An exception leaves it
	// false, so observers get the unsuccessful notice.
	boolean bRtn = false;

	try
		{
		// first check the boot block flag
		if (!m_inst.isInBootBlock())
			m_inst.clearErrors();

		// If the m_strBootSpec is not valid, do not flash boot.
		if ((null == m_strBootSpec) || (0 == m_strBootSpec.length()))
			bRtn = loadProgram();

		// Download the Boot first
		// This will jump-to-program when complete (automatically).
		else
			bRtn = loadBoot();

		return (bRtn);
		}
	catch (Exception e)
		{	
		return (false);
		}
	finally
		{
		// we no longer need a listener for these events
		m_inst.removeFrameworkListener(this);

		// This runs on every path out of load(), including exceptions, after the return value is
		// decided.
		if (bRtn)
			{
			System.out.println(getSuccessfulMsg());

			// tell the observer that it has completed successfully
			setChanged();
			FlashProgress flashProgress = new FlashProgress(getSuccessfulMsg(), -1.f);
			flashProgress.setDone();
			// Overrides see the progress already marked done but, on success, not yet marked as
			// loaded successfully.
			finialize(flashProgress, true);
			flashProgress.setLoadSuccessful();
			// Observable skips notifyObservers unless setChanged was called first.
			notifyObservers(flashProgress);
			}
		else
			{
			System.out.println(getUnsuccessfulMsg());

			// tell the observer that it has completed unsuccessfully
			setChanged();
			FlashProgress flashProgress = new FlashProgress(getUnsuccessfulMsg(), 0.f);
			flashProgress.setDone();
			finialize(flashProgress, false);
			notifyObservers(flashProgress);
			}
		}
	}

/**
 * Called by load() only when the boot spec is null or empty.
 */
abstract protected boolean loadProgram();
/**
 * Called by load() instead of loadProgram() whenever a boot spec is given.
 */
abstract protected boolean loadBoot();

	/**
	 * This method will return the string reported to the user from a successful or unsucessful
	 * update.
	 * @return The string saying the update was successful. 
	 */
protected String getSuccessfulMsg()
	{ return "Firmware loading was successful."; }

	/**
	 * This method will return the string reported to the user from a successful or unsucessful
	 * update.
	 * @return The string saying the update was not successful. 
	 */
protected String getUnsuccessfulMsg()
	{ return "Firmware loading was not successful."; }

	/**
	 * This method will be called when loading is complete.
	 * @param flashProgress The class representing the current state(done) of the update.
	 * @param bSuccess The loading was successful.
	 */
protected void finialize(FlashProgress flashProgress, boolean bSuccess)
	{ }

protected InstrumentEx m_inst;
protected String m_strBootSpec;
protected String m_strProgramSpec;
}

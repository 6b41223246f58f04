package com.fendador.xdsiii.instrument;

import javax.swing.JFrame;

/**
* Base class for loading cal refs.
*/
public class CalRefLoader
{
	/**
	* Constructor for new CalRefLoader objects.
	*/
	public CalRefLoader() {}

	/**
	* Routine to get a cal ref from the user.
	*
	* @param inst The instrument we are getting the cal ref for.
	* @param frmParent The parent window
	* @return true-the user attempted to load a new cal ref; false-the user declined to load a cal ref
	*/
	public boolean doGetCalRef(IInstrumentCalibration inst, JFrame frmParent)
	{ return false; }

	/**
	* Routine to get a cal ref from the filesystem and to load it into an instrument.
	*
	* @param inst The instrument we are getting the cal ref for.
	* @param frmParent The parent window
	* @return true-cal ref was successfully loaded; false-cal ref was not successfully loaded
	*/
	public boolean doLoadNewCalRef(IInstrumentCalibration inst, JFrame frmParent)
	{ return false; }
}

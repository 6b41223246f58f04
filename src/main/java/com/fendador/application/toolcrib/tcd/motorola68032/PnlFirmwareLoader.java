/*
 * Adapts the shared firmware-loader panel for the 68032 instrument by adding a Validate Firmware
 * button that is enabled only while a firmware file is specified. Overrides of the load-button
 * auto-enable and UI-enable hooks run the base logic first and then refresh that button. As an
 * observer of flash progress, update copies each FlashProgress into the progress bar. When a load
 * or validation finishes successfully, it puts the S19 check-byte records on the system clipboard,
 * shows a localized success dialog and then clears the bar.
 */
package com.fendador.application.toolcrib.tcd.motorola68032;

import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.xdsiii.instrument.FlashProgress;
import com.fendador.xdsiii.instrument.motorola68032.InstrumentMotorola68032;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.Observable;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

//--------------------------------------------------------------------------------------------------------------------------------

public class PnlFirmwareLoader extends com.fendador.application.toolcrib.tcd.PnlFirmwareLoader
{
	/**
	 * Supplies the dialog title and message text; only the full constructor creates it, so it
	 * stays null after the no-argument constructor.
	 */
	Motorola68032ResourceBundle		m_strings = null;
	
//--------------------------------------------------------------------------------------------------------------------------------
//
//	CLASS CONSTRUCTION.
//
//--------------------------------------------------------------------------------------------------------------------------------

	public PnlFirmwareLoader() { }

//--------------------------------------------------------------------------------------------------------------------------------

	public PnlFirmwareLoader(InstrumentMotorola68032 inst,
							 JPanelTCD pnlParent,
							 JFrame frmParent)
	{
		// Base construction runs first, then the inherited button and key below are configured for
		// this instrument; null is passed as the last base argument.
		super(inst, pnlParent, frmParent, null);
		
		m_strings = new Motorola68032ResourceBundle();
		
		m_strFirmwareFileSpecKey = "Motorola68032FirmwareFileSpecKey";

		m_btnValidateFirmware.setVisible(true);
		
		// Sets the button's initial state right away, so it starts disabled when no file is chosen
		// yet.
		autoEnableValidateButton();
	}
	
//--------------------------------------------------------------------------------------------------------------------------------
//
//	AUTO ENABLE.
//
//--------------------------------------------------------------------------------------------------------------------------------

	private void autoEnableValidateButton ()
	{
		// For example, the button stays disabled until the user specifies a firmware file.
		m_btnValidateFirmware.setEnabled (isFirmwareFileSpecified ());
	}
	
//--------------------------------------------------------------------------------------------------------------------------------
//
//	LOAD BUTTON AUTO ENABLE.
//
//--------------------------------------------------------------------------------------------------------------------------------

	protected void autoEnableLoadButton ()
	{
		// Re-evaluates the validate button after the load button, so both follow the same file
		// selection.
		super.autoEnableLoadButton ();
		
		autoEnableValidateButton ();
	}
	
//--------------------------------------------------------------------------------------------------------------------------------
//
//	ENABLE UI.
//
//--------------------------------------------------------------------------------------------------------------------------------

	public void enableUI(boolean bEnable)
	{
		super.enableUI (bEnable);
		
	    // Disabling always turns the button off, whatever the file state; enabling turns it on
	    // again only if a file is specified.
	    if (bEnable == true)
			autoEnableValidateButton ();
		else
	        m_btnValidateFirmware.setEnabled (false);
	}
	
//--------------------------------------------------------------------------------------------------------------------------------
//
//	FLASH PROGRESS UPDATING FROM OBSERVABLE.
//
//--------------------------------------------------------------------------------------------------------------------------------

	public void update(Observable o, Object arg)
	{		
	    FlashProgress	flashProgress			= null;
		String			strToClipboard			= null;
		String			strMessage				= null;
		
		// FIRST CHECK THAT A FLASHPROGRESS EVENT OCCURED.
	    
		flashProgress = (FlashProgress) arg;
		
		// A null argument carries no progress, so the bar and the dialogs are left untouched.
		if (flashProgress == null)
     		return;			// NO.

		// UPDATE UI.
		
		m_progbarFlashStatus.setString (flashProgress.getFlashProgressText ());
	    m_progbarFlashStatus.setValue  (flashProgress.getFlashProgressValue ());

 		// CHECK THIS EVENT IS THE ALL DONE EVENT FOR LOAD AND VERIFY FIRMWARE.

 		if ((flashProgress.isDone ()) &&
 	 		(flashProgress.isLoadSuccessful ()))
 	 	{
 		 	// YES, SEND BOOTCHECK AND PROGRAMCHECK BYTE VALUES TO CLIPBOARD IN CASE USER WANTS TO
 			// PASTE THEM INTO A TEXTFIELD BECAUSE WE ARE ABOUT TO POP UP A DIALOGUE TO TELL THE USER
 			// THAT THE FIRMWARE LOADED SUCCESSFULLY.
 		 	
 		 	try
 		 	{
 	 	 		// The text is built as boot record, newline, program record, and either record may
 	 	 		// be empty: with only a program record the text is just that record, and with
 	 	 		// neither it is an empty string.
 	 	 		strToClipboard = "";

	 	 		if (flashProgress.getS19BootCheckByteRecord ().length () > 0)
 	 		 		strToClipboard = flashProgress.getS19BootCheckByteRecord ();
 		 		
 		 		if (flashProgress.getS19ProgramCheckByteRecord ().length () > 0)
 		 		{
 	 		 		// The newline is added only after a boot record, so the text never starts with
 	 		 		// a blank line.
 	 		 		if (strToClipboard.length () > 0)
   		 				strToClipboard = strToClipboard + "\n";
 		 			
   	 		 		strToClipboard = strToClipboard + flashProgress.getS19ProgramCheckByteRecord ();
 		 		}
 		 		
	 		 	StringSelection	stringSelection = new StringSelection (strToClipboard);
	 		 	Clipboard 		clipboard		= getToolkit ().getSystemClipboard ();
	 		  
	 		    // The selection also serves as its own clipboard owner; any failure in this block
	 		    // is swallowed, so the success dialog still appears.
	 		    clipboard.setContents (stringSelection, stringSelection);
 		 	}
 		 	catch (Exception e)
 		 	{
 		 	}
 			
 		 	// NOW POP UP A DIALOG SO THE USER KNOWS THE FLASH WAS SUCCESSFUL.
 			
	 		if (m_bVerifyFirmwareOnly == true)
	 			strMessage = m_strings.getString ("message.validationsucceeded.text");
	 		else
	 			strMessage = m_strings.getString ("message.loadsucceeded.text");
				  	
			// The message dialog is modal, so the bar keeps showing the final status until the
			// user dismisses it.
			JOptionPane.showMessageDialog (this,
										   strMessage,
										   m_strings.getString ("dialog.loadstatus.title"),
										   JOptionPane.INFORMATION_MESSAGE);
			
			// Clearing the bar afterwards leaves it empty for the next load or validation.
			m_progbarFlashStatus.setString ("");
		    m_progbarFlashStatus.setValue  (0);
	 	}
	}
}

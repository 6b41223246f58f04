/*
 * Loads a calibration reference into a DTP20 through a fixed sequence. It checks the data and
 * prepares the instrument, then sends the zero-padded strip serial number and one white
 * reflectance per 10 nm step from 390 nm. After that it asks the instrument to calculate
 * constants, writes the changes to flash and restores the user level. A nested instrument subclass
 * prints commands instead of sending them, and main drives the loader with it.
 */
package com.fendador.xdsiii.instrument.dtp20;

import com.fendador.util.SourceCode;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.instrument.CalRefLoader;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.motorola68032.InstrumentMotorola68032;
import com.fendador.xdsiii.instrument.motorola68032.Motorola68032CalRefLoader;
import com.fendador.xdsiii.instrument.motorola68032.XRCData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads the specified calibration reference into the DTP20
 * instrument.
 */
public class DTP20CalRefLoader extends Motorola68032CalRefLoader {

	public XRCData getData() {
		return (m_XrcData);
	}

	/**
	 * Loads the specified calibration reference into the instrument.
	 *
	 * @param xRCData	The cal ref data to load
	 * @param pInst The instrument that will use this cal ref
	 *
	 * @return 	true if successful; false otherwise
	 */
	public boolean doNewCalRefls(XRCData xRCData, InstrumentMotorola68032 pInst) {

		InstrumentDTP20 inst;
		String newSN;
		// The cast runs before the null check, so a non-DTP20 instrument throws ClassCastException
		// here.
		inst =(InstrumentDTP20)pInst; // downcast, since this method should only be called from a DTP20.

		if (xRCData == null) {
			logger.log(Level.WARNING,"XRC data null; aborting");
			return false;
		}

		if (prepareInstrumentForChanges(inst) == false){
			logger.log(Level.WARNING,"FAILED prepareInstrumentForChanges()");
			return false;
		}

		// leading zeros in the serial number
		DecimalFormat  fmt = new DecimalFormat("000000");
		// A non-numeric serial makes parseInt throw NumberFormatException, and nothing here
		// catches it; "4711" becomes "004711".
		newSN = fmt.format(Integer.parseInt(xRCData.strCalSN));

		logger.log(Level.FINE,"Calling setNewCalRefSN("+newSN+")");
		if (setNewCalRefSN(newSN, inst) == false){
			logger.log(Level.WARNING,"FAILED setNewCalRefSN()");
			return false;
		}

		// The serial number must already be set; each failed step returns false without restoring
		// the user level.
		if (setNewWhiteCalRefs(xRCData.fCalPlackRefls, inst) == false){
			logger.log(Level.WARNING,"FAILED setNewWhiteCalRefs()");
			return false;
		}

		try {
			inst.cmdCalculateConstants();
		}
		catch (Exception ex) {
			logger.log(Level.WARNING,"FAILED sending CC",ex);
			return false;
		}

		if (writeChangesPermanantlyToFlash(inst) == false){
			logger.log(Level.WARNING,"FAILED writeChangesPermanantlyToFlash()");
			return false;
		}

		// Reached only after every step has succeeded; its result is ignored.
		restoreInstrumentToUserLevel(inst);

		return true;
	}

	protected boolean setNewCalRefSN(String strCalSN, InstrumentMotorola68032 inst) {
		try {
			String strQueryCalibrationStripSNCmd = inst.getQueryCalibrationStripSNCmd();
			// The response is discarded, so only an exception counts as failure; the command is
			// the serial number followed by the query command.
			inst.sendAndReceive(strCalSN + strQueryCalibrationStripSNCmd, 5000);
		}
		catch (Exception ex) {
			logger.log(Level.WARNING,"Error sending SN command",ex);
			SourceCode code = new SourceCode();
			inst.broadcastCriticalError("Couldn't set cal ref strip serial number: "+ex.getMessage(),
			                            code.getModuleName(),code.getModuleLineNumber());
			code = null;
			return false;
		}
		return (true);
	}

	/**
	 * Writes the pending changes permanently to the instrument's flash.
	 */
	public boolean writeChangesPermanantlyToFlash(InstrumentMotorola68032 inst ) {
		return (super.writeChangesPermanantlyToFlash(inst));
	}

	protected boolean setNewWhiteCalRefs(float[] fCalPlackRefls, InstrumentMotorola68032 inst) {

		// Locale.US keeps '.' as the decimal separator whatever the default locale is; 85.3
		// formats as "085.30".
		DecimalFormat fmt = new DecimalFormat("000.00", new DecimalFormatSymbols(Locale.US));

		try {
			int iWaveLength = 390; // Start wavelength  390, 400, ...

			// A null array throws NullPointerException, which the catch below turns into a false
			// return.
			for (int i = 0; i < fCalPlackRefls.length; i++) {

				String strLoadWhiteCalRefls = fmt.format(fCalPlackRefls[i]);

				// The first value 0.92 gives "000.92390"; wavelengths stay three digits for up to
				// 61 entries, ending at 990.
				strLoadWhiteCalRefls += Integer.toString(iWaveLength); // must be 3 characters
				strLoadWhiteCalRefls += inst.getCmdLoadReflectances();

				// The reply is ignored and each value gets a 500 ms timeout.
				inst.sendAndReceive(strLoadWhiteCalRefls, 500);

				iWaveLength += 10;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			SourceCode code = new SourceCode();
			inst.broadcastDriverError("Unable_to_set_new_cal_refls",
			                          code.getModuleName(),code.getModuleLineNumber());
			code = null;
			return(false);
		}

		return (true);
	}

	static class BogusInstrumentDTP20 extends InstrumentDTP20 {

		// replace sendAndReceive with a bogus version
		public InstrumentResponse sendAndReceive(String command, int timeout) {
			// Returns no response, which the loader tolerates because it never reads replies.
			System.out.println("BOGUSINST: sendAndReceive("+command+","+timeout+")");
			return null;
		}

		// prints the command instead of sending it
		protected String communicateCommand(String command, int timeout, MessageTerminator term) {
			System.out.println("Communicate command: "+command);
			return "";
		}
	}

	/**
	 * Used for testing
	 */
	public static void main(String[] args) throws Exception {
		BogusInstrumentDTP20 inst = new BogusInstrumentDTP20();

		CalRefLoader loader = inst.getCalRefLoader();

		loader.doGetCalRef(inst, null);
		loader.doLoadNewCalRef(inst, null);

		System.exit(0);
	}
	private static Logger logger=Logger.getLogger(DTP20CalRefLoader.class.getName());
}

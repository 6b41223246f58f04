package com.fendador.xdsiii.instrument.dtp20;

import com.fendador.util.ResourceBundle;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.FirmwareValidationException;
import com.fendador.xdsiii.instrument.FlashProgress;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DTP20Loader extends FirmwareLoader implements ProgressNotifier {
	boolean m_verifyOnly;        // if true then only check the instrument firmware
        ResourceBundle m_strings;    // How we get localized text strings
        AppFlashParser m_parser;
        AppFlashProgrammer m_programmer;
        private Logger logger = Logger.getLogger(DTP20Loader.class.getName());

	/**
	 * Constructor
	 */
	public DTP20Loader(	
                // Filespec of the boot module update file
		String strBootFileSpec,
                // Filespec of the firmware program update file
                String strProgramSpec,
		// Reference to an instrument object (normally the DTP20 instrument object)
		InstrumentDTP20 inst,
                // if true then only check the instrument firmware
                boolean bVerifyFirmwareOnly)
        {
            super(strBootFileSpec, strProgramSpec, inst);
            m_verifyOnly = bVerifyFirmwareOnly;
            m_strings = new InstrumentDTP20ResourceBundle(); // load string data from properties files
            m_programmer = new AppFlashProgrammer(inst  , this);
            m_parser = new AppFlashParser(this);
	}

	/**
	 * Run the loading of the program update descendant of FirmwareLoader
	 *
	 * @return boolean true if the update was successful.
	 */
	protected boolean loadProgram() {
            InstrumentDTP20 inst = (InstrumentDTP20 )m_inst;
            byte[] programData = null;
            try {
                logger.log(Level.INFO, "Loading firmware program from [" + m_strProgramSpec + "]");
                notifyProgress(m_strings.getString("loader.progress.parsingfile"), 0);
                programData = m_parser.parseFirmwareFile(m_strProgramSpec);
            } catch(IOException ex) {
                logger.log(Level.WARNING, "Failed to load firmware from file", ex);
                notifyErrorProgress(m_strings.getString("loader.progress.fileparsefailed"), -1);

                return false;
            }
            notifyProgress(m_strings.getString("loader.progress.preparinginstrument"), 0);
            if (!inst.isInBootBlock()) {
                try {
                    logger.log(Level.INFO, "Clearing all instrument databases: pre update");
                    notifyProgress(m_strings.getString("loader.progress.clearingdb"), -1);
                    inst.clearAllDatabases();
                } catch(Exception ex) {
                    logger.log(Level.WARNING, "Failed to clear all instrument databases before update");
                    notifyErrorProgress(m_strings.getString("loader.progress.cleardbfailed"), -1);
                    return false;
                }
                
                // change to boot mode
                logger.log(Level.INFO, "Changing to boot mode");
                if (!inst.cmdChangeToBootMode()) {
                    logger.log(Level.WARNING, "Failed to switch to boot mode");
                    notifyErrorProgress(m_strings.getString("loader.progress.bootmodefailed"), -1);
                    return false;
                }
            }
            // invalidate the APP_VALID byte
            logger.log(Level.INFO, "Clearing APP_VALID byte");
            if (!m_programmer.clearAppValidByte(programData)) {
                logger.log(Level.WARNING, "FAILED to clear APP_VALID");
                notifyErrorProgress(m_strings.getString("loader.progress.bootmodefailed"), -1);
                exitBoot();
                return false;
            }
            // upload the new program
            logger.log(Level.INFO, "Sending firmware program to instrument");
            if (!m_programmer.writeAppToDevice(programData)){
                notifyErrorProgress(m_strings.getString("loader.progress.firmwareloadingfailed"), -1);
                logger.log(Level.WARNING, "Firmware programming FAILED");
                return false;
            }

            //  set APP_VALID 
            logger.log(Level.INFO, "Setting APP_VALID byte");
            notifyProgress(m_strings.getString("loader.progress.resettinginstrument"), -1);
            if (!m_programmer.setAppValidByte()) {
                notifyErrorProgress(m_strings.getString("loader.progress.instrumentresetfailed"), -1);
                logger.log(Level.WARNING, "FAILED to set APP_VALID");
                return false;
            }
        
            //  return to app mode
            logger.log(Level.INFO, "Exiting boot; re-entering Application mode");
            if (!inst.cmdChangeToAppMode()) {
                notifyErrorProgress(m_strings.getString("loader.progress.instrumentresetfailed"), -1);
                logger.log(Level.WARNING, "FAILED to return to App mode");
                return false;
            }

            try {
                logger.log(Level.INFO, "Clearing all instrument databases: post update");
                notifyProgress(m_strings.getString("loader.progress.clearingdb"), -1);
                inst.clearAllDatabases();
            } catch(Exception ex) {
                logger.log(Level.WARNING, "Failed to clear all instrument databases after update");
                notifyErrorProgress(m_strings.getString("loader.progress.cleardbfailed"), -1);
                return false;
            }

            notifyProgress(getSuccessfulMsg(), 1000);
            
            return true;
	}
        
        // after boot mode is changed, but then something goes wrong, need
        // to bring the instrument out of boot and back into app
        void exitBoot() {
            InstrumentDTP20 inst = (InstrumentDTP20 )m_inst;
            if (!inst.cmdChangeToAppMode()) {
                logger.log(Level.WARNING, "Failed to return to App mode");
            }
        }

	/**
	 * Run the loading of the boot update code; descendant of FirmwareLoader.
	 * Boot updates are not supported, so this always fails.
	 *
	 * @return boolean true if the update was successful.
	 */
	protected boolean loadBoot() {
                logger.log(Level.INFO, "FINISH ME; returning false");
		return false;
	}

	/**
	 * Firmware file validation; not implemented, only logs.
	 * @param iTotalBytesInFile	Total bytes in the firmware file.
	 * @throws FirmwareValidationException
	 */
	protected void validateFirmwareFile(int[] iTotalBytesInFile)
		throws FirmwareValidationException, IOException
	{
            logger.log(Level.INFO, "IMPLEMENT ME?");
	}

	/**
	 *	Return the successful message text
	 */
	protected String getSuccessfulMsg() {
		return m_strings.getString("firmware.load.successful.text");
	}

	/**
	 *	Return the unsuccessful message text
	 */
	protected String getUnsuccessfulMsg() {
            return m_strings.getString("firmware.load.unsuccessful.text"); 
        }

	/**
	 * What to do when finished
	 */
	protected void finialize(FlashProgress flashProgress, boolean bSuccess) {
	}

	//
        //  ProgressNotifier implementation
        //
	public void notifyProgress(String msg, int progress) {
            setChanged();
            notifyObservers(new FlashProgress(msg, progress));
        }
        
	public void notifyErrorProgress(String msg, int progress) {
            notifyProgress(msg, progress);
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError(
                    msg,
                    sc.getModuleName(), 
                    sc.getModuleLineNumber());
        }
        
	public static void main(String[] args) throws Exception {
            System.out.println(DTP20Loader.class.getSuperclass().getName());
        }
}

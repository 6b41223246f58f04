/*
 * Lets the user pick an .xrc calibration reference file, reads it into an XRCDataDtp70, and later
 * sends its serial number and reflectances to a DTP70 as text commands. doGetCalRef must run
 * before doLoadNewCalRef, because the second reads the m_XrcData that the first stores. Failures
 * are broadcast as critical errors through the instrument and reported as a false return.
 */
package com.fendador.xdsiii.instrument.dtp70;

import com.fendador.awt.FileUtility;
import com.fendador.util.AppProperties;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CalRefLoader;
import com.fendador.xdsiii.instrument.IInstrumentCalibration;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

/**
	Loads calibration reference spectrum(s) to DTP70
*/
public class CalRefLoaderDtp70 extends CalRefLoader
{
    /**
     * Stays null until doGetCalRef runs, and is null again when the file could not be read.
     */
    protected XRCDataDtp70 m_XrcData;
	protected FileUtility m_fileUtility = new FileUtility();

    public CalRefLoaderDtp70()
    {
        super();
    }

    public boolean doGetCalRef(IInstrumentCalibration inst, JFrame frmParent)
    {
        // The cast means inst must be an InstrumentDtp70, or a ClassCastException is thrown.
        m_XrcData = getXRCDataFromFile((InstrumentDtp70)inst, frmParent);
        if (m_XrcData == null)
        { 
			return false;
		}
        return true;
    }

    public boolean doLoadNewCalRef(IInstrumentCalibration inst, JFrame frmParent)
    {
        return doNewCalRefls(m_XrcData, (InstrumentDtp70)inst); 
    }

    protected String getXrcSpec(JFrame frmParent)
    {
		AppProperties.load();
		// This holds the folder of the last chosen file; the current directory is used when it is
		// absent or empty.
		String defaultCalRefFileLocation = AppProperties.getStringProperty("Dtp70CalRefSpecKey");
		if(null == defaultCalRefFileLocation || "".equals(defaultCalRefFileLocation))
			defaultCalRefFileLocation = ".";

		// Popup file dialog
		File selected = m_fileUtility.popupOpenDialog(frmParent, "*.xrc", defaultCalRefFileLocation);
		
		// When the dialog returns no file, "." is returned, which is non-empty, so the caller
		// still hands it to the reader.
		String filePath = ".";
		if(null != selected)
		{
			String parent = selected.getParent();
			// getParent gives null for a bare file name, so an empty folder is stored in that
			// case.
			if(null == parent)
				parent = "";
			AppProperties.setStringProperty("Dtp70CalRefSpecKey", parent);
			AppProperties.save();
			filePath = selected.getPath();
		}
		return filePath;
    }

	XRCDataDtp70 getXRCDataFromFile(InstrumentDtp70 inst, JFrame frmParent)
	{
		XRCDataDtp70      xRCData = null;

		String strXrcSpec = getXrcSpec(frmParent);
        // Only an empty path stops here.
        if (strXrcSpec.length() <= 0)
            return null;
		try 
		{
			XRCReaderDtp70 xrcReader = new XRCReaderDtp70();
			xRCData = xrcReader.Read(strXrcSpec);
		} 
		catch (Exception ex)
		{
			SourceCode sc = new SourceCode();
			inst.broadcastCriticalError(ex.getMessage(), sc.getModuleName(), sc.getModuleLineNumber());
		}

        return xRCData;
	}

	boolean setNewCalRefSN(String strCalSN, InstrumentDtp70 inst)
	{
		try
		{
            String calSNCmd = inst.getCalPlaqSNCmd();
			// The serial number comes first, followed by the command suffix from the instrument.
			String cmd = strCalSN + calSNCmd;
			logger.info("setting cal ref SN with command = ["+cmd+"]");
            inst.sendAndReceive(cmd, 500);
			return true;
		}
		catch (Exception e)
		{
			logger.log(Level.WARNING, "setting cal ref sn on instrument failed", e);
			SourceCode code = new SourceCode();
			inst.broadcastCriticalError("Cal_Ref_SN_Failed", code.getModuleName(), code.getModuleLineNumber());
			code = null;
			return false;
		}
	}

    boolean setNewCalRefs(float[] fCalPlackRefls, InstrumentDtp70 inst)
    {
        try
        {
			// Each value goes with its own wavelength, 400 + 20*i; for example, 95.5 at index 1 is
			// sent as "095.50420" followed by the white-load suffix.
			int iWaveLength = 400;
			for (int i=0; i<fCalPlackRefls.length; i++)
			{
				// US symbols keep the decimal separator a dot whatever the default locale is.
				DecimalFormat format = new DecimalFormat("000.00", new DecimalFormatSymbols(Locale.US));
				String strCmd = format.format(fCalPlackRefls[i]);
				strCmd += Integer.toString(iWaveLength);
				strCmd += inst.getCmdWhiteLoad();

				logger.info("Sending ["+strCmd+"]");
                // If any send throws, the loop stops, and values that were already sent stay on
                // the instrument.
                inst.sendAndReceive(strCmd, 500);
				iWaveLength+=20;
			}
			return true;
        }
		catch (InstrumentStatusCodeException e)
		{
			SourceCode code = new SourceCode();
			// The status code is turned into readable text by the instrument before it is
			// broadcast and logged.
			inst.broadcastCriticalError(	"Instrument error while setting new cal refs; status code=[" +
											e.getStatusCode() + "]: " + inst.getInstrumentError(e.getStatusCode()), 
											code.getModuleName(), code.getModuleLineNumber());
			logger.log(	Level.WARNING,	"Instrument error while setting new cal refs; status code=[" +
										e.getStatusCode() + "]: " + inst.getInstrumentError(e.getStatusCode()),
										e);
			code = null;
			return false;
		}
        catch ( Exception e)
        {
            SourceCode code = new SourceCode();
            inst.broadcastCriticalError("Unable_to_set_new_cal_refls", code.getModuleName(), code.getModuleLineNumber());
			logger.log(Level.WARNING, "Unable to set new cal refs", e);
            code = null;
			return false;
        }
    }

    public boolean doNewCalRefls(XRCDataDtp70 xRCData, InstrumentDtp70 inst)
    {
		// Order matters: the serial number is sent first, and reflectances are sent only if it
		// succeeds and the data is white.
		if (xRCData == null)
			return false;

		// (1) Load unique cal ref. SN to instrument
		if ( !setNewCalRefSN(xRCData.getSerialNumber(), inst) )
			return false;

		// (2) If this is generic white data then load the
		// cal ref. reflectances
		if (xRCData.isWhiteData())
		{
			return setNewCalRefs(xRCData.fCalPlackRefls, inst);
		}
        logger.warning("XRC Data was not white data");
        return false;
    }

	public XRCDataDtp70 getXRCData()
	{
		return m_XrcData;
	}

    /**
     * The class name is resolved once and cached in calRefLoaderDtp70Class.
     */
    private static Logger logger = Logger.getLogger(CalRefLoaderDtp70.calRefLoaderDtp70Class == null ? (CalRefLoaderDtp70.calRefLoaderDtp70Class = loadClass("com.fendador.xdsiii.instrument.dtp70.CalRefLoaderDtp70")).getName() : CalRefLoaderDtp70.calRefLoaderDtp70Class.getName());
    static Class calRefLoaderDtp70Class;

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // A missing class is rethrown as an Error, so class initialization fails.
            throw new NoClassDefFoundError(e.getMessage());
        }	
    }
}

package com.fendador.xdsiii.instrument.dtp70;

import com.fendador.xdsiii.instrument.dtp70.scripting.InvalidDescriptorDocumentException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper client for a <code>{@link TDLAdapter}</code>, presenting the host program an easier
 * and more focused interface.
 * <p>
 * Each attribute of this class is a much closer match of the TDLAdapter being manipulated.</p>
 */
public class TDL
{
	private static Logger logger =
		Logger.getLogger((TDL.tdlClass == null ?
		TDL.tdlClass = classForName("com.fendador.xdsiii.instrument.dtp70.TDL") : TDL.tdlClass).getName());
	TDLAdapter	m_adapter;
	Target		m_targetFormat;
	Reporting	m_reportingFormat;
	Scripting	m_scriptingFormat;
	static Class tdlClass;

/**
 * Sets up the top-level TDL form helpers, based on the contents of
 *  the metadata given by the {@link TDLAdapter} passed in.
 * @param pAdapter Access to the TDL being maintained.
 */
	public TDL(TDLAdapter pAdapter)
		throws TDLAccessException
	{
		m_adapter = pAdapter;
		logger.finer("creating new Target");
		m_targetFormat = new Target(m_adapter);
		logger.finer("creating new Reporting");
		m_reportingFormat = new Reporting(m_adapter);
		try
		{
			logger.finer("creating new Scripting");
			m_scriptingFormat = new Scripting(m_adapter);
		}
		catch (InvalidDescriptorDocumentException ex)
		{
			logger.log(Level.WARNING, "error creating new Scripting", ex);
			throw new TDLAccessException("Couldn't build Scripting editor.", ex);
		}
	}

/**
 * Retrieves a helper interface for manipulating target-formatting metadata.
 */
	public Target getTarget()
	{   return m_targetFormat;  }

/**
 * Sets a helper for generating targets.
 *
 * @param pTarget	A named value for the contained <code>{@link Target}</code>.
 */
	public void setTarget(Target pTarget)
	{   m_targetFormat = pTarget;   }

/**
 * Retrieves a helper interface for manipulating attributes to be added to the report
 * data of the input file.
 */
	public Reporting getReporting()
	{   return m_reportingFormat;   }


/**
 * Sets a helper for interfacing the reporting method.
 *
 * @param pReporting	A named value for the contained <code>{@link Reporting}</code> interface.
 */
	public void setReporting(Reporting pReporting)
	{   m_reportingFormat = pReporting; }

/**
 * Retrieves a helper interface for manipulating scan-measurement operations.
 */
	public Scripting getScripting()
	{   return m_scriptingFormat;   }


/**
 * Sets a helper for interfacing a list of commands to take the measurement
 * operation.
 *
 * @param pScripting	A named value for the contained <code>{@link Scripting}</code> interface
 */
	public void setScripting(Scripting pScripting)
	{   m_scriptingFormat = pScripting; }







    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

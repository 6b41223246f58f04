package com.fendador.xdsiii.instrument.dtp70;

import com.fendador.xdsiii.instrument.dtp70.scripting.CommandDescriptorFactory;
import com.fendador.xdsiii.instrument.dtp70.scripting.InvalidDescriptorDocumentException;
import com.fendador.xdsiii.instrument.dtp70.scripting.InvalidParameterException;
import com.fendador.xdsiii.instrument.dtp70.scripting.MeasurementCommand;
import com.fendador.xdsiii.instrument.dtp70.scripting.UndefinedCommandException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * The methods for the Scripting section of the TDL.
 */
public class Scripting
{
	private static Logger logger =
		Logger.getLogger((Scripting.scriptingClass == null ?
		Scripting.scriptingClass = classForName("com.fendador.xdsiii.instrument.dtp70.Scripting") : Scripting.scriptingClass).getName());
	TDLAdapter	m_adapter;
	CommandDescriptorFactory m_cmdDescFactory;
	static Class scriptingClass;

/**
 * Sets up a Scripting object as given by the script
 * <code>{@link TDLAdapter#measurementCommandQuery measurementCommandQuery}</code>.
 *
 * @param pAdapter	Proactively "spoofable" access to the backing file.
 */
	public Scripting(TDLAdapter pAdapter)
		throws TDLAccessException, InvalidDescriptorDocumentException
	{
		logger.finer("ENTERING <init> " +
			"pAdapter.getClass()=[" + (pAdapter != null ? pAdapter.getClass().getName() : "") + "]");
		m_adapter = pAdapter;

		logger.finer("creating CommandDescriptorFactory");
		m_cmdDescFactory = new CommandDescriptorFactory(
			m_adapter.measurementCommandQuery());
	}


/**
 * Retrieves the measurement commands for all samples to be scanned, in order.
 *
 * @return A sequential list of instances of MeasurementCommand.
 */
	public List getCommands()
		throws TDLAccessException
	{
		List commandList = new ArrayList();
		int numCmds = m_adapter.getNumMeasurementCommands();
//	Take each command from the backing file, and convert it into a MeasurementCommand object.
		for (int i = 0; i < numCmds; i++)
		{
			String cstring = m_adapter.getMeasurementCommand(i);
//		Split the command name from any parameters following it
			String[] pair = parseCommandAndParams(cstring);
			MeasurementCommand commandObject = null;
//		If we don't recognize the command, fail
			try
			{
				commandObject = createMeasurementCommand(pair[0], pair[1]);
			}
			catch (UndefinedCommandException ex)
			{
				throw new TDLAccessException("Bad command recieved from add-in.", ex);
			}

			commandList.add(commandObject);
		}
		return commandList;
	}

/**
 * Overwrites the contents of the measurement commands for all samples to be scanned, keeping them in
 * order.
 *
 * @param commands	The list of MeasurementCommands to completely replace any existing ones from
 *                  {@link #getCommands}.
 */
	public void setCommands(List commands)
		throws TDLAccessException
	{
		int numCmds = m_adapter.getNumMeasurementCommands();
		for (int i = 0; i < numCmds; i++)
			m_adapter.deleteMeasurementCommand(0);

		int i = 0;
		for (Iterator it = commands.iterator(); it.hasNext(); i++)
		{
			MeasurementCommand cmd = (MeasurementCommand)(it.next());
			m_adapter.addMeasurementCommand(i);
			m_adapter.setMeasurementCommand(i, cmd.toString());
		}
	}

	public MeasurementCommand createMeasurementCommand(String strCommandName)
		throws UndefinedCommandException
	{	return createMeasurementCommand(strCommandName, null);	}

	public MeasurementCommand createMeasurementCommand(String strCommandName, String strParams)
		throws UndefinedCommandException
	{
		MeasurementCommand cmdObject = null;

		cmdObject = new MeasurementCommand(
			m_cmdDescFactory.getDescriptor(strCommandName));

		try
		{	cmdObject.setFromString(strParams);
		}
		catch (InvalidParameterException ex)
		{
			throw new UndefinedCommandException(
				"Unable to apply the given params to the [" + strCommandName + "] command", ex);
		}

		return cmdObject;
	}

/**
 * Splits a raw command string into its name and the (possibly null) rest of the parameters.
 */
	String[] parseCommandAndParams(String raw)
	{
		int firstSpace = 0;
		for (int i = 0; i < raw.length() && !Character.isWhitespace(raw.charAt(i)); i++)
			firstSpace++;
		int firstParam = firstSpace;
		for (; firstParam < raw.length() && Character.isWhitespace(raw.charAt(firstParam)); firstParam++);
		String[] pair = new String[2];
		pair[0] = raw.substring(0, firstSpace);
		if (firstParam < raw.length())
			pair[1] = raw.substring(firstParam);

		return pair;
	}

/**
 * Provides the full set of commands understandable by the attached instrument.
 *
 * @return	A list of command strings, each a unique command name.
 */
	public List getCommandNameList()
	{	return m_cmdDescFactory.getDescriptorNameList();	}



    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

package com.fendador.xdsiii.instrument.dtp70;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;

/**
 * The methods for the Reporting section of the TDL.
 */
public class Reporting
	extends Observable
{
	TDLAdapter	m_adapter;

/**
 * Do not call - this is to be constructed and maintained by other classes.
 *
 * @param pAdapter	Proactively "spoofable" access to the backing file.
 */
	public Reporting(TDLAdapter pAdapter)
	{
		m_adapter = pAdapter;
	}


/**
 * Retrieves a list of identifiers that should appear on or near each patch.
 *
 * @return A list of valid identifier strings.
 */
	public String[]
	getFieldIdentifiers()
		throws TDLAccessException
	{	return m_adapter.getReportingFieldIdentifiers();	}


/**
 * Sets the list of identifiers that should appear on or near each patch.
 *
 * @param ids	A set of valid identifiers.
 *
 * @exception TDLAccessException	If any of the strings provided are not valid.
 */
	public void setFieldIdentifiers(String[] ids)
		throws TDLAccessException
	{
		try
		{
//  Build the list of valid identifiers from the "resource text file"
			ArrayList valid = new ArrayList();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
			getClass().getResourceAsStream("report_identifiers.txt")));

			String line;
			while ((line = reader.readLine()) != null)
				valid.add(line);
			reader.close();

//	Make sure all the given identifiers correspond to known reporting columns
			for (int i = 0; i < ids.length; i++)
			{
				boolean isValid = false;
				for (Iterator it = valid.iterator(); it.hasNext(); )
				{
					String identifier = (String)it.next();
					if (identifier.equals(ids[i]))
					{
						isValid = true;
						break;
					}
				}
				if (!isValid)
					throw new TDLAccessException("Invalid identifier: " + ids[i]);
			}
		}
		catch (IOException ex)
		{
			throw new TDLAccessException("Could not verify identifier: " + ex);
		}
		m_adapter.setReportingFieldIdentifiers(ids);
	}

	public String getReportingStyle()
		throws TDLAccessException
	{
		return m_adapter.getReportingStyle();
	}

	public void setReportingStyle(String style)
		throws TDLAccessException
	{
		m_adapter.setReportingStyle(style);
	}
}

package com.fendador.util.UnitTests;

import com.fendador.util.AppProperties;

import java.io.File;

import junit.framework.TestCase;

public class AppPropertiesTest extends TestCase
{
	public AppPropertiesTest(String name)
		{
		super(name);
		}

	/**
	* Set up common environment shared by all testcases.
	*/
	protected void setUp()
		{
		// The static field changes where every later AppProperties call in this JVM reads and
		// writes, here test.tst in the working directory.
		AppProperties.m_strDefaultsFileName = "test.tst";
		}

	/**
	* Delete the test file.
	*/
	private void deleteFile()
		{
		File f = new File(AppProperties.m_strDefaultsFileName);
		// The result is ignored, so a file that is already absent is fine.
		f.delete();
		}

	/**
	* Tests calling load when there is no properties file.
	*/
	public void testLoadWithNoFile()                  
		{   
		deleteFile();

		// load() must report false when the file does not exist.
		assertTrue(!AppProperties.load());
		}

	/**
	* Tests storing and loading all types of properties.
	*/
	public void testStoringAndLoading()                  
		{   
		deleteFile();

		// store the properties
		AppProperties.setStringProperty("String", "this is a string");
		AppProperties.setBooleanProperty("boolean1", false);
		AppProperties.setBooleanProperty("boolean2", true);
		AppProperties.setIntProperty("int1", -123);
		AppProperties.setIntProperty("int2", 321);
		assertTrue(AppProperties.save());

		// load them back and make sure that the loaded values match
		assertTrue(AppProperties.load());

		String s = AppProperties.getStringProperty("String");
		assertTrue(s.equals("this is a string"));

		boolean b = AppProperties.getBooleanProperty("boolean1");
		assertEquals(b, false);
		b = AppProperties.getBooleanProperty("boolean2");
		assertEquals(b, true);

		int n = AppProperties.getIntProperty("int1");
		assertEquals(n, -123);
		n = AppProperties.getIntProperty("int2");
		assertEquals(n, 321);

		deleteFile();
		}

	/**
	* Tests getting values that don't exist in the properties file.
	*/
	public void testGettingWhatIsntThere()                  
		{   
		// get from an empty file
		deleteFile();

		// Absent keys are expected to give false, -1 and null respectively.
		boolean b = AppProperties.getBooleanProperty("whatsthis");
		assertEquals(b, false);

		int n = AppProperties.getIntProperty("whatsthis");
		assertEquals(n, -1);

		String s = AppProperties.getStringProperty("whatsthis");
		assertTrue(s == null);
		}
}

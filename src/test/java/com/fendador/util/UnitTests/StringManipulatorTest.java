package com.fendador.util.UnitTests;

import com.fendador.util.StringManipulator;

import java.util.Vector;

import junit.framework.TestCase;

public class StringManipulatorTest extends TestCase
{
	public StringManipulatorTest(String name)
		{
		super(name);
		}

	/**
	* Set up common environment shared by all testcases.
	*/
	protected void setUp()
		{
		}

	/**
	* Tests getting a list of alpha strings.
	*/
	public void testGetListOfAlphaWords()
		{   
      StringManipulator s = new StringManipulator();

		String stringToSearch = "123 a123 12a3 123a";
      Vector v = StringManipulator.getListOfAlphaWords(stringToSearch);

      assertTrue(v.size() == 3);
      assertTrue(((String)v.get(0)).equals("a123"));
      assertTrue(((String)v.get(1)).equals("12a3"));
      assertTrue(((String)v.get(2)).equals("123a"));
		}

	/**
	* Tests removing words from a string.
	*/
	public void testRemoveWordsFromString()
		{   
      StringManipulator s = new StringManipulator();

		String originalString = "This is a test \r of the \nemergency test system";

      Vector v = new Vector();
      v.add("test"); v.add("the");
		String newString = StringManipulator.removeWordsFromString(originalString, v);

      assertTrue(newString.equals("This is a  \r of  \nemergency  system"));
		}

	/**
	* Tests filtering words containing alphas from the string.
	*/
	public void testFilterAlphaWords()
		{   
      StringManipulator s = new StringManipulator();

      String stringToFilter = "123 a123 12a3 123a";

      String newString = StringManipulator.filterAlphaWords(stringToFilter);
      assertTrue(newString.equals("123   "));

      // A word that also stands inside a longer one leaves nothing of the longer one.
      assertEquals("12  ", StringManipulator.filterAlphaWords("12 D 32D3"));
		}

	/**
	* Tests filtering non-numerics from the string.
	*/
	public void testFilterNonNumerics()
		{   
      StringManipulator s = new StringManipulator();

      String stringToFilter = "123 a123 12a3 123a";

      String newString = StringManipulator.filterNonNumerics(stringToFilter);
      assertTrue(newString.equals("123 123 123 123"));
		}
}

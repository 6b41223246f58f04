package com.fendador.util.UnitTests;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class AllUnitTests
{
/**
 * Main entry point to ALL of the unit tests.
 */
public static void main(String[] args)
	{
	TestRunner.run(suite());
	}

/**
* Gets a list of all unit tests.
*/
  public static Test suite()
	{
	TestSuite unitTestsSuite = new TestSuite("All Unit Tests");

   // Each test class is looked up by name once and kept in its static field; later suite() calls
   // reuse it.
   unitTestsSuite.addTest(
      new TestSuite(appPropertiesTestClass == null ? 
           (appPropertiesTestClass = loadClass("com.fendador.util.UnitTests.AppPropertiesTest")) : appPropertiesTestClass));
   unitTestsSuite.addTest(
      new TestSuite(stringManipulatorTestClass == null ? 
           (stringManipulatorTestClass = loadClass("com.fendador.util.UnitTests.StringManipulatorTest")) : stringManipulatorTestClass));
	return unitTestsSuite;
	}

/**
 * Loads a class and handles the exception if it isn't found.
 */
static Class loadClass(String c)
	{
	try
		{
	    return Class.forName(c);
		} 
	catch (ClassNotFoundException e) 
		{
	    // A missing test class surfaces as an Error, so building the suite fails instead of
	    // quietly leaving that test out.
	    throw new NoClassDefFoundError(e.getMessage());
	    }
	}

                                         
    static Class appPropertiesTestClass;
    static Class stringManipulatorTestClass;

}

package com.fendador.xdsiii.instrument;

import com.fendador.util.ComboPair;

/**
* The CmdOption class contains a command option for the API.
*/
public class CmdOption extends ComboPair
{
	/**
	* Constructor for CmdOption objects.
	*
	* @param objText the text for the command.
	* @param strRciCmd the RCI command.
	*/
public CmdOption(Object objText, String strRciCmd)
{
	super(objText , strRciCmd);
}

/**
* Get the object part of the pair
*
* @return the object
*/
public Object getObject() 
{ 
	return m_objLabel; 
}

/**
* Is this CmdOption object equal to the object specified?
*
* @param obj object to be compared against.
* @return true - the objects are equal; false - the objects are not equal.
*/
public boolean equals(CmdOption obj)
{
	return super.equals(obj);
}

/**
* Get the RCI command.
*
* @return the RCI command.
*/
public String getRciCmd()
{
	return getValueString();
}
}

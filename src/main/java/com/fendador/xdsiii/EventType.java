package com.fendador.xdsiii;

/**
* The EventType class is used to indicate what type of event the Event class contains.
*/
public class EventType
{
	/**
	* Constructor for EventType objects.
	*
	* @param type - integer that represents a type of event.
	*/
//hide the constructor so we can't just create any type of event.
private EventType(int type){
	m_iType = type;
}

private int m_iType = 0;

//static members identify what type of messages can be created
public static final EventType ERROR = new EventType(1);
public static final EventType MESSAGE_RECEIVED = new EventType(2);
public static final EventType FRAMEWORK = new EventType(3);
public static final EventType USER = new EventType(4);
public static final EventType DEBUG = new EventType(5);

	/**
	* Get the int value that represents this event type.
	*
	* @return int value that represents this event type.
	*/
public int toInt(){ return m_iType; }

	/**
	* Get a string the represents this event type.
	*
	* @return A string the represents this event type.
	*/
public String toString(){
	if (m_iType == 1)
		return "Error";
	else if (m_iType == 2)
		return "Msg Received";
	else if (m_iType == 3)
		return "Framework";
	else if (m_iType == 4)
		return "User";
	else if (m_iType == 5)
		return "Debug";
	else
		return "UNDEFINED!";
}
}

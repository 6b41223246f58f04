package com.fendador.xdsiii.instrument;

/**
* This class represents date cdoe information for the instrument. It uses Fendador's
* date coding scheme.
*/
public class DateCode
{
	private final int DATECODE_EQ = 0;
	private final int DATECODE_LT = -1;
	private final int DATECODE_GT = 1;

	/**
	* Constructor for a DateCode object.
	*/
public DateCode()
{
	m_chYear = '-'; m_chMonth = '-'; m_chDay1 = '-'; m_chDay2 = '-';
}

	/**
	* Constructor for a DateCode object.
	* @param strDateCode Input a string representing the date code.
	*/
public DateCode(String strDateCode)
{
	setFromStr(strDateCode);
}

	/**
	* Compare the given datecode to this object.
	*
	* @param dc The object to compare to.
	* @return DATECODE_EQ means the 2 dates are equal.
	* @return DATECODE_LT means this object's datecode is less than the given date code.
	* @return DATECODE_GT means this object's datecode is greater than the given date code.
	*/
public int compare(DateCode dc)
{
	// are the years the same?
	if (getYear() < dc.getYear())
	{
		return DATECODE_LT;
	}
	else if (getYear() > dc.getYear())
	{
		return DATECODE_GT;
	}
	else /* get the month */
	{
		if (getMonth() < dc.getMonth())
		{
			return DATECODE_LT;
		}
		else if (getMonth() > dc.getMonth())
		{
			return DATECODE_GT;
		}
		else /* get the day */
		{
			if (getDay() < dc.getDay())
			{
				return DATECODE_LT;
			}
			else if (getDay() > dc.getDay())
			{
				return DATECODE_GT;
			}
		}
	}
	return DATECODE_EQ;
}

	/**
	* Get the string that represents the date code of the object.
	*/
public String toString() 
{
	return getAsString();
}

	/**
	* Get the string that represents the date code of the object.
	*/
public String getAsString()
{	
	char[] szDateCode = new char [4];
	szDateCode[0] = m_chYear;
	szDateCode[1] = m_chMonth;
	szDateCode[2] = m_chDay1;
	szDateCode[3] = m_chDay2;
	
	// we use '****'  to indicate that we hit an error and we havn't found out the date yet
	if ( (m_chYear == '0' )
		&& (m_chMonth == '0')
		&& (m_chDay1 == '0')
		&& (m_chDay2 == '0'))
	{
		return "****";
	}
	return new String(szDateCode);
}
	
	/**
	* Input a string representing the date code.
	* This sets each of the numbers that represent year, month, day.
	*/
public void setFromStr(String strDateCode)
{
	setFromChars(strDateCode.charAt(0), strDateCode.charAt(1), 
		strDateCode.charAt(2), strDateCode.charAt(3));
}

	/**
	* This sets each of the numbers that represent year, month, day by 
	* using each of the chars that make up the date code.
	*/
public void setFromChars(char chYear, char chMonth, char chDay1, char chDay2)
{
	m_chYear = chYear; m_chMonth = chMonth; 
	m_chDay1 = chDay1; m_chDay2 = chDay2;

}

	/**
	* Get the year of this date code.
	*/
public int getYear()
{
	// convert the numbers from ascii to integer
	int iYear = m_chYear - '0';
	if (m_chYear > '9')
	{
		if ( ( m_chYear >= 'A' ) && ( m_chYear <= 'Z' ) )
		{
			iYear = ( m_chYear - 'A' ) + 10;
		}
		else
		{
			iYear = ( m_chYear - 'a' ) + 10;
		}
	}
	return iYear;
}

	/**
	* Get the month of this date code.
	*/
public int getMonth()
{
	int iMonth = m_chMonth - '0';
	if ( m_chMonth > '9' )
	{
		if ( ( m_chMonth >= 'A') && ( m_chMonth <= 'C' ) )
		{
			iMonth = ( m_chMonth - 'A' ) + 10;
		}
		else
		{
			iMonth = ( m_chMonth - 'a' ) + 10;
		}
	}
	return iMonth;
}

	/**
	* Get the day of this date code.
	*/
public int getDay()
{
	int iDay = (m_chDay1 - '0') * 10 + (m_chDay2 - '0');
	return iDay;
}

	/**
	* See if the date code given is equal to this one.
	*
	* @param dc The given date code to compare to.
 	* @return true means the datecodes are equal.
	* @return false means the datecodes are not equal.
	*/
public boolean isEqual(DateCode dc)
{
	return(compare(dc) == DATECODE_EQ);
}

	/**
	* See if this date code is greater than the given one.
	*
	* @param dc The given date code to compare to.
	* @return true means this date code is greater than the other given one.
	* @return false means this date code is not greater than the other given one.
	*/
public boolean isGreater(DateCode dc)
{
	return(compare(dc) == DATECODE_GT); 
}

	/**
	* See if this date code is less than the given one.
	*
	* @param dc The given date code to compare to.
	* @return true means this date code is less than the other given one.
	* @return false means this date code is not less than the other given one.
	*/
public boolean isLess(DateCode dc)
{
	return(compare(dc) == DATECODE_LT); 
}

private char m_chYear = '-'; // last digit of the year element of date code
private char m_chMonth = '-'; // last digit of the month of date code
private char m_chDay1 = '-'; // leftmost digit of the day element of date code
private char m_chDay2 = '-'; // rightmost digit of the day element of date code

}

/*
 * Represents one alignment mark on one sheet as a lightweight handle. It keeps only the sheet and
 * mark indices and forwards each get and set of style and position to the shared TDLAdapter, which
 * holds the real values. Observers registered through the Notifier are told, with a null argument,
 * after delete removes the mark.
 */
package com.fendador.xdsiii.instrument.dtp70;

import java.awt.geom.Rectangle2D;
import java.util.Observer;

public class AlignmentMark
{
	TDLAdapter			m_adapter = null;
	int					m_iSheetNum = 0;
	int					m_iAlignmentMarkNum = 0;
	Notifier			m_notifier = null;

	public 	AlignmentMark(TDLAdapter pAdapter, int pSheetNum, int pAlignmentMarkNum)
	{
		m_adapter = pAdapter;
		m_iSheetNum = pSheetNum;
		m_iAlignmentMarkNum = pAlignmentMarkNum;
		m_notifier = new Notifier();
	}
	
	
	public void setType(String pType) throws TDLAccessException 
	{
		m_adapter.setAlignmentMarkStyle(pType, m_iSheetNum, m_iAlignmentMarkNum);
	}
	

	public String getType() throws TDLAccessException 
	{
		String type = m_adapter.getAlignmentMarkStyle(m_iSheetNum, m_iAlignmentMarkNum);
		return type;
	}

	public void setPosition(Rectangle2D rctAlignmentPosition) throws TDLAccessException
	{
		m_adapter.setAlignmentMarkPosition(m_iSheetNum, m_iAlignmentMarkNum, rctAlignmentPosition);
	}

	public Rectangle2D getPosition() throws TDLAccessException 
	{
		Rectangle2D position = m_adapter.getAlignmentMarkPosition(m_iSheetNum, m_iAlignmentMarkNum);
		return position;
	}
	
	public void addObserver(Observer o) { m_notifier.addObserver(o); }
	public void deleteObserver(Observer o) { m_notifier.deleteObserver(o); }

	/**
	Deletes this alignment mark from the layout.
	@exception	TDLAccessException thrown on TDL error
	*/
	public void delete() throws TDLAccessException
	{
		// The adapter deletion runs first, so if it throws TDLAccessException the observers are
		// not notified.
		m_adapter.deleteAlignmentMark(m_iSheetNum, m_iAlignmentMarkNum);
		m_notifier.doNotify(null);
	}


}

package com.fendador.xdsiii.instrument.dtp70;

import java.awt.geom.Rectangle2D;
import java.util.Observer;

public class Barcode
{
	// Use these constants to set the barcode type with the setType method
	public static final String	STRING = "string";
	public static final String	HEX = "hex";

	TDLAdapter			m_adapter;
	int					m_iSheetNum;
	int					m_iBarcodeNum;
	Notifier			m_notifier;

	public 	Barcode(TDLAdapter pAdapter, int pSheetNum, int pBarcodeNum)
	{
		m_adapter = pAdapter;
		m_iSheetNum = pSheetNum;
		m_iBarcodeNum = pBarcodeNum;
		m_notifier = new Notifier();
	}

	public void setPosition(Rectangle2D rctPosition) throws TDLAccessException
	{
		m_adapter.setBarcodePosition(m_iSheetNum, m_iBarcodeNum, rctPosition);
	}

	public Rectangle2D getPosition() throws TDLAccessException 
	{
		Rectangle2D rect = m_adapter.getBarcodePosition(m_iSheetNum, m_iBarcodeNum);
		return rect;
	}

	public void addObserver(Observer o) { m_notifier.addObserver(o); }
	public void deleteObserver(Observer o) { m_notifier.deleteObserver(o); }

	/**
	Deletes this barcode from the layout.
	@exception	TDLAccessException thrown on TDL error
	*/
	public void delete() throws TDLAccessException
	{
		m_adapter.deleteBarcode(m_iSheetNum, m_iBarcodeNum);
		m_notifier.doNotify(null);
	}


	/**
	Sets the type of this barcode.
	@param		type The type (value of HEX or STRING).
	@exception	TDLAccessException thrown on TDL error
	*/
	public void setType(String type) throws TDLAccessException
	{
		m_adapter.setBarcodeType(m_iSheetNum,m_iBarcodeNum,type);
	}

	/**
	Returns the type of this barcode.
	@return		string indicating barcode type (value of HEX or STRING)
	@exception	TDLAccessException thrown on TDL error
	*/
	public String getType() throws TDLAccessException
	{
		String strBarcodeType = m_adapter.getBarcodeType(m_iSheetNum,m_iBarcodeNum);
		return strBarcodeType;
	}

}

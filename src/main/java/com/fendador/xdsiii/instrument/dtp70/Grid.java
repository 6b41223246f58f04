package com.fendador.xdsiii.instrument.dtp70;

import java.util.Observer;

/**
 * Data and behavior of a grid of patches.
 *
 * @see Sheet#getGrids
 */
public class Grid
{
	TDLAdapter	m_adapter;
	int				m_iSheetNum;	// the sheet that this grid belongs to
	int				m_iGridNum;	// the index of this grid within its sheet
	Notifier			m_notifier;	// raw observers created by third parties

/**
 * Do not call - this is to be constructed and maintained by other classes.
 *
 * @param pAdapter	Proactively "spoofable" access to the backing file.
 * @param pSheetNum	The index of the target's sheet.
 * @param pGridNum		The index of this grid within its sheet.
 */
	public Grid(TDLAdapter pAdapter, int pSheetNum, int pGridNum)
	{
		m_adapter = pAdapter;
		m_iSheetNum = pSheetNum;
		m_iGridNum = pGridNum;
		m_notifier = new Notifier();
	}

/**
 * Moves the grid up/down (but preserving horizontal position).
 *
 * @param pTop	The new distance from the top of the sheet, in inches.
 */
	public void setTop(double pTop)
		throws TDLAccessException
	{	m_adapter.setGridTop(m_iSheetNum, m_iGridNum, pTop);	}

/** @see #setTop */
	public double getTop()
		throws TDLAccessException
	{	return m_adapter.getGridTop(m_iSheetNum, m_iGridNum);	}


/**
 * Moves the grid left/right (but preserving vertical position).
 *
 * @param pLeft	The new distance from the left edge of the sheet, in inches.
 */
	public void setLeft(double pLeft)
		throws TDLAccessException
	{	m_adapter.setGridLeft(m_iSheetNum, m_iGridNum, pLeft);	}

/** @see #setLeft */
	public double getLeft()
		throws TDLAccessException
	{	return m_adapter.getGridLeft(m_iSheetNum, m_iGridNum);	}


/**
 * Sets the total number of rows this grid should contain.
 *
 * @param pNumRows	The new number of rows.
 */
	public void setNumRows(int pNumRows)
		throws TDLAccessException
	{	m_adapter.setGridNumRows(m_iSheetNum, m_iGridNum, pNumRows);	}

/** @see #setNumRows */
	public int getNumRows()
		throws TDLAccessException
	{	return m_adapter.getGridNumRows(m_iSheetNum, m_iGridNum);	}


/**
 * Sets the total number of columns this grid should contain.
 *
 * @param pNumCols	The new number of columns.
 */
	public void setNumColumns(int pNumCols)
		throws TDLAccessException
	{	m_adapter.setGridNumColumns(m_iSheetNum, m_iGridNum, pNumCols);	}

/** @see #setNumColumns */
	public int getNumColumns()
		throws TDLAccessException
	{	return m_adapter.getGridNumColumns(m_iSheetNum, m_iGridNum);	}


/**
 * Sets the height of this grid's patches.
 *
 * @param pPatchHeight	The height in inches.
 */
	public void setPatchHeight(double pPatchHeight)
		throws TDLAccessException
	{	m_adapter.setGridPatchHeight(m_iSheetNum, m_iGridNum, pPatchHeight);	}

/** @see #setPatchHeight */
	public double getPatchHeight()
		throws TDLAccessException
	{	return m_adapter.getGridPatchHeight(m_iSheetNum, m_iGridNum);	}


/**
 * Sets the width of patches in this grid.
 *
 * @param pPatchWidth	The width in inches.
 */
	public void setPatchWidth(double pPatchWidth)
		throws TDLAccessException
	{	m_adapter.setGridPatchWidth(m_iSheetNum, m_iGridNum, pPatchWidth);	}

/** @see #setPatchWidth */
	public double getPatchWidth()
		throws TDLAccessException
	{	return m_adapter.getGridPatchWidth(m_iSheetNum, m_iGridNum);	}


/**
 * Sets the amount of space to allow in between patch columns to allow "stripping" of the printed patches.
 *
 * @param pStripGap The space in inches separating the rightmost patch of one column and the leftmost of the next.
 */
	public void setStripGap(double pStripGap)
		throws TDLAccessException
	{	m_adapter.setGridStripGap(m_iSheetNum, m_iGridNum, pStripGap);	}

/** @see #setStripGap */
	public double getStripGap()
		throws TDLAccessException
	{	return m_adapter.getGridStripGap(m_iSheetNum, m_iGridNum);	}


/**
 * Sets the distance between adjacent patches.
 *
 * @param pPatchGap	The gap in inches between patches.
 */
	public void setPatchGap(double pPatchGap)
		throws TDLAccessException
	{	m_adapter.setGridPatchGap(m_iSheetNum, m_iGridNum, pPatchGap);	}

/** @see #setPatchGap */
	public double getPatchGap()
		throws TDLAccessException
	{	return m_adapter.getGridPatchGap(m_iSheetNum, m_iGridNum);	}


/**
 * Sets the (possibly unused) identifying name of this grid.
 *
 * @param pName	The new name.
 */
	public void setIdentifier(String pName)
		throws TDLAccessException
	{	m_adapter.setGridIdentifier(m_iSheetNum, m_iGridNum, pName);	}

/** @see #setIdentifier */
	public String getIdentifier()
		throws TDLAccessException
	{	return m_adapter.getGridIdentifier(m_iSheetNum, m_iGridNum);	}


/**
 * Registers an observer of this grid.
 *
 * @param o	The observer to be notified when this grid is deleted.
 */
	public void addObserver(Observer o)
	{	m_notifier.addObserver(o);	}

/**
 * Unregisters an observer of this grid.
 *
 * @param o	The observer to be removed.
 */
	public void deleteObserver(Observer o)
	{	m_notifier.deleteObserver(o);	}


/**
 * Deletes this grid from its parent sheet, notifying all observers once it has been removed.
 */
	public void delete()
		throws TDLAccessException
	{
		m_adapter.deleteGrid(m_iSheetNum, m_iGridNum);
		m_notifier.doNotify(null);
	}


/**
 * Specify a label for a single patch in this grid.
 *
 * @param row		The row index of the target patch (0 is top row).
 * @param col		The column index of the target patch (0 is leftmost column).
 * @param val		The new label.
 */
	public void setPatchLabel(int row, int col, String val)
		throws TDLAccessException
	{
		m_adapter.setGridPatchLabel(m_iSheetNum, m_iGridNum, row, col, val);
	}

/**
 * Retrieves the assigned label for a single patch in this grid.
 *
 * @param row		The row index of the target patch (0 is top row).
 * @param col		The column index of the target patch (0 is leftmost column).
 *
 * @see #setPatchLabel
 */
	public String getPatchLabel(int row, int col)
		throws TDLAccessException
	{
		return m_adapter.getGridPatchLabel(m_iSheetNum, m_iGridNum, row, col);
	}
}

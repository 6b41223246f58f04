/*
 * Presents a TDL's preamble settings and its list of Sheet objects, delegating each read and write
 * to a TDLAdapter. Target observes each Sheet it builds. On any notification it discards the whole
 * sheet list and rebuilds it from the adapter's sheet count. It then notifies its own view
 * observers through a Notifier so displays can refresh. Errors while building sheets are shown in
 * a message dialog instead of being thrown.
 */
package com.fendador.xdsiii.instrument.dtp70;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;

public class Target implements Observer
{
  
  /**
   * Source of all preamble values and of the sheet count; the public constructor rejects null.
   */
  TDLAdapter m_adapter;
  
  /**
   * Raw list of Sheet objects in adapter index order, rebuilt whole on every change.
   */
  List m_sheets;
  
  /**
   * Notified after every rebuild, whether it succeeded or failed, with null as the argument.
   */
  Notifier m_viewNotifier;
  
  public Target(TDLAdapter pAdapter)
  {
    if(pAdapter == null)
      throw new IllegalArgumentException("adapter was null");     
     
    m_adapter = pAdapter;
    // The notifier and the list must exist before rebuildSheets runs, because it iterates the list
    // and then notifies.
    m_viewNotifier = new Notifier();
    m_sheets = new LinkedList();
    rebuildSheets();
  }

  //public construction requires an adapter
  protected Target(){}
  
  //----------------------------------------------------------------------
  void rebuildSheets()
  {
    // Detaching the old sheets first keeps discarded Sheet objects from triggering further
    // rebuilds.
    Iterator it = m_sheets.iterator();
    while(it.hasNext())
    {
      Sheet tmp = (Sheet) it.next();
      tmp.deleteObserver(this);
    }        
    m_sheets.clear();
    
    try
    {
      int numSheets = getNumSheets();         
      for(int i = 0; i < numSheets; i++)
      {
        Sheet tmp = new Sheet(m_adapter,i);
        tmp.addObserver(this);
        m_sheets.add(tmp);
      }//end
    }
    catch(TDLAccessException ex)
    {
    	// On failure the list may be left empty or partly filled, and the view is still notified
    	// below.
    	onSheetBuildError(ex);
    }//end try/catch      
    
    m_viewNotifier.doNotify(null);
  }//end rebuildSheets
  
  //----------------------------------------------------------------------
  void onSheetBuildError(Throwable err)
  {               
	// Shows a modal error dialog with no parent window, with its message and caption taken from
	// DTP70ResourceBundle.
	DTP70ResourceBundle m_strings = new DTP70ResourceBundle();
	
	JOptionPane.showMessageDialog(
			null,
			m_strings.getString("target.sheetbuilderror"),
			m_strings.getString("target.sheetbuilderror.caption"),
			JOptionPane.ERROR_MESSAGE);  
  }//end onSheetBuildError
  
  //----------------------------------------------------------------------
  public void setSheets(List pSheets)
  {    
    // Replaces the list without registering this Target on the new sheets, detaching it from the
    // old ones or notifying the view.
    m_sheets = pSheets;
  } public List getSheets(){return m_sheets;}
  
  //----------------------------------------------------------------------
  public String getDescriptor() throws TDLAccessException
  {
    // This and the preamble accessors below pass straight through to the adapter and propagate its
    // TDLAccessException.
    return m_adapter.getPreambleDescriptor();
  }  
  public void setDescriptor(String desc) throws TDLAccessException
  {
    m_adapter.setPreambleDescriptor(desc);
  }

  //----------------------------------------------------------------------
  public void setPrintConditions(String pPrintCond)throws TDLAccessException
  {    
    m_adapter.setPreamblePrintConditions(pPrintCond);
  }//end mutator
  public String getPrintConditions()throws TDLAccessException
  {   
    return m_adapter.getPreamblePrintConditions();
  }//end
  
  //----------------------------------------------------------------------
  public void setManufacturer(String pMan)throws TDLAccessException
  {   
    m_adapter.setPreambleManufacturer(pMan);
  }
  public String getManufacturer()throws TDLAccessException
  {    
    return m_adapter.getPreambleManufacturer();
  }//end accessor

  //----------------------------------------------------------------------
  public void setUVFilter(int pFilter)throws TDLAccessException
  {    
    m_adapter.setPreambleUVFilter(pFilter);
  }
  public int getUVFilter()throws TDLAccessException
  {       
    return m_adapter.getPreambleUVFilter();
  }//end accessor

  //----------------------------------------------------------------------
  public void setSampleBacking(int pSampleBacking)throws TDLAccessException
  {    
    m_adapter.setPreambleSampleBacking(pSampleBacking);
  }//end mutator
  public int getSampleBacking()throws TDLAccessException
  {    
    return m_adapter.getPreambleSampleBacking();
  }//end

  //----------------------------------------------------------------------                     
  public void setUnits(double pUnits)throws TDLAccessException
  {    
    m_adapter.setUnits(pUnits);
  }//end mutator
  public double getUnits()throws TDLAccessException
  {    
    return m_adapter.getUnits();    
  }//end

  //----------------------------------------------------------------------                     
  public void setSheetHeight(double pSheetHeight)throws TDLAccessException
  {    
    m_adapter.setSheetHeight(pSheetHeight);
  }//end mutator
  public double getSheetHeight()throws TDLAccessException
  {    
    return m_adapter.getSheetHeight();    
  }//end

  //----------------------------------------------------------------------                     
  public void setSheetWidth(double pSheetWidth)throws TDLAccessException
  {    
    m_adapter.setSheetWidth(pSheetWidth);
  }//end mutator
  public double getSheetWidth()throws TDLAccessException
  {    
    return m_adapter.getSheetWidth();    
  }//end

  //----------------------------------------------------------------------
  public void update(Observable obs, Object arg)
  {
    // A change from any observed Sheet triggers a full rebuild; obs and arg are not used.
    rebuildSheets();
  }
  
  //----------------------------------------------------------------------
  public void addViewObserver(Observer o)
  {
    m_viewNotifier.addObserver(o);
  }
  
  //----------------------------------------------------------------------
  public void deleteViewObserver(Observer o)
  {
    m_viewNotifier.deleteObserver(o);
  }

  //----------------------------------------------------------------------
  public int getNumSheets() throws TDLAccessException
  {
    return m_adapter.getNumSheets();
  }//end accessor
  
  //----------------------------------------------------------------------
  public void addSheet() throws TDLAccessException
  {
    // The current count is passed as the new sheet's index, e.g. 3 when sheets 0 to 2 exist, and
    // the rebuild then creates a Sheet for it.
    m_adapter.addSheet(getNumSheets());
    rebuildSheets();
  }//end addSheet
  
}//end class

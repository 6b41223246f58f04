/*
 * A tree node that mirrors a Sheet. It watches the sheet, and on each update it drops its children
 * and rebuilds grid, barcode and alignment-mark nodes in that order, then tells the tree model its
 * structure changed.
 */
package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.xdsiii.instrument.dtp70.AlignmentMark;
import com.fendador.xdsiii.instrument.dtp70.Barcode;
import com.fendador.xdsiii.instrument.dtp70.Grid;
import com.fendador.xdsiii.instrument.dtp70.Sheet;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.tree.DefaultTreeModel;

/**
 * A tree node that represent a Sheet object in a dtp70.TDL object.
 */
public class SheetNode extends FormatNode implements Observer{

  public SheetNode(Object userObject, DefaultTreeModel model){
    super("tdleditor.nodenames.sheet", userObject, model);

    // Only a Sheet is observed, yet rebuildChildren and toString cast userObject to Sheet.
    if(userObject != null && userObject instanceof Sheet){
      ((Sheet)userObject).addViewObserver(this);
    }
  }

  protected void rebuildChildren(){
    removeAllChildren();

    Iterator it = ((Sheet)userObject).getGrids().iterator();
    while(it.hasNext()){
      add(new GridNode((Grid)it.next()));
    }

    it = ((Sheet)userObject).getBarcodes().iterator();
    while(it.hasNext()){
      add(new BarcodeNode((Barcode)it.next()));
    }

    it = ((Sheet)userObject).getAlignmentMarks().iterator();
    while(it.hasNext()){
      add(new AlignmentMarkNode((AlignmentMark)it.next()));
    }

    notifyModelOfStructureChange();
  }

  /**
   * If one of my children changes, it calls my update method and I rebuild myself.
   */
  public void update(Observable obs, Object arg){
    rebuildChildren();
  }

  public String toString(){
    // Sheet numbers start at 0, so sheet 0 is labelled with 1 after the base name.
    return super.toString()+" "+(((Sheet)getUserObject()).getSheetNum()+1);
  }
}

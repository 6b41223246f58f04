package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.xdsiii.instrument.dtp70.Sheet;
import com.fendador.xdsiii.instrument.dtp70.Target;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.tree.DefaultTreeModel;

public class TargetNode extends FormatNode implements Observer{
  public TargetNode(Object userObject, DefaultTreeModel treeModel){
    super("tdleditor.nodenames.target", userObject, treeModel);

    if(userObject != null && userObject instanceof Target){
      ((Target)userObject).addViewObserver(this);
    }
  }

  /**
   * Adds the children held in the userObject for this node.
   */
  protected void rebuildChildren(){
    removeAllChildren();

    Target target = (Target)getUserObject();
    if(target != null){
      Iterator it = target.getSheets().iterator();
      int i = 0;
      while(it.hasNext()){
        Sheet tmp = (Sheet)it.next();
        add(new SheetNode(tmp, getTreeModel()));
        i++;
      }
    }

    notifyModelOfStructureChange();
  }

  /**
   * If one of my children changes, it calls my update method and I rebuild myself.
   */
  public void update(Observable obs, Object arg){
    rebuildChildren();
  }
}

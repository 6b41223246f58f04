package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.xdsiii.instrument.dtp70.TDL;

import javax.swing.tree.DefaultTreeModel;

/**
 * This class is the root TreeNode used in the tdleditor part of the tcd.
 * Each TreeNode contains a reference to its respective tdl object.
 */
public class TDLNode extends FormatNode{
  public TDLNode(TDL tdl, DefaultTreeModel model){
    super("tdleditor.nodenames.tdl", tdl, model);

    add(new TargetNode(tdl.getTarget(),model));
    add(new ReportingNode(tdl.getReporting()));
    add(new ScriptingNode(tdl.getScripting()));
  }

  /**
   * Creates a node with a placeholder user object and no children.
   */
  private TDLNode(){
    super("tdleditor.nodenames.tdl", "EMPTY");
  }

  /**
   * Creates a TDLNode with no TDL associated yet.
   */
  public static TDLNode createEmptyTDLNode(){
    return new TDLNode();
  }
}

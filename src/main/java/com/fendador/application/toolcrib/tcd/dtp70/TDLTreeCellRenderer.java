/*
 * Chooses tree-cell icons by node type. Eight icons load once from an icons folder beside this
 * class, and any missing resource leaves its field null. For each cell the base renderer sets the
 * text and default look, then the icon is replaced to match the node's type.
 */
package com.fendador.application.toolcrib.tcd.dtp70;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class decides what Icon should be associated with a set of nodes.
 */
public class TDLTreeCellRenderer extends DefaultTreeCellRenderer{
  ImageIcon tdlIcon;
  ImageIcon targetIcon;
  ImageIcon sheetIcon;
  ImageIcon gridIcon;
  ImageIcon barcodeIcon;
  ImageIcon alignmentIcon;
  ImageIcon reportIcon;
  ImageIcon scriptIcon;

  public TDLTreeCellRenderer(){
    super();

    // The relative path resolves against this class's package on the classpath.
    URL iconURL = getClass().getResource("icons/tdl.png");
    if(iconURL != null){
      tdlIcon = new ImageIcon(iconURL);
    }

    iconURL = getClass().getResource("icons/target.png");
    if(iconURL != null){
      targetIcon = new ImageIcon(iconURL);
    }

    iconURL = getClass().getResource("icons/sheet.png");
    if(iconURL != null){
      sheetIcon = new ImageIcon(iconURL);
    }

    iconURL = getClass().getResource("icons/grid.png");
    if(iconURL != null){
      gridIcon = new ImageIcon(iconURL);
    }

    iconURL = getClass().getResource("icons/barcode.png");
    if(iconURL != null){
      barcodeIcon = new ImageIcon(iconURL);
    }

    iconURL = getClass().getResource("icons/alignment.png");
    if(iconURL != null){
      alignmentIcon = new ImageIcon(iconURL);
    }

    iconURL = getClass().getResource("icons/report.png");
    if(iconURL != null){
      reportIcon = new ImageIcon(iconURL);
    }

    iconURL = getClass().getResource("icons/script.png");
    if(iconURL != null){
      scriptIcon = new ImageIcon(iconURL);
    }
  }

  /*
   * Gets the subject to be renderered and sets values according.
   */
  public Component getTreeCellRendererComponent(
     JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
     int row, boolean hasFocus){

    Component c = super.getTreeCellRendererComponent(
      tree, value, sel, expanded, leaf, row, hasFocus);

    // The first matching type wins and TDLNode is tested last. Other node types keep the icon the
    // base renderer set, and a null field leaves the cell without an icon.
    if(value instanceof TargetNode){
      this.setIcon(targetIcon);
    }else if(value instanceof SheetNode){
      this.setIcon(sheetIcon);
    }else if(value instanceof GridNode){
      this.setIcon(gridIcon);
    }else if(value instanceof ReportingNode){
      this.setIcon(reportIcon);
    }else if(value instanceof ScriptingNode){
      this.setIcon(scriptIcon);
    }else if(value instanceof BarcodeNode){
      this.setIcon(barcodeIcon);
    }else if(value instanceof AlignmentMarkNode){
      this.setIcon(alignmentIcon);
    }else if(value instanceof TDLNode){
      this.setIcon(tdlIcon);
    }

    // The base renderer returns itself, so the setIcon calls above change c.
    return c;
  }
}

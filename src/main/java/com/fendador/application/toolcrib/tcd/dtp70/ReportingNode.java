package com.fendador.application.toolcrib.tcd.dtp70;

/**
 * This class is the TreeNode used in the tdleditor part of the tcd.
 * Each TreeNode contains a reference to its respective tdl object.
 */
public class ReportingNode extends FormatNode{
  public ReportingNode(Object userObject){
    super("tdleditor.nodenames.reporting", userObject);
  }
}

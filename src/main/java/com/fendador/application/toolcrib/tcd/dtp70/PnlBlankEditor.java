package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.ITCErrorSender;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Empty object editor.
 * 
 */
public class PnlBlankEditor extends PnlEditorBase
{
  public PnlBlankEditor(ActionListener permissiveListener, ITCErrorSender error)
  {
    super(permissiveListener, error);

    // nothing to edit, so the panel stays disabled
    setEnabled(false);
  }


  /**
   * Gets the configuration panel that is used to modify the model.
   * 
   * @return the configuration panel of the editor panel.
   */
  public Component getConfigComponent()
  {
    return new JPanel();
  }


  /**
   * Notifies the editor panel that any changes made get applied to the model.
   * 
   * @return always true, there is nothing to apply.
   */
  public boolean applyChanges()
  {
    return true;
  }


  /**
   * Determines if the model has been modifed in the current editor panel session.
   * 
   * @return if the model has been modified at all since activation of the editor panel.
   */
  public boolean isModified()
  {
    return false;
  }


  /**
   * Sets the current model that is being edited; ignored by this editor.
   * 
   * @param objEdit the current object to be edited.
   */
  public void setEditorObject(Object objEdit)
  {
  }


  /**
   * Gets the current model object to be edited.
   * 
   * @return null because the editor doesn't support any configurable options.
   */
  public Object getEditorObject()
  {
    return null;
  }


  // determines if this editor supports the apply and reset buttons
  /**
   * Determines if the apply and reset buttons were supported.
   * 
   * @return indicates whether or not the apply and reset buttons are supported.
   */
  public boolean areButtonsSupported()
  {
    return false;
  }
};

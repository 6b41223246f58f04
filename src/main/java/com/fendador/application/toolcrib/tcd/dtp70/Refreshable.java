package com.fendador.application.toolcrib.tcd.dtp70;

public interface Refreshable{
  /**
   * This tells a Refreshable to update itself with current instrument state
   */
  public void initUI() throws Exception;
}

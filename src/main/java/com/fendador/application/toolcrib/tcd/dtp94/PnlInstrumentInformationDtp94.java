/*
 * Instrument-information panel for a DTP94 instrument. It reuses the base panel's layout but
 * removes the calibration-reference serial-number label and text field. Its main method connects
 * an instrument over USB and shows the panel alone in a frame.
 */
package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.application.toolcrib.tcd.PnlInstrumentInformation;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

import javax.swing.JFrame;

public class PnlInstrumentInformationDtp94 extends PnlInstrumentInformation
{
   public PnlInstrumentInformationDtp94(InstrumentEx inst)
   {
      super(inst);
   }

   /**
    * The removals come after super.jbInit() so that they act on the components as the base class
    * built them.
    */
   protected void jbInit()
      throws Exception
   {
      super.jbInit();
      remove(m_lblCalRefSN);
      remove(m_txtCalRefSN);
   }

   public static void main(String args[])
   {
      try
      {
         InstrumentDtp94 inst = new InstrumentDtp94();
         inst.connectUSBInstrument(53396, "", Protocol.RCI);
         PnlInstrumentInformationDtp94 panel = new PnlInstrumentInformationDtp94(inst);
         JFrame fr = new JFrame("Testing Info Panel");
         fr.getContentPane().add(panel);
         fr.pack();
         fr.setVisible(true);
         fr.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      }
      catch(Throwable ex)
      {
         // Any failure in connecting or building the frame is only printed, and the frame is not
         // shown if the connection throws.
         ex.printStackTrace();
      }
   }
}

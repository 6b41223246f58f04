/*
 * Firmware loader panel for DTP3x instruments that reacts to flash progress notifications. The
 * full constructor wires the base panel to the instrument and parent components, loads the DTP3x
 * strings and sets the two file-spec key names. Each update copies the progress text and value to
 * the progress bar, and when flashing ends it shows a success or failure dialog and then clears
 * the bar.
 */
package com.fendador.application.toolcrib.tcd.dtp3x;

import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.application.toolcrib.tcd.PnlInstrumentInformation;
import com.fendador.xdsiii.instrument.FlashProgress;
import com.fendador.xdsiii.instrument.dtp3x.InstrumentDTP3x;

import java.util.Observable;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class PnlFirmwareLoader extends com.fendador.application.toolcrib.tcd.PnlFirmwareLoader
{
   TCDDTP3xResourceBundle m_strings;   
    /**
     * Leaves m_strings and both file-spec keys unset.
     */
    public PnlFirmwareLoader(){}
   public PnlFirmwareLoader(                   InstrumentDTP3x    inst, 
                                               JPanelTCD  pnlParent,
                                               JFrame     frmParent,
                                               PnlInstrumentInformation pnlInstrumentInformation )
    {
        super( inst, pnlParent, frmParent, pnlInstrumentInformation );
        m_strings = new TCDDTP3xResourceBundle();
        m_strFirmwareFileSpecKey = "FirmwareFileSpecKey";					
        m_strBootFileSpecKey = "BootFileSpecKey";					
    }
   
    public void update(Observable o, Object arg)
    {
        // arg must be a FlashProgress; anything else throws ClassCastException.
        FlashProgress flashProgress = (FlashProgress)arg;

        m_progbarFlashStatus.setString(flashProgress.getFlashProgressText());
        
        int iFlashProgressValue = flashProgress.getFlashProgressValue();
        
        // Only values from 0 to 1000 reach the bar; e.g. 1200 or -1 leaves it at its previous
        // value.
        if(iFlashProgressValue >= 0 && iFlashProgressValue <= 1000)
            m_progbarFlashStatus.setValue(iFlashProgressValue);

        if(flashProgress.isDone())
        {
            if(flashProgress.isLoadSuccessful())
            {
                // The message dialog is modal, so the bar is reset only after the user closes it.
                JOptionPane.showMessageDialog(this, m_strings.getString("dialog.loadingsuccess.text"), m_strings.getString("dialog.loadingsuccess.title"), JOptionPane.INFORMATION_MESSAGE);
            }
            else
            {
                JOptionPane.showMessageDialog(this, m_strings.getString("dialog.loadingfail.text"), m_strings.getString("dialog.loadingfail.title"), JOptionPane.INFORMATION_MESSAGE);
            }
            
            m_progbarFlashStatus.setString("");
            m_progbarFlashStatus.setValue(0);
        }
	}
}

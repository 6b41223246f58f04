package com.fendador.application.toolcrib.tcd.dtp22;

import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.util.AppProperties;
import com.fendador.xdsiii.instrument.FlashProgress;
import com.fendador.xdsiii.instrument.dtp22.InstrumentDtp22;

import java.util.Observable;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This panel displays and supports the user interface for the firmware loader utility.
 */
public class PnlFirmwareLoader
    extends com.fendador.application.toolcrib.tcd.PnlFirmwareLoader
{
    TCDDTP22ResourceBundle m_strings = new TCDDTP22ResourceBundle();

    //********************************************************************************************
    /**
     * Default constructor. The constructor will not initialize any of the UI components.
     */
    public PnlFirmwareLoader()
    {
        super();
    }

    //********************************************************************************************
    /**
     * Constructor taking theinstrument driver, parent panel, and parent frame.
     *
     * @param inst the instrument driver object instance
     * @param pnlParent the tool crib panel that owns this panel
     * @param frmParent the tool crib frame that owns this panel
     *
     */
    public PnlFirmwareLoader(InstrumentDtp22 inst, JPanelTCD pnlParent, JFrame frmParent)
    {
        super(inst, pnlParent, frmParent, null);
        m_strFirmwareFileSpecKey = "Dtp22FirmwareFileSpecKey";
        m_strFirmwareFileSpec = AppProperties.getStringProperty(m_strFirmwareFileSpecKey);
    }

    //********************************************************************************************
    /**
     * Implementation of the Observer interface. This method just updates the progress bar status
     * text and value and informs the user when the download has completed successfully.
     *
     * @param o the observable object
     * @param arg an Object
     *
     */
    public void update(Observable o, Object arg)
    {
        FlashProgress flashProgress = (FlashProgress)arg;

        m_progbarFlashStatus.setString(flashProgress.getFlashProgressText());
        m_progbarFlashStatus.setValue(flashProgress.getFlashProgressValue());

        if (flashProgress.isDone() && flashProgress.isLoadSuccessful())
        {
            JOptionPane.showMessageDialog(this,
                                          m_strings.getString("message.downloadsuccess.text"),
                                          m_strings.getString("message.downloadsuccess.title"),
                                          JOptionPane.INFORMATION_MESSAGE);
            m_progbarFlashStatus.setString("");
            m_progbarFlashStatus.setValue(0);
        }
    }
}

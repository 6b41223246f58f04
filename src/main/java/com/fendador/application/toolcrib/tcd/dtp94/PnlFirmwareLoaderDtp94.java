/*
 * Provides the DTP94 firmware loader panel, which sets a DTP94-specific properties key for the
 * firmware file path. It receives FlashProgress objects through update and copies their text and
 * value onto the progress bar. When a flash finishes it shows a success or failure dialog.
 */
package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.application.toolcrib.tcd.PnlFirmwareLoader;
import com.fendador.xdsiii.instrument.FlashProgress;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

import java.util.Observable;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class PnlFirmwareLoaderDtp94 extends PnlFirmwareLoader
{
	// constructors
	//--------------------------------------------------------------------------

	public PnlFirmwareLoaderDtp94( InstrumentDtp94 pInst, JPanelTCD pnlParent, JFrame pFrmParent, PnlInstrumentInformationDtp94 pnlInstInfo )
	{
		super( pInst, pnlParent, pFrmParent, pnlInstInfo );
		m_strFirmwareFileSpecKey = "Dtp94FirmwareFileSpecKey";
	}
	
	/**
	 * arg must be a FlashProgress, or the cast throws. m_strings can be null if update is called
	 * from the superclass constructor, before this class's field initializers run.
	 */
	public void update(Observable observable, Object arg)
    {
        if ( m_strings == null )
		{
			m_strings = new TCDDTP94ResourceBundle();
		}

        FlashProgress flashProgress = (FlashProgress)arg;

        m_progbarFlashStatus.setString( flashProgress.getFlashProgressText() );

		int iFlashProgressValue = flashProgress.getFlashProgressValue();
		// Only values from 0 to 1000 are applied, so -1 or 1200 leave the bar at its previous
		// value while the text still updates.
		if ( iFlashProgressValue >=0 && iFlashProgressValue <= 1000 )
		{
			m_progbarFlashStatus.setValue( iFlashProgressValue );
		}

        if ( flashProgress.isDone() )
        {
            if ( flashProgress.isLoadSuccessful() )
            {
                showLoadingSuccessDialog();
            }
            else
            {
                // On failure the bar is cleared to empty text and 0; on success it keeps its final
                // text and value.
                showLoadingFailedDialog();
                m_progbarFlashStatus.setString( "" );
                m_progbarFlashStatus.setValue( 0 );
            }
        }
    }


    protected void showLoadingSuccessDialog()
    {
        JOptionPane.showMessageDialog( this, m_strings.getString( "dialog.loadingsuccess.text" ),
                    m_strings.getString( "dialog.loadingsuccess.title"  ), JOptionPane.INFORMATION_MESSAGE );
    }

	protected void showLoadingFailedDialog()
	{
	 	JOptionPane.showMessageDialog( this, m_strings.getString( "dialog.loadingfail.text" ),
					m_strings.getString( "dialog.loadingfail.title" ), JOptionPane.INFORMATION_MESSAGE );
	}

	// main
	//--------------------------------------------------------------------------
	
	public static void main(String[] args) throws Exception
	{
	    // Testing frame
	    JFrame frame = new JFrame("Prototyping");
	    frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
	    InstrumentDtp94 inst = new InstrumentDtp94();
	    // The parent panel is null here; only the frame and a new instrument-information panel are
	    // supplied.
	    PnlFirmwareLoaderDtp94 panel = new PnlFirmwareLoaderDtp94( inst, null, frame, new PnlInstrumentInformationDtp94( inst ) );
		frame.getContentPane().add( panel );
		frame.pack();
	    frame.setVisible(true);
	}
		
	// locals
	//--------------------------------------------------------------------------
	
	TCDDTP94ResourceBundle m_strings = new TCDDTP94ResourceBundle();
}

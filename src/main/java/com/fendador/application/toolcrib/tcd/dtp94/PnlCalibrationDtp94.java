/*
 * Provides the DTP94 calibration panel, with one button that starts offset calibration. A click
 * creates a SwingWorker whose construct step shows the wait cursor, disables the button,
 * broadcasts busy-start, clears instrument errors and calls calibrateOffsets, returning "Ok" or
 * "Exception". Its finished step then re-enables the button, restores the cursor and broadcasts
 * busy-end. Failures are reported through the instrument's broadcastCriticalError rather than by a
 * dialog from this panel.
 */
package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.DeviceErrorManager;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class PnlCalibrationDtp94 extends JPanelTCD
{

	// constructors
    //--------------------------------------------------------------------------

    public PnlCalibrationDtp94( InstrumentDtp94 pInst )
    {
		// Field initializers, including m_strings, run after super returns and before buildUI, so
		// the bundle is ready for the labels.
		super(pInst);
        buildUI();
    }

    // instance methods
    //--------------------------------------------------------------------------

	public void initUI()
	{
	}

    // helpers
    //--------------------------------------------------------------------------

    void buildUI()
    {
		// create and configure extra panels
		//----------------------------------
        JPanel pnlOffsets = new JPanel();
        pnlOffsets.setLayout( new GridBagLayout() );
        TitledBorder titledBorderOffsets = new TitledBorder(
			BorderFactory.createEtchedBorder(
				Color.white,
				new Color(148,145,140)), m_strings.getString("calibration.offsets.border") );
		pnlOffsets.setBorder( titledBorderOffsets );

		JPanel pnlOffsetsInner = new JPanel();
        pnlOffsetsInner.setBorder( BorderFactory.createEtchedBorder() );

		JTextArea txtOffsetsDescription = new JTextArea( m_strings.getString("calibration.offsets.text") );
		txtOffsetsDescription.setEditable( false );
		txtOffsetsDescription.setBackground( pnlOffsets.getBackground() );

		m_btnCalibrateOffsets = new JButton( m_strings.getString("calibration.offsets.button") );
		m_btnCalibrateOffsets.addActionListener(
            new java.awt.event.ActionListener(){
                public void actionPerformed (ActionEvent evt) {
                    onBtnCalibrateOffsetsClicked();
                }
            }
        );

		// set up offsets gbc
		//-------------------
		GridBagConstraints gbcOffsets = new GridBagConstraints();
		// One constraints object is reused: the description box goes in row 0 and the button in
		// row 1 after the gridy increment.
		gbcOffsets.insets = new Insets( 5 ,5 ,5, 5 );
		gbcOffsets.gridx = 0; gbcOffsets.gridy = 0;
		pnlOffsetsInner.add( txtOffsetsDescription );
		pnlOffsets.add( pnlOffsetsInner, gbcOffsets );
        gbcOffsets.gridy++;
        pnlOffsets.add( m_btnCalibrateOffsets, gbcOffsets );

        // now layout parent panels
        //-------------------------
		setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0; gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		add( pnlOffsets, gbc );
    }

    void onBtnCalibrateOffsetsClicked()
    {
        m_worker = new SwingWorker()
        {
            public Object construct()
            {
                // Runs on the worker thread. The cast of m_inst below holds because the
                // constructor only accepts an InstrumentDtp94.
                turnOnWaitCursor();
                enableUI( false );
                m_inst.broadcastBusyStartedEvent();
                String strError = m_strings.getString( "calibration.offsets.error" );

                try
                {
					// clear out current errors and call calibrate offsets again.
					m_inst.clearErrors();
					( (InstrumentDtp94)m_inst ).calibrateOffsets();
		            return "Ok";
	            }
	            catch( InstrumentStatusCodeException ex )
	            {
		            // For a status-code failure the message is the localized prefix plus the text
		            // DeviceErrorManager gives for the code, sent with SourceCode's module name
		            // and line. Errors are then cleared again.
		            SourceCode sc = new SourceCode();
		            DeviceErrorManager errorManager = new DeviceErrorManager( m_inst.getResourceBundle(), m_inst );
	    	        m_inst.broadcastCriticalError( strError + errorManager.getError( ex.getStatusCode() ), sc.getModuleName(), sc.getModuleLineNumber() );
					m_inst.clearErrors();
		            return "Exception";
	            }
                catch( Exception exception )
                {
		            // Any other exception broadcasts only the prefix and leaves instrument errors
		            // as they are.
		            SourceCode sc = new SourceCode();
	    	        m_inst.broadcastCriticalError( strError, sc.getModuleName(), sc.getModuleLineNumber() );
		            return "Exception";
		        }
            }

            public void finished()
            {
                // Runs for both results, so the button, cursor and busy state are restored after
                // success and failure alike; an "Exception" result triggers nothing more.
                enableUI( true );
			    turnOffWaitCursor();
                m_inst.broadcastBusyEndedEvent();
                if ( get().toString().equals( "Exception" ))
                {
                }
            }
        };
		//This is what starts the thread
		m_worker.start();
    }

    //    instance methods
    //--------------------------------------------------------------------------

    public void enableUI( boolean bEnable )
    {
        // Only the calibrate button is toggled; the description text stays read-only either way.
        m_btnCalibrateOffsets.setEnabled( bEnable );
    }

    // main
    //--------------------------------------------------------------------------

    public static void main(String[] args) throws Exception
    {
        // Testing frame
        JFrame frame = new JFrame("Prototyping");
        // Shows the panel alone in a frame with a new, unconnected instrument.
        frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        PnlCalibrationDtp94 panel = new PnlCalibrationDtp94( new InstrumentDtp94() );
		frame.getContentPane().add( panel );
		frame.pack();
        frame.setVisible(true);
    }

    // locals
    //--------------------------------------------------------------------------

	TCDDTP94ResourceBundle m_strings = new TCDDTP94ResourceBundle();

    JButton m_btnCalibrateOffsets;
}

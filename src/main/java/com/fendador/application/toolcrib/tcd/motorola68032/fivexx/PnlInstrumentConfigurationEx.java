/*
 * Extends the shared instrument configuration panel with an LCD contrast slider for a Fivexx
 * instrument. jbInit builds the slider with a placeholder range, then init loads the instrument's
 * minimum, maximum and current contrast into it unless the instrument is in boot block mode. When
 * the user settles the slider on a new value, a background worker sends it to the instrument. On
 * failure the worker reports a critical error and moves the slider back to the instrument's value.
 * The m_bInitHandled flag, shared by init and the worker, keeps slider changes made by code from
 * being sent back to the instrument.
 */
package com.fendador.application.toolcrib.tcd.motorola68032.fivexx;

import com.fendador.application.toolcrib.tcd.PnlInstrumentConfiguration;
import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.motorola68032.fivexx.InstrumentFivexx;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Instrument configuration panel with an additional LCD contrast slider.
 */
public class PnlInstrumentConfigurationEx extends PnlInstrumentConfiguration
{
	public PnlInstrumentConfigurationEx() {}
	public PnlInstrumentConfigurationEx(InstrumentFivexx inst)
	{
		super(inst);
		Utility.setComponentNames(this);
		// m_inst must be assigned before init runs, because init and initContrastSlider read the
		// instrument through this field.
		m_inst = inst;
		init(); 
	}
	
	public void initUI()
	{
		super.initUI();
		init();
	}
	
	private void init() 
	{
		// Clearing the flag first makes onSliderConstrastChangePerformed ignore the change events
		// fired by setMinimum, setMaximum and setValue while the range is loaded.
		m_bInitHandled = false;
		// In boot block mode the slider keeps the placeholder range set in jbInit.
		if ( !m_inst.isInBootBlock() )
		{
			initContrastSlider();
		}
		m_bInitHandled = true;
	}

	public void enableUI(boolean bEnable)
	{
		super.enableUI(bEnable);
		m_sliderContrast.setEnabled(bEnable);
	}
	
	/************************************************************************
	 * Method:		jbInit
	 * 
	 * Description:	
	 *		Creates and lays out the controls.
	 * 
	 * Arguments:
	 *		none
	 *
	 * Return:		none
	 ************************************************************************/

	protected void jbInit() throws Exception 
	{
		m_strings = new TCDFivexxResourceBundle(PNLINSTRUMENTCONFIGEX_STRINGS);
		super.jbInit();
		
		m_lblContrast = new JLabel();
		// Placeholder range 0 to 18 with 9 selected; initContrastSlider replaces it with the
		// instrument's own limits and current value.
		m_sliderContrast = new JSlider(0, 18, 9);
		m_lblContrast.setLabelFor(m_sliderContrast);
		m_lblContrast.setDisplayedMnemonic('0');
		m_lblContrast.setText(m_strings.getString("label.contrast.text"));
		m_lblContrast.setMaximumSize(new Dimension(50, 21));
		m_lblContrast.setMinimumSize(new Dimension(50, 21));
		m_lblContrast.setPreferredSize(new Dimension(50, 21));
		m_sliderContrast.setMaximumSize(new Dimension(121, 21));
		m_sliderContrast.setMinimumSize(new Dimension(121, 21));
		m_sliderContrast.setPreferredSize(new Dimension(121, 21));
		m_lblContrast.setRequestFocusEnabled(false);
		m_sliderContrast.setBorder(BorderFactory.createEtchedBorder());
		add(m_lblContrast, new GridBagConstraints(0, 6, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(m_sliderContrast, new GridBagConstraints(1, 6, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		m_sliderContrast.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e) 
			{
				JSlider source = (JSlider)e.getSource();
				// Only a settled value is acted on: while the user drags, getValueIsAdjusting is
				// true, so a drag from 4 to 7 sends a single request for 7 rather than for 5 and
				// 6.
				if ( !source.getValueIsAdjusting() ) onSliderConstrastChangePerformed(e);
			}
		});
	}
	
	private void initContrastSlider()
	{
		try
		{
			// If either limit cannot be read, the error is reported and the method returns, so the
			// current value is never applied to a range that was not loaded.
			int iMin = m_inst.getMinLCDContrast();
			m_sliderContrast.setMinimum(iMin);

			int iMax = m_inst.getMaxLCDContrast();
			m_sliderContrast.setMaximum(iMax);

			m_sliderContrast.setMajorTickSpacing(1);
		}
		catch (Exception e) 
		{
			SourceCode sc = new SourceCode();
			m_inst.broadcastCriticalError("An error occured attempting to initialize the LCD contrast slider.", sc.getModuleName(), sc.getModuleLineNumber());
			return;
		}
		
		try
		{
			int iCurrent = m_inst.getCurrentLCDContrast();
			m_sliderContrast.setValue(iCurrent);
		}
		catch (Exception e)
		{
			SourceCode sc = new SourceCode();
			m_inst.broadcastCriticalError("An error occurred while initializing the LCD contrast slider.", sc.getModuleName(), sc.getModuleLineNumber());
		}
	}
	
	void onSliderConstrastChangePerformed(ChangeEvent e) 
	{
		// Changes made while the flag is false come from code loading or restoring the slider, not
		// from the user.
		if ( !m_bInitHandled ) return;
		
		final int iValue = m_sliderContrast.getValue();
		// No request is sent when the slider already matches the instrument, which also covers a
		// setValue that restores the instrument's value.
		if ( iValue == m_inst.getCurrentLCDContrast() ) return;
		
		m_worker = new SwingWorker()
		{
			public Object construct() 
			{
				turnOnWaitCursor();
				enableUI(false);
				try 
				{
					m_inst.setLCDContrast(iValue);
				} 
				catch (InstrumentSendAndReceiveException exception) 
				{
					SourceCode sc = new SourceCode();
					m_inst.broadcastCriticalError("An error occured attempting to set the selected LCD constrast.", sc.getModuleName(), sc.getModuleLineNumber());
					// The flag is cleared around setValue so that moving the slider back to the
					// instrument's value does not start another worker; the returned string marks
					// the set as failed.
					m_bInitHandled = false;
					m_sliderContrast.setValue(m_inst.getCurrentLCDContrast());
					m_bInitHandled = true; 
					return "Exception";
				} 
				catch (InstrumentTimeoutException exception)
				{
					SourceCode sc = new SourceCode();
					m_inst.broadcastCriticalError("A timeout error occured attempting to set the selected LCD constrast.", sc.getModuleName(), sc.getModuleLineNumber());
					m_bInitHandled = false;
					m_sliderContrast.setValue(m_inst.getCurrentLCDContrast());
					m_bInitHandled = true;
					return "Exception";
				} 
				catch (Exception exception) 
				{
					SourceCode sc = new SourceCode();
					m_inst.broadcastCriticalError("An error occured attempting to set the selected LCD constrast.", sc.getModuleName(), sc.getModuleLineNumber());
					m_bInitHandled = false;
					m_sliderContrast.setValue(m_inst.getCurrentLCDContrast());
					m_bInitHandled = true; 
					return "Exception";
				}
				return "Ok";
			}
			public void finished() 
			{
				// finished runs after construct returns on any path, so the panel is re-enabled
				// and the wait cursor cleared after both success and failure.
				enableUI(true);
				turnOffWaitCursor();
				if ( get().toString().equals("Exception") ) return;
			}
		};
		
		m_worker.start();
	}
	
	TCDFivexxResourceBundle m_strings;
	static final String PNLINSTRUMENTCONFIGEX_STRINGS = "com.fendador.application.toolcrib.tcd.motorola68032.fivexx.fivexx_main";
	JSlider m_sliderContrast;
	private JLabel m_lblContrast;
	InstrumentFivexx m_inst = null;
}

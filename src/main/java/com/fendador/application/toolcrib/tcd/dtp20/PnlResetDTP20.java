/*
 * Swing panel offering three commands on an InstrumentDTP20: make the current settings permanent,
 * reset the instrument, and restore factory defaults. Each button handler broadcasts a busy-start
 * event on the instrument and then starts a BusyWorker. The worker's doBusyWork issues the
 * command, and its finishOnEventQueue logs any exception, notifies the registered RefreshListeners
 * and broadcasts busy-end. The listener list and the string bundle are each created on first use,
 * and the make-permanent button is built but hidden.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.application.toolcrib.tcd.RefreshListener;
import com.fendador.util.ResourceBundle;
import com.fendador.xdsiii.instrument.dtp20.InstrumentDTP20;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;

public class PnlResetDTP20 extends JPanelTCD
{
	/**
	 * constructor. We need the instrument object
	 *
	 */
	public PnlResetDTP20(InstrumentDTP20 pInst)
	{
		// buildUI never reads the instrument, so the panel can be built with null, as main does;
		// only the button handlers use it.
		m_inst = pInst;
		
		buildUI();
		
	}

	/**
	 * build the gui components
	 * 
	 */
	void buildUI()
	{
		// This bundle is a separate instance from the one getBundle caches, though both load the
		// same DTP20_STRINGS base name.
		ResourceBundle strings = new TCDDTP20ResourceBundle(DTP20_STRINGS);
		
		m_btnMakeDefault = new JButton();
		m_btnResetConfig = new JButton();
		m_btnRestoreDefaultConfig = new JButton();
		
		// Make these buttons
		
		//
		// m_btnMakeDefault
		//
		m_btnMakeDefault.setMnemonic(strings.getChar("button.makedefault.shortcut"));
		m_btnMakeDefault.setText(strings.getString("button.makedefault.text"));
		// Although hidden, this button is still added to the panel, and enableUI enables or
		// disables it like the other two.
		m_btnMakeDefault.setVisible(false);
		m_btnMakeDefault.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onBtnMakeDefaultActionPerformed();
			}
		});
		
		//
		// m_btnResetConfig
		//
		m_btnResetConfig.setMnemonic(strings.getChar("button.reset.shortcut"));
		m_btnResetConfig.setText(strings.getString("button.reset.text"));
		m_btnResetConfig.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onBtnResetActionPerformed();
			}
		});
		
		//
		// m_btnRestoreDefaultConfig
		//
		m_btnRestoreDefaultConfig.setMnemonic(strings.getChar("button.restoredefaults.shortcut"));
		m_btnRestoreDefaultConfig.setText(strings.getString("button.restoredefaults.text"));
		m_btnRestoreDefaultConfig.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onBtnRestoreDefaultsActionPerformed();
			}
		});

		// Passing null constraints is equivalent to add(component), and the buttons are added in
		// this order.
		add(m_btnMakeDefault, null);
		add(m_btnResetConfig);
		add(m_btnRestoreDefaultConfig);
	}
	
	public void initUI()
	{

	}
	
	public void enableUI(boolean enabled)
	{
		m_btnMakeDefault.setEnabled(enabled);
		m_btnResetConfig.setEnabled(enabled);
		m_btnRestoreDefaultConfig.setEnabled(enabled);
	}
	
	void startBusy()
	{
		// Every handler calls startBusy before starting its worker, and endBusy is reached only at
		// the end of the worker's finishOnEventQueue, so each busy-start is paired with one
		// busy-end.
		m_inst.broadcastBusyStartedEvent();
	}
	
	void endBusy()
	{
		m_inst.broadcastBusyEndedEvent();
	}
	
	void onBtnMakeDefaultActionPerformed()
	{
		startBusy();
		
		// The instrument is copied to a final local so that the anonymous worker can capture it.
		final InstrumentDTP20 inst = (InstrumentDTP20) m_inst;
		
		// Run the instrument command through a BusyWorker.
		// doBusyWork issues the command; finishOnEventQueue
		// reports any failure and ends the busy state
		// 
		BusyWorker worker = new BusyWorker()
		{
			
			public Object doBusyWork() throws Exception
			{
				inst.cmdMakePermanent();
				
				// finishOnEventQueue ignores this returned value; only ex decides whether an error
				// is reported.
				return "ok";
			}

			public void finishOnEventQueue(Object results, Throwable ex)
			{
				if(ex != null)
				{
					logger.log(Level.WARNING, "FAILED to make changes permanent", ex);
					popupError(getBundle().getString("pnlreset.makepermanent.error.text"));
				}
				
				// Listeners are notified after a failure as well as after a success, so they
				// reload whatever state the instrument ended in; endBusy comes after the refresh.
				fireRefreshNeeded();
				endBusy();
			}
		};
		
		// Launch the worker 
		worker.start();

	}
	
	
	void onBtnResetActionPerformed()
	{
		startBusy();
		
		final InstrumentDTP20 inst = (InstrumentDTP20) m_inst;
		
		// Run the instrument command through a BusyWorker.
		// doBusyWork issues the command; finishOnEventQueue
		// reports any failure and ends the busy state
		// 
		BusyWorker worker = new BusyWorker()
		{
			
			public Object doBusyWork() throws Exception
			{
				// This handler follows the same worker flow as the make-permanent handler, with
				// the same log text and error string key.
				inst.cmdResetInstrument();
				
				return "ok";
			}

			public void finishOnEventQueue(Object results, Throwable ex)
			{
				if(ex != null)
				{
					logger.log(Level.WARNING, "FAILED to make changes permanent", ex);
					popupError(getBundle().getString("pnlreset.makepermanent.error.text"));
				}
				
				fireRefreshNeeded();
				endBusy();
			}
		};
		
		// Launch the worker 
		worker.start();
	}
	
	void onBtnRestoreDefaultsActionPerformed()
	{
		try
		{
			startBusy();
			
			final InstrumentDTP20 inst = (InstrumentDTP20) m_inst;
			
			// Run the instrument command through a BusyWorker.
			// doBusyWork issues the command; finishOnEventQueue
			// reports any failure and ends the busy state
			// 
			BusyWorker worker = new BusyWorker()
			{
				
				public Object doBusyWork() throws Exception
				{
					// This handler uses the same flow, log text and error key as the other two
					// handlers.
					inst.cmdRestoreFactoryDefaults();
					
					return "ok";
				}

				public void finishOnEventQueue(Object results, Throwable ex)
				{
					if(ex != null)
					{
						logger.log(Level.WARNING, "FAILED to make changes permanent", ex);
						popupError(getBundle().getString("pnlreset.makepermanent.error.text"));
					}
					
					fireRefreshNeeded();
					endBusy();
				}
			};
			
			// Launch the worker 
			worker.start();
		}
		finally
		{
			
		}
		
	}
	
	
	public void addRefreshListener (RefreshListener l)
	{
		// Because the list is an ArrayList, a listener added twice is called twice per refresh,
		// and removeRefreshListener drops only one copy.
		getRefreshListeners().add(l);
	}
	
	public void removeRefreshListener(RefreshListener l)
	{
		getRefreshListeners().remove(l);
	}
	
	void fireRefreshNeeded()
	{
		// Broadcast that we've changed (reset or made defaults) so that downstream
		// listeners can update themselves, if they want to

		for (Iterator it = getRefreshListeners().iterator(); it.hasNext();)
		{
			RefreshListener item = (RefreshListener) it.next();
			item.refreshNeeded();
		}

	}
	
	public List getRefreshListeners()
	{
		// The list is created on first access, so getRefreshListeners always returns a non-null
		// list, which addRefreshListener and removeRefreshListener modify directly.
		if (m_refreshListeners == null)
		{
			m_refreshListeners = new ArrayList();
		}

		return m_refreshListeners;
	}

	ResourceBundle getBundle()
	{
		if(m_strings == null)
		{
			// The bundle is created on the first call and reused afterwards by the error handlers.
			m_strings = new TCDDTP20ResourceBundle(DTP20_STRINGS);
		}
		
		return m_strings;
	}
	
	void popupError(String msg)
	{
	}
		
	
	public static void main(String[] args) throws Exception
	{
			JFrame frame = new JFrame("Prototyping");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	
			PnlResetDTP20 panel = new PnlResetDTP20(null);
	
			frame.getContentPane().add(panel);
			frame.pack();
			frame.setVisible(true);
	}

	// member data
	PnlConfigDTP20 m_parent;
	
	// buttons
	JButton m_btnMakeDefault;
	JButton m_btnResetConfig;
	JButton m_btnRestoreDefaultConfig;

	// My listeners

	List m_refreshListeners;

	// The resource bundle

	ResourceBundle m_strings;
	
	static final String DTP20_STRINGS = "com.fendador.application.toolcrib.tcd.dtp20.dtp20_main";
	
	static Class pnlResetDTP20Class;
	/**
	 * During class initialization pnlResetDTP20Class is still null, so the class is looked up by
	 * its full name, and that name becomes the logger name.
	 */
	private static Logger logger = Logger.getLogger((pnlResetDTP20Class == null 
			? (pnlResetDTP20Class = classForName("com.fendador.application.toolcrib.tcd.dtp20.PnlResetDTP20")) 
			: pnlResetDTP20Class).getName());

	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException x)
		{
			// A missing class is rethrown as an Error, because a static initializer cannot throw
			// the checked ClassNotFoundException.
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
}

package com.fendador.application.toolcrib.tcd.dtp45;

import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.ILaunchable;
import com.fendador.application.toolcrib.tcd.MainFrameLauncher;
import com.fendador.application.toolcrib.tcd.RemoteExitListener;
import com.fendador.xdsiii.instrument.dtp45.InstrumentDTP45;

/**  DTP45Launcher:
  *
  *  Description:
  *
  *   - Launch the main TCDViewFrame configured for the
  *     DTP45 instrument
  *
  *   => use the -Ddtp45.proto to use the prototype
  *      plug-in connector
  *
  *   TODO: -Ddtp45.proto should really be moved in
  *   a prototype mode string constant somewhere.
  *
  */
public class DTP45Launcher implements ILaunchable
{

/*====================   data members   ====================*/
    ILaunchable m_mode;
    ExitListener m_exitListener;


/*====================   constructor   ====================*/
	/**
	 * Constructor. We assume NORMAL mode by default.
	 */
	public DTP45Launcher()
	{
        setupMode();
	}


/*====================   nested classes   ====================*/
// -- NORMAL --
    class Normal implements ILaunchable
    {
        public String getName()
        {
            return "DTP45";
        }

        public void launch()
        {
            /* PRODUCTION */
            InstrumentDTP45 instDTP45 = new InstrumentDTP45();
            TCDDTP45 tcddtp45 = new TCDDTP45(instDTP45);

            /* Create the main frame */
            FrmToolCrib frame = new FrmToolCrib(tcddtp45);

            /* Adds the connection dialog */
            DlgConnectDTP45 dlgConnect = new DlgConnectDTP45(tcddtp45, frame);
            frame.setConnectionDialog(dlgConnect);

            /* Listen to the main frame for exit */
            frame.addExitListener( m_exitListener );

            /* Normal operation -- just show it */
            frame.setupAndShow();
        }

        public void registerExitListener(Object mainController)
        {
            setupExitListener(mainController);
        }
    }


// -- PROTOTYPING --
    class Prototyping implements ILaunchable
    {
        public String getName()
        {
            return "DTP45 (PROTO)";
        }

        public void launch()
        {
            /* PROTO MODE */
            TCDDTP45 tcd = new TCDDTP45(new ProtoInstrumentDtp45());
            new MainFrameLauncher().launch(tcd, m_exitListener);
        }

        public void registerExitListener(Object mainController)
        {
            setupExitListener(mainController);
        }
    }


/*====================   public methods   ====================*/
    /**
	 * Returns the name of the TCD.
	 *
	 * @return String. The name of the TCD.
	 */
	public String getName()
	{
		return m_mode.getName();
	}


    /**
	 * Launches the TCD.
	 */
	public void launch()
	{
        m_mode.launch();
	}


    /**
	 * Set the Exit Listener.
     *
	 */
	public void registerExitListener(Object mainController)
	{
        m_mode.registerExitListener(mainController);
	}

/*====================   private/protected methods   ====================*/
    // -- select the mode --
    protected void setupMode()
    {
        // Hook-up a runtime prototype mode by using:
        // -Ddtp45.proto
        if (System.getProperty("dtp45.proto") != null)
        {
            m_mode = new Prototyping();
        }
        else
        {
            m_mode = new Normal();
        }
    }


    /**
	 * Sets-up the exit listener
	 */
    protected void setupExitListener(Object mainController)
    { 
        m_exitListener = new RemoteExitListener( mainController );
    }


} // -- end of class --

package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.ILaunchable;
import com.fendador.application.toolcrib.tcd.MainFrameLauncher;
import com.fendador.application.toolcrib.tcd.RemoteExitListener;
import com.fendador.xdsiii.instrument.dtp20.InstrumentDTP20;

/**
 *      This is Launcher for DTP20 TCD. It picks a mode of operation 
 *      and calls launch() on that mode instance.
 */
public class DTP20Launcher implements ILaunchable {
    
    ILaunchable m_mode;
    ExitListener m_exitListener;

    public DTP20Launcher() {
        setupMode();
    }
    
    class Normal implements ILaunchable {

        /**
         *   Name of this mode of operation shown to user.
         */
        public String getName() {
            return "DTP20";
        }

        /**
         *  Called when user wants to launch this mode of operation.
         */
        public void launch() {
            InstrumentDTP20 inst = new InstrumentDTP20();
            TCDDTP20 tcd = new TCDDTP20(inst);
            FrmToolCrib frame = new FrmToolCrib(tcd);
            DlgConnectDTP20 connectDialog = new DlgConnectDTP20(tcd,frame);
            frame.setConnectionDialog(connectDialog);
            frame.addExitListener(m_exitListener);
            frame.setupAndShow();
        }

        public void registerExitListener(Object o) {
            setupExitListener(o);
        }
    } // end of class Normal.

    class Prototyping implements ILaunchable {

        /**
         *   Name of this mode of operation shown to user.
         */
        public String getName() {
            return "DTP20 (PROTO)";
        }

        /**
         *  Called when user wants to launch this mode of operation.
         */
        public void launch() {
            TCDDTP20 tcd = new TCDDTP20(new ProtoInstrumentDtp20());
            new MainFrameLauncher().launch(tcd, m_exitListener);
        }

        public void registerExitListener(Object o) {
            setupExitListener(o);
        }

    }


    /**
     *   Name of this mode of operation shown to user.
     */
    public String getName() {
        return m_mode.getName();
    }


    /**
     *  Called when user wants to launch this mode of operation.
     */
    public void launch() {
        m_mode.launch();
    };


    public void registerExitListener(Object o) {
        m_mode.registerExitListener(o);
    }




    protected void setupMode() {
        if (System.getProperty("dtp20.proto") != null) {
            m_mode = new Prototyping();
        } else  { 
            m_mode = new Normal();
        }
    }


    protected void setupExitListener(Object o) {
            m_exitListener = new RemoteExitListener(o);
    }





}

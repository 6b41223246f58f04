package com.fendador.application.toolcrib.tcd.dtp3x.dtp32hs;

import com.fendador.application.toolcrib.DlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.ILaunchable;
import com.fendador.application.toolcrib.tcd.RemoteExitListener;
import com.fendador.xdsiii.instrument.dtp3x.dtp32hs.InstrumentDTP32HS;

/**
* The launcher for the DTP32HS Tool Crib Driver Application.
*/
public class DTP32HSLauncher implements ILaunchable
{

    /** The Exit Listener to notify the calling app */
    ExitListener m_exitListener;
    
    /**
    * Default Constructor
    */
    public DTP32HSLauncher() 
    {
        super();
    }
    
    /**
    * Returns the name of the launcher
    * @return The name of the launcher
    */
    public String getName()
    {
        return "DTP32 HS";
    }
    
    /**
    * Launches the DTP32HS Tool Crib Driver Application. 
    */
    public void launch()
    {
        InstrumentDTP32HS inst = new InstrumentDTP32HS();
        TCDDTP32HS tcd = new TCDDTP32HS(inst);
        FrmToolCrib frame = new FrmToolCrib(tcd);
        DlgMakeConnection connectDialog = new DlgMakeConnection(tcd, frame);
        frame.setConnectionDialog(connectDialog);
        frame.addExitListener(m_exitListener);
        frame.setupAndShow();  
        
    }
    
    /**
    * Register an ExitListener to notify and exit the calling app
    * @param o The name or IConfigurator interface of the component 
    *          that implements the ExitListener interface
    */
    public void registerExitListener(Object o) {
        m_exitListener = new RemoteExitListener(o);
    }
}

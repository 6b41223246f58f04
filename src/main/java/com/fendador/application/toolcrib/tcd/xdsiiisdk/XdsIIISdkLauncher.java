/*
 * Starts the SDK tool crib window. launch() builds a new instrument, wraps it in TCDXdsIIISdk,
 * gives both to FrmToolCrib, attaches a connection dialog and the stored exit listener, then shows
 * the frame. registerExitListener must run before launch, or null is what gets passed to
 * addExitListener.
 */
package com.fendador.application.toolcrib.tcd.xdsiiisdk;

import com.fendador.application.toolcrib.DlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.ILaunchable;
import com.fendador.application.toolcrib.tcd.RemoteExitListener;
import com.fendador.xdsiii.instrument.xdsiiisdk.InstrumentXdsIIISdk;

public class XdsIIISdkLauncher implements ILaunchable {
  ILaunchable m_mode;
  /**
   * Set only by setupExitListener and read only in launch, so a listener registered after launch
   * never reaches a frame that is already shown.
   */
  ExitListener m_exitListener;

  public XdsIIISdkLauncher() {
    super();
  }

  public String getName() { return "XDSIII SDK"; }

  public void launch() {
    InstrumentXdsIIISdk iXdsIIISdk = new InstrumentXdsIIISdk();
    // Each launch makes its own instrument and TCD object, so separate launches share no
    // connection state.
    TCDXdsIIISdk tc = new TCDXdsIIISdk(iXdsIIISdk);

    FrmToolCrib frmToolCrib = new FrmToolCrib( tc );
    frmToolCrib.setUseTerminatorNoneForTerminal( true );

    frmToolCrib.setInstrument( iXdsIIISdk ); // Send instrument to FrmToolCrib.

    DlgMakeConnection dlgMakeConnection = new DlgMakeConnection( tc, frmToolCrib );
    frmToolCrib.setConnectionDialog( dlgMakeConnection );
    frmToolCrib.addExitListener(m_exitListener); // For integrating with TCD.
    frmToolCrib.setupAndShow();
  }

  /**
   * Calling this again replaces the earlier wrapper, and only later launches pick up the new one.
   */
  public void registerExitListener(Object objListener){
     setupExitListener(objListener);
  }

  protected void setupExitListener(Object objListener){
    m_exitListener = new RemoteExitListener(objListener);
  }
}

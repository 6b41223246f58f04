/*
 * Background task that sets the instrument's compensation type to the given command option and
 * then restores the owning config panel. construct broadcasts a busy-start event and runs the
 * device call. On failure it broadcasts a critical error with the source location. Its finally
 * block always reloads the combo box from the instrument. finished re-enables the panel's UI,
 * clears the wait cursor and broadcasts busy-end. Both methods read the panel's package-visible
 * fields directly.
 */
package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.DeviceErrorManager;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

class SetCompensationTypeWorker extends SwingWorker
{
   SetCompensationTypeWorker(PnlInstrumentConfigDtp94 outer, CmdOption cmdOption)
   {
      this.outer = outer;
      this.cmdOption = cmdOption;
   }

   /**
    * Returns "Ok" or "Exception" as the worker's value. The error prefix is fetched before the
    * device call so that both catch blocks can use it.
    */
   public Object construct()
   {
      outer.m_inst.broadcastBusyStartedEvent();
      String strError = outer.m_strings.getString("measurementpanel.selectcompensation.error");
      try
      {
         ((InstrumentDtp94)outer.m_inst).setCompensationType(cmdOption);
         return "Ok";
      }
      catch(InstrumentStatusCodeException ex)
      {
         SourceCode sc = new SourceCode();
         DeviceErrorManager errorManager = new DeviceErrorManager(outer.m_inst.getResourceBundle(), outer.m_inst);
         outer.m_inst.broadcastCriticalError((new StringBuffer()).append(strError).append(errorManager.getError(ex.getStatusCode())).toString(), sc.getModuleName(), sc.getModuleLineNumber());
         outer.m_inst.clearErrors();
         return "Exception";
      }
      catch(Exception exception)
      {
         SourceCode sc = new SourceCode();
         outer.m_inst.broadcastCriticalError(strError, sc.getModuleName(), sc.getModuleLineNumber());
         return "Exception";
      }
      finally
      {
         // Keep the combo box in sync with the instrument's actual setting
         outer.m_cboCompensationType.setSelectedItem(((InstrumentDtp94)outer.m_inst).getCurrentCompensationType());
      }
   }

   /**
    * Runs whichever string construct returned, so the panel is unlocked after success and after
    * failure alike.
    */
   public void finished()
   {
      outer.enableUI(true);
      outer.turnOffWaitCursor();
      outer.m_inst.broadcastBusyEndedEvent();
      if(get().toString().equals("Exception"));
   }

   private final CmdOption cmdOption;
   private final PnlInstrumentConfigDtp94 outer;
}

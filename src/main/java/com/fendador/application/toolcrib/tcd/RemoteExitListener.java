package com.fendador.application.toolcrib.tcd;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wraps remote listeners, and notifies them reflectively.
 * 
 */
public class RemoteExitListener implements ExitListener {

  Object m_target;

  private Logger logger = Logger.getLogger(RemoteExitListener.class.getName());

  /**
   * RemoteExitListener constructor
   * 
   * @param target
   *          Object
   */
  public RemoteExitListener(Object target) {
    m_target = target;
  }

  /**
   * Returns the listener target.
   * 
   * @return Object
   */
  public Object getTarget() {
    return m_target;
  }

  /**
   * Notification handler.
   */
  public void notifyExit() {

    // Anything to do?
    if (m_target == null) {
      logger.log(Level.SEVERE, "Listener target is null!");
      return;
    }

    // Receiving object
    Method notify = null;
    try {
      notify = m_target.getClass().getMethod("notifyExit", (Class[]) null);
    } catch (Throwable x) {
      logger.log(Level.SEVERE, "Remote listener doesn't support 'notifyExit()'",
              x);
    }
    if (notify == null)
      return;

    // Dispatch
    try {
      notify.invoke(m_target, (Object[]) null);
    } catch (Throwable x) {
      logger.log(Level.SEVERE, "Remote listener doesn't support 'notifyExit()'",
              x);
    }
    if (notify == null)
      return;
  }
}

package com.fendador.application.toolcrib.tcd.dtp20;

import java.awt.EventQueue;

/**
 * BusyWorker enables you to do work in a background thread,
 * and the do the work of reporting (or producing a GUI)
 * on the Swing event queue after the background work finishes.
 * <p>
 * To use a BusyWorker, create an instance, overriding the
 * {@link #doBusyWork} and {@link #finishOnEventQueue} methods
 * appropriately, then call {@link #start}. The only
 * thread-safe method is {@link #start} -- you should not
 * override {@link #start}, since that's where the command
 * launches all the events. The easiest way to create an
 * instance is to create an anonymous inner-class instance.
 * <p>
 * Note that once you've created an instance, you can call
 * {@link #start} as many times as you'd like to run multiple
 * background processes.
 *
 */
public abstract class BusyWorker {

    /**
     * Do the background work.
     *
     * @throws Throwable Anything that goes wrong.
     * @return A return value to be passed into {@link #finishOnEventQueue}
     */
     public abstract Object doBusyWork() throws Throwable;

     /**
      * Implement this to do the things you need to do on the
      * event queue, like updating the GUI.
      * <p>
      * Note that the first parameter has a useful value only
      * if the second parameter is <i>null</i> (i.e., you've
      * successfully completed your task).
      *
      * @param busyWorkRetn The value that was returned by the call to {@link #doBusyWork}.
      * @param exception The exception, if any, that {@link #doBusyWork} emitted.
      */
     public abstract void finishOnEventQueue(Object busyWorkRetn, Throwable exception);

     /**
      * The MAIN METHOD! Call this to launch the BusyWorker.
      *
      */
     public void start() {
         Runnable busy = new Runnable() {
             public void run () {
                 Object result = null;
                 Throwable thrown = null;
                 try {
                     result = doBusyWork();
                 } catch (Throwable th) {
                     thrown = th;
                 }
                 final Object resultParam = result;
                 final Throwable thrownParam = thrown;
                 try {
                     // TODO: Implement non-'AndWait' mode.
                     EventQueue.invokeAndWait(new Runnable() {
                         public void run() {
                             finishOnEventQueue(resultParam, thrownParam);
                         }
                     });
                 }
                 catch (Exception ex) {
                      ex.printStackTrace() ;
                 }
             }
         };
         Thread th = new Thread (busy);
         th.start();
     }


}

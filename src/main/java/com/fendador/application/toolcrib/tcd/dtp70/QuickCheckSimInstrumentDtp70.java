/*
 * Stands in for the DTP70 instrument so the quick check wizard can run without hardware. It keeps
 * only a listener that is a QuickCheckWizard. performQuickCheck and sendContinueCmd each start a
 * background thread that sleeps and then passes events to that listener's onMessageReceived. Ids
 * 36 and 37 match the wizard's PAGE_STARTED and PAGE_COMPLETED constants. sendContinueCmd only
 * sends events after performQuickCheck has run.
 */
package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.MessageReceivedEvent;

/**
 * This class is a simulated version of the InstrumentDtp70 to allow for testing
 * of the quickcheck wizard when you have no dtp70 available.
 */
public class QuickCheckSimInstrumentDtp70 extends SimInstrumentDtp70{
  int numTimesContinueCalled;
  /**
   * Set by performQuickCheck; sendContinueCmd sends nothing until this is true.
   */
  boolean performCalled;

  /**
   * Read on the background threads, so a QuickCheckWizard must be registered before either quick
   * check method runs.
   */
  IMessageReceivedListener listener;

  /**
   * Keeps only a QuickCheckWizard listener, replacing any earlier one, and ignores bRegisterLast.
   * It returns true even when the listener was rejected.
   */
  public boolean addMessageReceivedListener(IMessageReceivedListener msgReceivedListener,
                                            boolean bRegisterLast){
    if(msgReceivedListener instanceof QuickCheckWizard){
      listener = msgReceivedListener;
    }else{
      System.out.println("NOT instanceof QuickCheckWizard");
    }

    return true;
  }

  /**
   * Event whose id can be set from outside through setId, which writes the inherited m_iId.
   */
  public static class BogusEvent extends MessageReceivedEvent{
    private final QuickCheckSimInstrumentDtp70 owner;

    public BogusEvent(QuickCheckSimInstrumentDtp70 owner){
      this.owner = owner;
    }

    public void setId(int id){
      m_iId = id;
    }
  }

  /**
   * The thread reuses one event object and changes its id between sends: scan started at once,
   * then 36 after 2 s, then 37 after another 2 s. A listener that keeps the reference sees the
   * later id.
   */
  public void performQuickCheck(){
    Thread startPerformance = new Thread(new Runnable(){
      public void run(){
        BogusEvent evt = new BogusEvent(QuickCheckSimInstrumentDtp70.this);

        //Hit the scan started event
        evt.setId(QuickCheckWizard.SCAN_STARTED);
        listener.onMessageReceived(evt);

        //first scanning page
        try{
          Thread.sleep(2000);
        }catch(Exception ex){}
        evt.setId(36);
        listener.onMessageReceived(evt);

        //no auto feed
        try{
          Thread.sleep(2000);
        }catch(Exception ex){}
        evt.setId(37);
        listener.onMessageReceived(evt);
      }
    });
    startPerformance.start();

    performCalled = true;
  }

  /**
   * Returns fixed text, whatever state the simulation is in.
   */
  public String reportQuickCheck(){
    StringBuffer strBuf = new StringBuffer();
    strBuf.append("check check checkity check ");
    strBuf.append("\n(current)");
    return strBuf.toString();
  }

  public String reportQuickCheckHistory(){
    StringBuffer strBuf = new StringBuffer();
    strBuf.append("In 1492, Columbus sailed the ocean blue. ");
    strBuf.append("\n(history)");
    return strBuf.toString();
  }

  /**
   * Sends 36 after 2 s and then 37 after a further 5 s, on a new thread each call.
   */
  public void sendContinueCmd(){
    if(performCalled){
      Thread firstSend = new Thread(new Runnable(){
        public void run(){
          try{
            Thread.sleep(2000);
          }catch(Exception ex){}

          BogusEvent evt = new BogusEvent(QuickCheckSimInstrumentDtp70.this);

          evt.setId(36);
          listener.onMessageReceived(evt);

          try{
            Thread.sleep(5000);
          }catch(Exception ex){}

          evt.setId(37);
          listener.onMessageReceived(evt);
        }
      });
      firstSend.start();
    }else{
      System.out.println("Why did this get called before prepareForQuickCheck");
    }
  }
}

/*
 * Simulates the instrument's quick check by sending timed UserEvents to a single QuickCheckWizard
 * listener from background threads. addUserListener must register the wizard first.
 * performQuickCheck then starts the scan events and sets the flag that sendContinueCmd checks
 * before it replays its own events. The report methods return fixed text.
 */
package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.xdsiii.IUserListener;
import com.fendador.xdsiii.UserEvent;

/**
 * This class is a simulated version of the InstrumentDtp70 to allow for testing
 * of the quickcheck wizard when you have no dtp70 available.
 */
public class QuickCheckSimInstrumentDtp70 extends SimInstrumentDtp70{
  int numTimesContinueCalled;
  /**
   * Set once performQuickCheck has started its thread; sendContinueCmd sends events only while
   * this is true.
   */
  boolean performCalled;

  IUserListener listener;

  public boolean addUserListener(IUserListener userListener,
                                 boolean bRegisterLast){
    // Any other listener is dropped, and a later wizard replaces an earlier one; the result is
    // true either way and bRegisterLast is not used.
    if(userListener instanceof QuickCheckWizard){
      listener = userListener;
    }else{
      System.out.println("NOT instanceof QuickCheckWizard");
    }

    return true;
  }

  public static class BogusEvent extends UserEvent{
    private final QuickCheckSimInstrumentDtp70 owner;

    public BogusEvent(QuickCheckSimInstrumentDtp70 owner){
      this.owner = owner;
    }

    public void setId(int id){
      m_iId = id;
    }
  }

  public void performQuickCheck(){
    Thread startPerformance = new Thread(new Runnable(){
      public void run(){
        // One event object is reused with its id changed between calls, so the listener gets
        // SCAN_STARTED, 36 and 37 on the same instance about 0, 2 and 4 seconds after the start.
        BogusEvent evt = new BogusEvent(QuickCheckSimInstrumentDtp70.this);

        //Hit the scan started event
        evt.setId(QuickCheckWizard.SCAN_STARTED);
        listener.onUser(evt);

        //first scanning page
        try{
          // An interrupted sleep is ignored, so the next event is just sent early.
          Thread.sleep(2000);
        }catch(Exception ex){}
        evt.setId(36);
        listener.onUser(evt);

        //no auto feed
        try{
          Thread.sleep(2000);
        }catch(Exception ex){}
        evt.setId(37);
        listener.onUser(evt);
      }
    });
    startPerformance.start();

    performCalled = true;
  }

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

  public void sendContinueCmd(){
    if(performCalled){
      Thread firstSend = new Thread(new Runnable(){
        public void run(){
          try{
            // This thread sends ids 36 and 37 about 2 and 7 seconds after the call.
            Thread.sleep(2000);
          }catch(Exception ex){}

          BogusEvent evt = new BogusEvent(QuickCheckSimInstrumentDtp70.this);

          evt.setId(36);
          listener.onUser(evt);

          try{
            Thread.sleep(5000);
          }catch(Exception ex){}

          evt.setId(37);
          listener.onUser(evt);
        }
      });
      firstSend.start();
    }else{
      System.out.println("Why did this get called before prepareForQuickCheck");
    }
  }
}

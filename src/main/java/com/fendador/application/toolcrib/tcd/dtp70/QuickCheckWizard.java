/*
 * Guides a DTP70 quick check through modal Swing dialogs, tracking progress in a state field that
 * instrument callbacks on other threads also read and change. startQuickCheck works in order:
 * choose and load a tdl file, prompt for page one and start the check, wait for scanning and show
 * a cancelable scanning dialog, then repeat for page two with the continue command, then finish.
 * Any failing step after the load calls abortQuickCheck. onUser moves the state on page-started,
 * page-completed and scan-aborted events and closes the open dialog. onMessageReceived wakes a
 * pending abort. The state and the page-completed flag go through synchronized accessors.
 */
package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.awt.FileUtility;
import com.fendador.util.AppProperties;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.IUserListener;
import com.fendador.xdsiii.MessageReceivedEvent;
import com.fendador.xdsiii.UserEvent;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.dtp70.DTP70ResourceBundle;
import com.fendador.xdsiii.instrument.dtp70.InstrumentDtp70;
import com.fendador.xdsiii.instrument.dtp70.InvalidTDLException;
import com.fendador.xdsiii.instrument.dtp70.TDLAccessException;
import com.fendador.xdsiii.instrument.dtp70.TDLLoader;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * This class guides the user through the quick check process.
 *
 * A quick check consists of:
 *  - Loading a tdl
 *  - Notifying the user to place first page in the instrument
 *  - Starting scanning
 *  - Notifying the user to place second page in the instrument
 *  - Continuing scanning
 *  - Display results or abort notification
 *
 */
public class QuickCheckWizard implements IUserListener, IMessageReceivedListener{
  /**
   * Event ids compared in onUser; only PAGE_STARTED, PAGE_COMPLETED and SCAN_ABORTED change
   * anything.
   */
  public static final int SCAN_STARTED = 34;
  public static final int SCAN_COMPLETED = 35;
  public static final int PAGE_STARTED = 36;
  public static final int PAGE_COMPLETED = 37;
  public static final int SCAN_ABORTED = 41;

  //Dialog results:
  //
  //OK             = 0
  //CANCEL         = 1

  //The following describes QuickCheckWizard's state
  public static final int STATE_BEGIN = 10;
  public static final int STATE_LOADING_TDL = 20;
  public static final int STATE_PROMPTING_PAGE = 30;
  public static final int STATE_SCANNING = 40;
  public static final int STATE_FINISH = 50;
  public static final int STATE_ABORT = 60;

  //The current state of the QuickCheckWizard
  int m_state;

  //The instrument with which a quick check is performed
  InstrumentDtp70 m_inst;
  FileUtility m_fileUtility;
  TDLLoader m_tdlLoader;

  DTP70ResourceBundle m_strings;

  /**
   * Kept as fields so onUser, on another thread, can dispose the modal dialog and release the
   * thread blocked in show().
   */
  JDialog m_dlgPromptPage;
  JDialog m_dlgScanningPage;

  //Set when a page completed event has closed the scanning dialog
  boolean m_bPageCompleted;

  /**
   * Set under m_oAbortEventMonitor so a notify that comes before abortQuickCheck waits is not
   * lost. It is never reset, so a later abort skips the wait.
   */
  boolean m_bGotErrorEvent;
  Object m_oAbortEventMonitor;
  /**
   * Creates a QuickCheckWizard fused with an instrument.
   *
   * @param inst The instrument to perform quick checks with.
   */
  public QuickCheckWizard(InstrumentDtp70 inst){
    if(inst==null){throw new IllegalArgumentException("Null inst passed into QuickCheckWizard");}
    m_strings = new DTP70ResourceBundle();
    m_inst = inst;
    // Page events reach onUser only if the caller also adds the wizard as a user listener, as main
    // does.
    m_inst.addMessageReceivedListener(this, false);
    m_tdlLoader = new TDLLoader(m_inst);
    m_fileUtility = new FileUtility();
    m_oAbortEventMonitor = new Object();
  }

  /**
   * Blocks the calling thread through every modal dialog. A failed tdl load returns without
   * calling abortQuickCheck.
   */
  public void startQuickCheck(){
    setState(STATE_BEGIN);
    if(loadQuickCheckTDL()){
      if(promptPage("one")){
        if(displayLoadingDialog("one")){
          //Wait for pagecompleted event from instrument
          if(promptPage("two")){
            if(displayLoadingDialog("two")){
              //Finish and get results
              finishQuickCheck();
            }else{
              abortQuickCheck();
            }
          }else{
            abortQuickCheck();
          }
        }else{
          abortQuickCheck();
        }
      }else{
        abortQuickCheck();
      }
    }
  }

  /**
   * Returns true when already aborted, so startQuickCheck goes on to displayLoadingDialog and
   * finishQuickCheck, which then show the abort message.
   */
  boolean promptPage(String page){
    if(getState() == STATE_ABORT){return true;}
    setState(STATE_PROMPTING_PAGE);
    String value = displayPrompt(page);
    // A page-started event during the prompt has already disposed the dialog, so its value is
    // ignored and no command is sent.
    if(getState() == STATE_SCANNING){return true;}
    // Only OK ("0") sends a command. Cancel, a closed dialog or an instrument exception gives
    // false, which leads to an abort.
    if(value!=null&&Integer.parseInt(value)==0){
      try{
        if("one".equals(page)){
          m_inst.performQuickCheck();
        }else{
          m_inst.sendContinueCmd();
        }
        return true;
      }catch(InstrumentSendAndReceiveException ex){
        System.out.println("EXCEPTION:SENDANDREC");
      }catch(InstrumentTimeoutException ex){
        System.out.println("EXCEPTION:TIMEOUT");
      }catch(InstrumentStatusCodeException ex){
        System.out.println("EXCEPTION:STATUS");
      }
    }

    return false;
  }

  /**
   * Keys are built from page, for example "dialog.promptpage.one"; show() blocks until the dialog
   * closes.
   */
  String displayPrompt(String page){
    JOptionPane pane = new JOptionPane(
      m_strings.getString("dialog.promptpage."+page),
      JOptionPane.INFORMATION_MESSAGE,
      JOptionPane.OK_CANCEL_OPTION);

    m_dlgPromptPage = pane.createDialog(null, m_strings.getString("dialog.promptpage.title."+page));
    m_dlgPromptPage.show();
    //A dialog closed without a button press has no value
    Object result = pane.getValue();
    return result == null ? null : result+"";
  }

  /**
   * Locates the quick check tdl on disk and loads it into the instrument.
   *
   * @return boolean, True - Load was a success, continue
   *                  false - Load a failure, abort quickcheck
   */
  boolean loadQuickCheckTDL(){
    setState(STATE_LOADING_TDL);

    // The starting folder comes from the last saved location, or "." when unset or empty.
    String defaultTDLFileLocation =  AppProperties.getStringProperty("Dtp70QCTDLFileSpecKey");
    if( defaultTDLFileLocation == null || defaultTDLFileLocation.equals("")){
      defaultTDLFileLocation = ".";
    }

    File tdlFile = null;
    try{
      System.out.println("TDLFILE:["+tdlFile+"]");
      tdlFile = m_fileUtility.popupOpenDialog(null, "*.tdl", defaultTDLFileLocation);
      // A null file means the chooser was cancelled.
      if(tdlFile==null){
        System.out.println("RETURNING FALSE?");
        return false;
      }
      m_tdlLoader.loadQuickCheckTDL(tdlFile);
    }catch(TDLAccessException ex){
      //Add a dialog box
      System.err.println("Error parsing tdl file.");
      ex.printStackTrace();
      return false;
    }catch(InvalidTDLException ex){
      System.err.println("Error parsing tdl file.");
      ex.printStackTrace();
      return false;
    }catch(IOException ex){
      System.err.println("Error parsing tdl file.");
      ex.printStackTrace();
      return false;
    }

    // Saves the folder for next time; a bare file name has no parent and is stored as "", which
    // the next run turns into ".".
    String strQCTDLFileLoc = tdlFile.getParent();
    if(strQCTDLFileLoc == null){strQCTDLFileLoc = "";}
    AppProperties.setStringProperty("Dtp70QCTDLFileSpecKey", strQCTDLFileLoc);
    AppProperties.save();

    return true;
  }

  /**
   * Sends the abort, then waits up to 5 s for a subclass-60 event unless one has already arrived.
   * clearInstrumentErrors runs only after such a wait. Exceptions are printed, and the state ends
   * as STATE_ABORT in every case.
   */
  void abortQuickCheck(){
    System.out.println("!!!!!!! TRYING TO ABORT !!!!!!!!!!!!");
    try{
      m_inst.abortMeasurement();
      synchronized(m_oAbortEventMonitor){
        if(!m_bGotErrorEvent){
          try{
            m_oAbortEventMonitor.wait(5000);
            m_inst.clearInstrumentErrors();
          }catch(InterruptedException ex){
            System.out.println("Wait was interrupted");
          }
        }
      }
    }catch(InstrumentTimeoutException ex){
      System.out.println("TIMEOUT EX");
    }catch(InstrumentSendAndReceiveException ex){
      System.out.println("SENDANDREC EX");
    }catch(InstrumentStatusCodeException ex){
      System.out.println("STATUS EX");
    }
    setState(STATE_ABORT);
  }

  public boolean onUser(final UserEvent userEvent){
    int eventId = userEvent.getId();

    // A page start outside prompting throws. invokeAndWait disposes the prompt on the event thread
    // and returns only when that is done.
    if(eventId == PAGE_STARTED){
      //Assert that state is STATE_PROMPTING_PAGE
      if(getState()!=STATE_PROMPTING_PAGE){
        throw new RuntimeException("DON'T TOUCH THAT["+getState()+"]");
      }
      setState(STATE_SCANNING);
      try{
        java.awt.EventQueue.invokeAndWait(new Runnable(){
          public void run(){
            m_dlgPromptPage.dispose();
          }
        });
      }catch(Exception ex){
        System.out.println("Caught Exception:["+ex.getMessage()+"]");
        throw new RuntimeException("Could not dispose of quickcheck dialog");
      }
    }else if(eventId == PAGE_COMPLETED){
      //Assert that the state is STATE_SCANNING
      if(getState()!=STATE_SCANNING){
        throw new RuntimeException("DON'T TOUCH THAT["+getState()+"]");
      }
      setPageCompleted(true);
      m_dlgScanningPage.dispose();
    }else if(eventId == SCAN_ABORTED){
      setState(STATE_ABORT);
    }

    return true;
  }

  /**
   * Listen for error events of subclass 60 and wake up a pending abort.
   */
  public boolean onMessageReceived(MessageReceivedEvent msgReceivedEvent){

    int subclass=msgReceivedEvent.getSubClass();
    if(subclass==60){
      synchronized(m_oAbortEventMonitor){
        m_bGotErrorEvent = true;
        m_oAbortEventMonitor.notifyAll();
      }
    }

    return true;
  }

  /**
   * An abort from SCAN_ABORTED reaches this method because promptPage and displayLoadingDialog
   * return true once aborted.
   */
  void finishQuickCheck(){
    if(getState() == STATE_ABORT){
      setState(STATE_FINISH);
      showAbortDialog();
    }else{
      setState(STATE_FINISH);
      showDoneDialog();
    }
  }

  void showDoneDialog(){
    JOptionPane.showMessageDialog(null, m_strings.getString("dialog.quickcheck.finished"));
  }

  void showAbortDialog(){
    JOptionPane.showMessageDialog(null, m_strings.getString("dialog.quickcheck.aborted"));
  }

  boolean displayLoadingDialog(String page){
    if(getState()!=STATE_ABORT){
      //wait for page started event
      int timeout = 10000;
      int pollTime = 0;
      for(;(getState()!=STATE_SCANNING&&
            getState()!=STATE_ABORT&&
            pollTime < timeout);
          pollTime += 20){
        try{
          Thread.sleep(10);
        }catch(Exception ex){}
      }
      // No page-started or abort arrived in time, so the caller aborts.
      if(pollTime >= timeout){
        System.out.println("Did not receive page started event.");
        return false;
      }
      String value = displayLoading(page);
      if(value == null){
        //assumes that the dialog was closed by a page completed event
        if(getPageCompleted()){
          // Reset so the next page starts with the flag clear.
          setPageCompleted(false);
        }else{
          return false;
        }
      }else if(value == "Cancel"){
        return false;
      }
    }

    return true;
  }

  /**
   * The only button is Cancel; show() blocks until it is pressed or onUser disposes the dialog.
   */
  String displayLoading(String page){
    Object[] options = { "Cancel" };

    JOptionPane pane = new JOptionPane(
      m_strings.getString("dialog.scanpage."+page),
      JOptionPane.INFORMATION_MESSAGE,
      JOptionPane.DEFAULT_OPTION,
      null,
      options);
    m_dlgScanningPage = pane.createDialog(null, m_strings.getString("dialog.scanpage.title."+page));
    m_dlgScanningPage.show();
    return (String)pane.getValue();
  }

  /**
   * These accessors share the instance lock because the wizard thread and the event callbacks both
   * use them.
   */
  synchronized void setState(int state){
    m_state = state;
  }

  synchronized int getState(){
    return m_state;
  }

  synchronized void setPageCompleted(boolean pPageCompleted){
    m_bPageCompleted = pPageCompleted;
  }

  synchronized boolean getPageCompleted(){
    return m_bPageCompleted;
  }


  /**
   * Runs the wizard against the simulated instrument, removing the user listener once
   * startQuickCheck returns.
   */
  public static void main(String[] args) throws Exception{
    QuickCheckSimInstrumentDtp70 inst = new QuickCheckSimInstrumentDtp70();
    QuickCheckWizard wiz = new QuickCheckWizard(inst);
    inst.addUserListener(wiz, false);
    wiz.startQuickCheck();
    inst.removeUserListener(wiz);
  }
}

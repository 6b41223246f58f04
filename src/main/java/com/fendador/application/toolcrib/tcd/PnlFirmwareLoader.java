/*
 * Builds a Swing panel that lets the user pick a firmware file and, where the instrument supports
 * it, a boot file, then loads them into an instrument and reports progress. The user's choices are
 * held in the two file-spec fields and stored through AppProperties, and every selection change
 * runs autoEnableLoadButton to decide whether Load can be pressed. Pressing Load asks for
 * confirmation and then calls loadFirmware. loadFirmware gets a FirmwareLoader from the
 * instrument, registers this panel as its observer, disables the controls and hands the load to a
 * SwingWorker. The worker's finished step restores the controls and, only on success,
 * re-initialises the parent panel.
 */
package com.fendador.application.toolcrib.tcd;

import com.fendador.awt.FileUtility;
import com.fendador.swing.JPanelEx;
import com.fendador.swing.SwingWorker;
import com.fendador.util.AppProperties;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.InstrumentEx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Implements Observer so it can be registered on the FirmwareLoader of each load; update is the
 * callback that receives those notifications.
 */
public abstract class PnlFirmwareLoader extends JPanelTCD implements Observer {

  /**
   * Resource-bundle base name that jbInit passes to TCDResourceBundle; every caption and dialog
   * text on this panel is looked up from it by key.
   */
  public static final String PNLFIRMWARELOADER_STRINGS =
    "com.fendador.application.toolcrib.tcd.tcd_main";    // dictionary

  // GUI Variables
  protected JPanelEx m_pnlButtons = new JPanelEx();
  protected GridBagLayout gridBagLayout2 = new GridBagLayout();
  protected JLabel m_lblFirmwareName;
  protected GridBagLayout gridBagLayout3 = new GridBagLayout();
  protected GridBagLayout gridBagLayout4 = new GridBagLayout();
  protected JPanel pnlFlashStatus = new JPanel();
  protected JTextField m_txtFirmwareName;
  protected JButton m_btnLoadFirmware;
  protected JPanel pnlLoad;
  protected JProgressBar m_progbarFlashStatus = new JProgressBar();
  protected JLabel m_lblPleaseSelectCaption;
  protected JButton m_btnSelectFirmware = new JButton();
  protected JButton m_btnSelectBoot = new JButton();
  protected JCheckBox m_chkBoot;
  protected JTextField m_txtBootName = new JTextField();
  protected PnlInstrumentInformation m_pnlInstrumentInformation;
  /**
   * Also used as the key for the last directory offered by the firmware file dialog; when null,
   * the dialog starts in the application path.
   */
  protected String m_strFirmwareFileSpecKey; // Name in the initialization file for the last firmware spec
  protected GridBagLayout gridBagLayout1 = new GridBagLayout();
  protected JButton m_btnValidateFirmware = new JButton();
  /**
   * Null until the user picks a firmware file; isFirmwareFileSpecified treats null and empty the
   * same way.
   */
  protected String m_strFirmwareFileSpec;
  /**
   * Set to null when the boot checkbox is cleared, so loadFirmware then passes null as the boot
   * spec to getFirmwareLoader.
   */
  protected String m_strBootFileSpec;
  protected String m_strBootFileSpecKey;
  /**
   * True only for a run started from the validate handler; the load handler resets it to false, so
   * a previous validate can never turn a real load into a verify-only run.
   */
  protected boolean m_bVerifyFirmwareOnly = false;
  /**
   * Holds the worker of the most recent load; a new load replaces the reference.
   */
  protected SwingWorker m_worker;

  protected JFrame m_frmParent = null;
  /**
   * Its initUI is called after a load completes without an exception, so it must be non-null by
   * then.
   */
  public JPanelTCD m_pnlParent = null;

  protected FlowLayout flowLayout1 = new FlowLayout();

  protected TCDResourceBundle m_strings;    // dictionary

  // ****************************************************************************
  // Default constructor
  // ****************************************************************************
  public PnlFirmwareLoader() {
  }

  // ****************************************************************************
  // Constructor
  // ****************************************************************************
  /**
   * Constructor 
   * 
   * @param inst 
   * @param pnlParent 
   * @param frmParent 
   * @param pnlInstrumentInformation if null, then one will be created and owned
   *                                 by the firmware loader
   */
  public PnlFirmwareLoader(InstrumentEx inst,
                           JPanelTCD pnlParent,
                           JFrame frmParent,
                           PnlInstrumentInformation pnlInstrumentInformation) {
    // enableUI and loadFirmware read m_inst, so the superclass must be built before anything below
    // runs.
    super(inst);

    m_pnlParent = pnlParent;
    m_frmParent = frmParent;
                                                       
    try
    {
      // Passing null makes this panel create and own its instrument information panel; otherwise
      // the caller's panel is shared.
      if (pnlInstrumentInformation == null) {
        m_pnlInstrumentInformation = new PnlInstrumentInformation(inst);
      } else {
        m_pnlInstrumentInformation = pnlInstrumentInformation;
      }

      m_bVerifyFirmwareOnly = false;

      // jbInit must come first: it creates m_chkBoot and m_btnLoadFirmware, which enableUI and
      // autoEnableLoadButton dereference.
      jbInit();

      Utility.setComponentNames(this);
      initUI();
      // enableUI(true) ends by calling autoEnableLoadButton, which leaves Load disabled at this
      // point because no firmware file has been chosen yet.
      enableUI(true);
      autoEnableLoadButton();

			// Disable and hide the validate button.

			m_btnValidateFirmware.setEnabled(false);
			// autoEnableLoadButton also disables this button on every call, so it stays unusable
			// however the other controls change.
			m_btnValidateFirmware.setVisible(false);
    }
  
    catch (Exception exception)
    {
      // Construction failures are only printed, so the panel can still be shown with some
      // components missing.
      exception.printStackTrace();
    }
  }

  // ****************************************************************************
  // Method    enableUI
  // ****************************************************************************
  public void enableUI(boolean bEnable) {
    m_btnSelectFirmware.setEnabled(bEnable);

    // Enabling does not simply turn Load on; it lets autoEnableLoadButton decide from the chosen
    // files, while disabling always turns it off.
    if (bEnable) {
      autoEnableLoadButton();
    } else {
      m_btnLoadFirmware.setEnabled(bEnable);
    }

    // The boot row is shown only when the instrument supports boot-block loading; visibility is
    // re-evaluated on every call.
    m_txtBootName.setVisible(m_inst.isBootBlockLoadingSupported());
    m_btnSelectBoot.setVisible(m_inst.isBootBlockLoadingSupported());

    m_chkBoot.setVisible(m_inst.isBootBlockLoadingSupported());
    m_chkBoot.setEnabled(bEnable);

    // Select Boot is usable only when the panel is enabled and the boot checkbox is ticked, e.g.
    // enableUI(true) with the box cleared leaves it disabled.
    enableSelectBootButton(bEnable && m_chkBoot.isSelected());
  }

  // ****************************************************************************
  // Method    initUI
  // ****************************************************************************
  public void initUI()
  {
    m_pnlInstrumentInformation.initUI();
  }
  
  // ****************************************************************************
  // Initialize component.
  // ****************************************************************************
  protected void jbInit()
    throws Exception
  {
    // The bundle must exist before any getString call below, since every caption comes from it.
    m_strings = new TCDResourceBundle(PNLFIRMWARELOADER_STRINGS);

    this.setLayout(gridBagLayout2);
    m_txtBootName.setPreferredSize(new Dimension(250, 19));
    m_txtBootName.setFont(new Font("Dialog", 0, 11));
    m_txtBootName.setMinimumSize(new Dimension(250, 19));
    // Both file-name fields are disabled so they only display a path; they change only through the
    // select buttons.
    m_txtBootName.setEnabled(false);
    m_txtBootName.setText(m_strBootFileSpec);
    m_lblFirmwareName = new JLabel();
    m_lblFirmwareName.setMaximumSize(new Dimension(9999, 99));
    m_lblFirmwareName.setLabelFor(m_txtFirmwareName);
    m_lblFirmwareName.setText(m_strings.getString("label.firmwarefile.text"));
    m_txtFirmwareName = new JTextField();
    m_txtFirmwareName.setPreferredSize(new Dimension(250, 19));
    m_txtFirmwareName.setFont(new Font("Dialog", 0, 11));
    m_txtFirmwareName.setMinimumSize(new Dimension(250, 19));
    m_txtFirmwareName.setEnabled(false);
    m_txtFirmwareName.setText(m_strFirmwareFileSpec);
    m_btnLoadFirmware = new JButton();
    m_btnLoadFirmware.setText(m_strings.getString("button.loadfirmware.text"));
    m_btnLoadFirmware.setEnabled(false);
    m_btnLoadFirmware.setMaximumSize(new Dimension(9999, 99));
    m_btnLoadFirmware.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) 	{
        onBtnLoadFirmwareActionPerformed(evt);
      }
    });
    m_progbarFlashStatus.setBorder(BorderFactory.createLineBorder(Color.black));
    m_progbarFlashStatus.setString("");
    m_progbarFlashStatus.setStringPainted(true);
    m_progbarFlashStatus.setMinimum(0);
    // The bar runs from 0 to 1000, so a value of 500 paints as half full.
    m_progbarFlashStatus.setMaximum(1000);
    m_lblPleaseSelectCaption = new JLabel();
    m_lblPleaseSelectCaption.setText(m_strings.getString("label.selectfile.text"));
    m_lblPleaseSelectCaption.setMaximumSize(new Dimension(9999, 99));
    m_lblPleaseSelectCaption.setHorizontalAlignment(SwingConstants.CENTER);
    m_btnSelectBoot.setMaximumSize(new Dimension(9999, 99));
    m_btnSelectBoot.setText(m_strings.getString("button.selectfile.text"));
    m_btnSelectBoot.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onBtnSelectBootFileActionPerformed(evt);
      }
    });
    m_btnSelectFirmware.setMaximumSize(new Dimension(9999, 99));
    m_btnSelectFirmware.setText(m_strings.getString("button.selectfirmware.text"));
    m_btnSelectFirmware.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onBtnSelectFirmwareFileActionPerformed(evt);
      }
    });
    m_btnValidateFirmware.setEnabled(false);
    m_btnValidateFirmware.setMaximumSize(new Dimension(9999, 99));
    m_btnValidateFirmware.setMinimumSize(new Dimension(117, 27));
    m_btnValidateFirmware.setPreferredSize(new Dimension(117, 27));
    m_btnValidateFirmware.setActionCommand("Validate Firmware");
    m_btnValidateFirmware.setText(m_strings.getString("button.validate.text"));
    m_btnValidateFirmware.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onBtnValidateFirmwareActionPerformed(e);
      }
    });
    m_chkBoot = new JCheckBox();
    m_chkBoot.setMaximumSize(new Dimension(9999, 99));
    m_chkBoot.setSelected(false);
    m_chkBoot.setText(m_strings.getString("checkbox.boot.text"));
    m_chkBoot.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onChkBootActionPerformed(evt);
      }
    });
    pnlLoad = new JPanel();
    // Rows of this grid: 0 the caption across three columns, 1 the firmware label, path and
    // button, 2 the boot checkbox, path and button, 3 the button strip across three columns.
    pnlLoad.setLayout( new GridBagLayout());
    pnlLoad.add(m_lblPleaseSelectCaption, 
               new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 10, 2), 0, 0));

    pnlLoad.add(m_lblFirmwareName, 
               new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));

    // Weight 2.0 against 1.0 on each neighbour gives the path fields half of any extra width, e.g.
    // 100 spare pixels split roughly 25, 50 and 25.
    pnlLoad.add(m_txtFirmwareName, 
               new GridBagConstraints(1, 1, 1, 1, 2.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));  

    pnlLoad.add(m_btnSelectFirmware, 
               new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));    
              
    pnlLoad.add(m_chkBoot, 
               new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));

    pnlLoad.add(m_txtBootName, 
               new GridBagConstraints(1, 2, 1, 1, 2.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));  

    pnlLoad.add(m_btnSelectBoot, 
               new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));  

    m_pnlButtons.setLayout(flowLayout1);
    pnlLoad.add(m_pnlButtons,  
               new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    m_pnlButtons.add(m_btnLoadFirmware, null);
    m_pnlButtons.add(m_btnValidateFirmware);

    // Outer grid rows: 0 instrument information, 2 the selection panel, 3 the progress panel; row
    // 1 is left empty.
    this.add(m_pnlInstrumentInformation, 
             new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

    pnlFlashStatus.setLayout(gridBagLayout3);
    this.add(pnlFlashStatus, 
             new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));    

    // A gridheight of 0 is GridBagConstraints.REMAINDER, and the ipadx of -1000 subtracts that
    // many pixels from the bar's minimum width, leaving the weightx of 3.0 and the insets to set
    // its width.
    pnlFlashStatus.add(m_progbarFlashStatus, 
                       new GridBagConstraints(0, 1, 2, 0, 3.0, 0.0
                      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10)
                      ,-1000, 10));

    this.add(pnlLoad, 
             new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
  }

  

  // ****************************************************************************
  // Method    setupProgressObserver
  // ****************************************************************************
  protected void setupProgressObserver(Observable observer) {
    // A null loader is skipped, so the load still runs but this panel gets no update callbacks.
    if (observer != null) {
      // Add this object as an observer to the specified Observable object
      observer.addObserver(this);
    }
  }

  // ****************************************************************************
  // Method    loadFirmware
  // ****************************************************************************
  protected void loadFirmware() {
    // The loader is built from the current file specs and verify flag, so those fields must be set
    // before this call.
    final FirmwareLoader firmwareLoader =
      m_inst.getFirmwareLoader(m_strBootFileSpec, m_strFirmwareFileSpec, m_bVerifyFirmwareOnly);
    // Registration happens before the worker starts, so update can receive notifications from the
    // start of the load.
    setupProgressObserver(firmwareLoader);

    turnOnWaitCursor();
    // Disabling stops a second load or a new file choice from starting while this one is running.
    enableUI(false);

    m_worker =
      new SwingWorker() {
        // Runs the load itself; the returned string is the only result finished sees, "Ok" for
        // success and "Exception" for failure.
        public Object construct() {
          // Tell anybody who's listening that we are busy
          m_inst.broadcastBusyStartedEvent();
          // Start loading.
          try {
            // Any exception is caught here and reported through broadcastCriticalError with the
            // module name and line taken from SourceCode, instead of propagating out of the
            // worker.
            m_inst.loadFirmware(firmwareLoader);
          } catch (Exception exception) {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured attempting to initialize the application after loading firmware into the instrument.",
                           sc.getModuleName(),
                           sc.getModuleLineNumber());
            return "Exception";
          }
          return "Ok";
        }

        public void finished() {
          // get() returns the value from construct, so the parent refresh happens only on "Ok".
          if (get().toString().equals("Ok")) {
            m_pnlParent.initUI();
          }
          // Tell anybody who's listening that we are done
          turnOffWaitCursor();
          // Busy-ended and re-enabling run on both outcomes, pairing with the busy-started
          // broadcast and the enableUI(false) from before the load.
          m_inst.broadcastBusyEndedEvent();
          enableUI(true);
        }
      };

    // start the swing worker thread
    m_worker.start();
  }

  // ****************************************************************************
  // Method    onBtnLoadFirmwareActionPerformed
  // ****************************************************************************
  protected void onBtnLoadFirmwareActionPerformed(ActionEvent evt) {
    int iOption;

    // Cleared before the dialog so even a cancelled attempt leaves the panel in real-load mode.
    m_bVerifyFirmwareOnly = false;
    iOption =
      JOptionPane.showConfirmDialog(this,
                                    m_strings.getString("dialog.donttouch.text"),
                                    m_strings.getString("dialog.donttouch.title"),
                                    JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.INFORMATION_MESSAGE);
    // Cancel and closing the dialog both yield values other than OK_OPTION, so both abort the
    // load.
    if (iOption != JOptionPane.OK_OPTION) {
      // The user doesn't want to do it
      return;
    }

    // Verify there is a file (just in case)

    if (m_strFirmwareFileSpec.length() == 0) return;

    loadFirmware();
  }

  // ****************************************************************************
  // Method    isBootFileSpecified
  // ****************************************************************************
  protected boolean isBootFileSpecified() {
    // Null and empty are both "not specified", e.g. null gives false, "" gives false, and
    // "boot.bin" gives true.
    return (m_strBootFileSpec != null) && (m_strBootFileSpec.length() > 0);
  }

  // ****************************************************************************
  // Method    isFirmwareFileSpecified
  // ****************************************************************************
  protected boolean isFirmwareFileSpecified() {
    return (m_strFirmwareFileSpec != null) && (m_strFirmwareFileSpec.length() > 0);
  }

  // ****************************************************************************
  // Method    enableSelectBootButton
  // ****************************************************************************
  protected void enableSelectBootButton(boolean bEnable) {
    m_btnSelectBoot.setEnabled(bEnable);
  }

  // ****************************************************************************
  // Method    onChkBootActionPerformed
  // ****************************************************************************
  protected void onChkBootActionPerformed(ActionEvent evt) {
    // Select Boot follows the checkbox directly, so ticking the box enables it right away.
    enableSelectBootButton(m_chkBoot.isSelected());

    // Clearing the box also discards the chosen boot file and blanks its field, so a stale boot
    // file is not sent with the next load.
    if (!m_chkBoot.isSelected()) {
      m_strBootFileSpec = null;
      m_txtBootName.setText(m_strBootFileSpec);
    }

    // Toggling the box changes what Load requires, so the button state is recomputed.
    autoEnableLoadButton();
  }

  // ****************************************************************************
  // Method    onBtnSelectBootFileActionPerformed
  // ****************************************************************************
  protected void onBtnSelectBootFileActionPerformed(ActionEvent evt) {
    String strDefaultPath;
    String strTemp;

    // The stored value is the last boot file chosen; if none is stored, or it is empty, the dialog
    // starts in the application path.
    strDefaultPath = AppProperties.getStringProperty(m_strBootFileSpecKey);
    if (strDefaultPath == null || strDefaultPath.length() <= 0) strDefaultPath = Utility.getAppPath();
    strTemp = FileUtility.GimmeOrSavemeTheFile(m_frmParent, m_inst.getFirmwareFileSpecMask(), strDefaultPath, true);
    
    // A cancelled or empty result returns early and keeps the previous boot selection and stored
    // value.
    if (strTemp == null || strTemp.length() == 0) {
      return;
    } else {
      m_strBootFileSpec = strTemp;
    }

    m_txtBootName.setText(m_strBootFileSpec + "");
    // Saving right away means the next dialog, even in a later session, opens at this file.
    AppProperties.setStringProperty(m_strBootFileSpecKey, m_strBootFileSpec);
    AppProperties.save();
    autoEnableLoadButton();
  }

  // ****************************************************************************
  // Method    onBtnSelectFirmwareFileActionPerformed
  // ****************************************************************************
  protected void onBtnSelectFirmwareFileActionPerformed(ActionEvent evt) {
    String strDefaultPath;
    String strTemp;

    // Without a key there is nothing to read, so the application path is the starting point.
    if (m_strFirmwareFileSpecKey == null) {
      strDefaultPath = Utility.getAppPath();
    } else {
      strDefaultPath = AppProperties.getStringProperty(m_strFirmwareFileSpecKey);
      if (strDefaultPath == null || strDefaultPath.length() <= 0) 
      strDefaultPath = Utility.getAppPath();
    }
    
    strTemp = FileUtility.GimmeOrSavemeTheFile(m_frmParent, m_inst.getFirmwareFileSpecMask(), strDefaultPath, true);

    // Cancelling the dialog keeps the earlier firmware choice and Load state unchanged.
    if (strTemp == null || strTemp.length() == 0) {
      return;
    } else {
      m_strFirmwareFileSpec = strTemp;
    }

    m_txtFirmwareName.setText(m_strFirmwareFileSpec + "");
    // The chosen path is written under the key and saved at once, ready to be read back the next
    // time the dialog opens.
    AppProperties.setStringProperty(m_strFirmwareFileSpecKey, m_strFirmwareFileSpec);
    AppProperties.save();
    autoEnableLoadButton();
  }

  // ****************************************************************************
  // Determines if the load button should be enabled and enables/disables it accordingly.
  // ****************************************************************************
  protected void autoEnableLoadButton()
  {
    // With the box ticked both files are required, e.g. a firmware file without a boot file keeps
    // Load disabled; with it cleared only the firmware file matters.
    if (m_chkBoot.isSelected()) {
      m_btnLoadFirmware.setEnabled(isBootFileSpecified() && isFirmwareFileSpecified());
    } else {
      m_btnLoadFirmware.setEnabled(isFirmwareFileSpecified());
    }

    m_btnValidateFirmware.setEnabled(false);
  }

  // ****************************************************************************
  // Method    onBtnValidateFirmwareActionPerformed
  // ****************************************************************************
  protected void onBtnValidateFirmwareActionPerformed(ActionEvent e) {
    // Sets verify-only before loadFirmware reads the flag into getFirmwareLoader; the load
    // handler's reset keeps it from sticking.
    m_bVerifyFirmwareOnly = true;
    loadFirmware();
  }

  // ****************************************************************************
  // observable
  // ****************************************************************************
  public void update(Observable observable, Object object) {
  }

}

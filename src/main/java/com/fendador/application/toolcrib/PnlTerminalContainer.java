/*
 * Wraps a PnlTerminal in a panel with a bottom bar. The bar holds the command field, buttons to
 * send, save, copy and clear, a repeat-send toggle and a binary-display checkbox. Each button
 * forwards to the terminal panel, and Enter in the command field sends its text. After every send
 * the field text is selected, so the next keystroke replaces it. The repeat-send toggle asks for
 * an interval in seconds and runs a Swing Timer that resends the field's current text on each
 * tick, announcing start and stop through the framework listener. The terminal panel itself is
 * returned as the framework listener and the message listener for the caller to register.
 */
package com.fendador.application.toolcrib;

import com.fendador.application.toolcrib.i18n.ToolCribBundle;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.IMessageReceivedListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.Timer;

/**
 * Class to manage simple terminal window.
 */
public class PnlTerminalContainer extends JPanel
{

    /**
     * Name of string resources file for internationalization
     */
    public static final String TOOLCRIB_TERMINAL_STRINGS =
            "com.fendador.application.toolcrib.i18n.toolcrib_terminal";

    private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Created in the constructor before jbInit, because jbInit places it in the centre of this
     * panel.
     */
    private PnlTerminal m_pnlTerminal = null;

    private JButton m_jBtnSave = new JButton();
    private JToggleButton jtglBtnTimedCommand = new JToggleButton();
    private JButton m_jBtnSend = new JButton();
    private JButton jBtnClear = new JButton();
    private JCheckBox m_cbBinaryMode = new JCheckBox();

    private JTextField m_jTxtCommand = new JTextField();

    private JButton m_jBtnCopy = new JButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private JPanel jPnlBottom = new JPanel();

    /**
     * Non-null only while repeat-send is running. stopSendingTimedCommands uses it to decide
     * whether there is a timer to stop and an end to announce.
     */
    private Timer m_timer = null;
    private ITCErrorSender m_tcErrorSender = null;
    /**
     * Owner of the interval input dialog. Its title is also used as the dialog title, so it must
     * be non-null when repeat-send is switched on.
     */
    private JFrame m_frmParent = null;
    /**
     * Receives the long-process started and ended events that bracket a repeat-send run.
     */
    private ITCListener m_tcListener = null;


    private ToolCribBundle m_strings;


    public PnlTerminalContainer(
            JFrame frmParent  // needed for pop up windows
            ,ITCSend tcSend
            ,ITCErrorSender tcErrorSender
            ,ITCListener tcListener
        )
    {
        // Any failure while building the terminal or laying out the panel is printed and
        // swallowed, which can leave a panel that is only partly built.
        try
        {
            m_frmParent = frmParent;
            m_tcErrorSender = tcErrorSender;
            m_pnlTerminal = new PnlTerminal(frmParent,tcSend,tcErrorSender);
            m_tcListener = tcListener;
            jbInit();
            Utility.setComponentNames(this);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setDisplayStatusCode(boolean val){
        m_pnlTerminal.setDisplayStatusCode( val );
    }

    /**
     * The terminal panel gets IFrameworkListener from PnlTerminalLog. Registering the returned
     * object is what makes raw send and receive events appear in the log.
     */
    public IFrameworkListener GetFrameworkListener()
    {
        return m_pnlTerminal;
    }

    public IMessageReceivedListener GetMessageReceivedListener()
    {
        return m_pnlTerminal;
    }


    /**
     * Component initialization.
     * @throws java.lang.Exception
     */
    private void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);
        // Loaded before any label or mnemonic below, because each of them reads from this bundle.
        m_strings = new ToolCribBundle(TOOLCRIB_TERMINAL_STRINGS);


        m_jBtnSave.setMnemonic(m_strings.getChar("save.button.shortcut"));
        m_jBtnSave.setText(m_strings.getString("save.button.text"));
        m_jBtnSave.addActionListener(new java.awt.event.ActionListener()
                                     {
                                         public void actionPerformed(ActionEvent e)
                                         {
                                             PnlTerminalContainer.this.onSave(e);
                                         }
                                     }

        );
        // The action command holds the "on" wording, while the visible label starts with the "off"
        // wording in parentheses. onTimedCommand rewrites the label on every toggle.
        jtglBtnTimedCommand.setActionCommand(
                new StringBuffer().append(m_strings.getString("repeatsend.button.text")).
                append(" ").
                append(m_strings.getString("repeatsend.button.text.on")).
                toString());
        jtglBtnTimedCommand.setMnemonic (
            m_strings.getChar("repeatsend.button.shortcut"));
        jtglBtnTimedCommand.setText (
                new StringBuffer().append(m_strings.getString("repeatsend.button.text")).
                append(" (").
                append(m_strings.getString("repeatsend.button.text.off")).
                append(")").
                toString());


        jtglBtnTimedCommand.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PnlTerminalContainer.this.onTimedCommand(e);
            }
        });


        m_jBtnSend.setMnemonic(m_strings.getChar("send.button.shortcut"));
        m_jBtnSend.setText(m_strings.getString("send.button.text"));
        m_jBtnSend.addActionListener(new java.awt.event.ActionListener()
                                     {
                                         public void actionPerformed(ActionEvent e)
                                         {
                                             PnlTerminalContainer.this.onSend(e);
                                         }
                                     }

        );

        m_cbBinaryMode.setMnemonic(m_strings.getChar("binmode.button.shortcut"));
        m_cbBinaryMode.setText(m_strings.getString("binmode.button.text"));
        m_cbBinaryMode.addActionListener(new java.awt.event.ActionListener()
                                     {
                                         public void actionPerformed(ActionEvent e)
                                         {
                                             PnlTerminalContainer.this.onSwitchBinMode(e);
                                         }
                                     }

        );



        jBtnClear.setMnemonic(m_strings.getChar("clear.button.shortcut"));
        jBtnClear.setText(m_strings.getString("clear.button.text"));
        jBtnClear.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            onClear(e);
          }
        });

        // Fixing both minimum and preferred width at 200 pixels keeps the field from collapsing
        // when the bar is narrow.
        m_jTxtCommand.setMinimumSize(new Dimension(200, 20));
        m_jTxtCommand.setPreferredSize(new Dimension(200, 20));
        m_jTxtCommand.addKeyListener(new java.awt.event.KeyAdapter()
                                     {
                                         public void keyPressed(KeyEvent e)
                                         {
                                             PnlTerminalContainer.this.onCommandKeyPressed(e);
                                         }
                                     }

        );
        m_jBtnCopy.setMnemonic(m_strings.getChar("copy.button.shortcut"));
        m_jBtnCopy.setText(m_strings.getString("copy.button.text"));
        m_jBtnCopy.addActionListener(new java.awt.event.ActionListener()
                                     {
                                         public void actionPerformed(ActionEvent e)
                                         {
                                             PnlTerminalContainer.this.onCopy(e);
                                         }
                                     }

        );
        jPnlBottom.setLayout(gridBagLayout1);
        this.setMinimumSize(new Dimension(0, 0));

        // The command field is the only cell with horizontal weight, so it takes all spare width,
        // and an ipady of 6 makes it taller than its 20-pixel preferred height. The buttons fill
        // columns 1 to 6. Repeat-send sits in column 4, left of Clear in column 5, and spans one
        // row where the others span two.
        jPnlBottom.add(m_jTxtCommand, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 5, 0), 0, 6));
        jPnlBottom.add(m_jBtnSend, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0,
                                                          GridBagConstraints.CENTER,
                                                          GridBagConstraints.NONE,
                                                          new Insets(5, 3, 5, 3), 0, 0));
        jPnlBottom.add(m_jBtnSave, new GridBagConstraints(2, 0, 1, 2, 0.0, 0.0,
                                                          GridBagConstraints.CENTER,
                                                          GridBagConstraints.NONE,
                                                          new Insets(5, 3, 5, 3), 0, 0));
        jPnlBottom.add(m_jBtnCopy, new GridBagConstraints(3, 0, 1, 2, 0.0, 0.0,
                                                          GridBagConstraints.CENTER,
                                                          GridBagConstraints.NONE,
                                                          new Insets(5, 3, 5, 3), 0, 0));
        jPnlBottom.add(jBtnClear, new GridBagConstraints(5, 0, 1, 2, 0.0, 0.0,
                                                         GridBagConstraints.CENTER,
                                                         GridBagConstraints.NONE,
                                                         new Insets(5, 3, 5, 3), 0, 0));
        jPnlBottom.add(jtglBtnTimedCommand, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(5, 3, 5, 3), 0, 0));
        jPnlBottom.add(m_cbBinaryMode, new GridBagConstraints(6, 0, 1, 2, 0.0, 0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE,
                                         new Insets(5, 3, 5, 3), 0, 0));


        this.add(jPnlBottom, BorderLayout.SOUTH);
        this.add(m_pnlTerminal, BorderLayout.CENTER);

    }

    private void onClear(ActionEvent e)
    {
        m_pnlTerminal.clearLog();
    }

    /**
     * Timer callback that sends the command field's current text, so edits made while repeating
     * take effect at the next tick.
     */
    class TimerActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e)    {
            onSend(null);
        }
    }

    private void onTimedCommand(ActionEvent ev)
    {


        // Deselecting restores the "off" label and stops the timer. Everything after this runs
        // only when the button has just been selected.
        if (!jtglBtnTimedCommand.isSelected())
        {
            jtglBtnTimedCommand.setText (
                new StringBuffer().append(m_strings.getString("repeatsend.button.text")).
                append(" (").
                append(m_strings.getString("repeatsend.button.text.off")).
                append(")").
                toString());

            stopSendingTimedCommands();
            return;
        }



        int iInterval = -1;

        // -1 means no valid interval has been entered yet. The dialog keeps reappearing until the
        // user enters one or cancels.
        while(iInterval < 0)
        {

            String inputValue = JOptionPane.showInputDialog(m_frmParent,
                new StringBuffer().append(m_strings.getString("repeatsend.interval.prompt")).
                append(":(seconds)").
                toString(),
                m_frmParent.getTitle(),
                JOptionPane.QUESTION_MESSAGE
            );

            if(inputValue == null)
            {
                // user cancelled, deselect the button
                jtglBtnTimedCommand.setSelected(false);
                return;
            }


            try
            {

                // The accepted range is 1 to 86400 seconds, which is one day. For example, "0" or
                // "abc" reports the bad-range error and loops back to the prompt. "30" sets the
                // label to the repeat text plus " (30 secs)", announces the start and begins
                // sending.
                iInterval = Integer.parseInt(inputValue);



                if(iInterval < 1 || iInterval > 60 * 60 * 24)
                {
                    iInterval = -1;
                    SourceCode sc = new SourceCode();
                    m_tcErrorSender.broadcastCriticalError(
                        m_strings.getString("repeatsend.interval.badrange"),
                        sc.
                        getModuleName(),
                        sc.getModuleLineNumber());
                }
                else
                {

                    /**show the interval on the button */
                    jtglBtnTimedCommand.setText (
                      new StringBuffer().append(m_strings.getString("repeatsend.button.text")).
                      append(" (").
                      append(iInterval).
                      append(" secs)").toString());


                    // The started event goes out before the timer starts. stopSendingTimedCommands
                    // broadcasts the matching ended event.
                    m_tcListener.broadcastFrameworkEvent(
                            ITCD.LONG_PROCESS_STARTED,
                            0,
                            null,
                            "Time send started",
                            "",
                            0);
                    startSendingTimedCommands(iInterval);

                }
            }
            catch(NumberFormatException e)
            {
                iInterval = -1;
                SourceCode sc = new SourceCode();
                m_tcErrorSender.broadcastCriticalError(
                    m_strings.getString("repeatsend.interval.badrange"),
                    sc.getModuleName(), sc.getModuleLineNumber());

            }


        }
    }


    private void startSendingTimedCommands(int iInterval)
    {
        // Sends once right away, then once per interval. The delay is in milliseconds, so the
        // one-day maximum becomes 86,400,000, which still fits in an int. A javax.swing.Timer
        // repeats by default and fires on the event dispatch thread.
        onSend(null);
        m_timer = new Timer(1000 * iInterval, new TimerActionListener());
          m_timer.start();
    }


    public void stopSendingTimedCommands()
      {
          // The null check turns a repeated call, or a call before any start, into a no-op, so the
          // ended event is broadcast at most once per start.
          if(m_timer != null)
          {
              m_timer.stop();
              m_timer = null;
              m_tcListener.broadcastFrameworkEvent(
                      ITCD.LONG_PROCESS_ENDED,
                      0,
                      null,
                      "Time send ended",
                      "",
                      0);
          }

      }


      private void onCopy(ActionEvent e)
    {
        m_pnlTerminal.copyLog();
    }

    // To launch command by pressing enter
    private void onEnterInCommand(KeyEvent evt)
    {
        // After sending, focus moves to the Send button and then back to the command field.
        if(evt.getKeyCode() == KeyEvent.VK_ENTER)
        {
            onSend(null);
            m_jBtnSend.requestFocus();
            m_jTxtCommand.requestFocus();
        }
    }

    private void setTextHighlited()
    {
        // Selecting the whole command lets Enter resend it unchanged, while any typing replaces
        // it.
        m_jTxtCommand.grabFocus();
        m_jTxtCommand.selectAll();
    }

    private void onSave(ActionEvent ev)
    {
        m_pnlTerminal.saveLog();
    }

    private void onSend(ActionEvent e)
    {
        // The event argument is ignored, which is why the timer and the key handlers pass null.
        // The send result returned by the terminal is discarded.
        m_pnlTerminal.send(m_jTxtCommand.getText());
        setTextHighlited();
    }


    private void onSwitchBinMode(ActionEvent e)
    {
        // Only affects received messages processed after this point, because the terminal reads
        // the flag when each queued message runs.
        m_pnlTerminal.setUseBinaryDumpMode( m_cbBinaryMode.isSelected() );
    }


    final void onCommandKeyPressed(KeyEvent e)
    {
        // Only Enter triggers a send; all other keys are left to the text field.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            onSend(null);
        }

    }


    /**
     * Gives the command field the keyboard focus.
     */
    public void setPanelInitialFocus()
    {
        m_jTxtCommand.grabFocus();
    }

}

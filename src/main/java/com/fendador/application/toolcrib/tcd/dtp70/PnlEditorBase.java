/*
 * Provides an abstract Swing editor panel that centres a subclass's configuration component and,
 * if the subclass allows it, adds Apply, Revert and Cancel buttons along the bottom. Each button
 * starts a SwingWorker that disables the panel and shows a wait cursor, then runs the matching
 * hook (applyChanges, resetToDefaults or cancelChanges) inside construct. When the worker
 * finishes, any exception is reported through the error sender and the panel is enabled again. A
 * successful apply is followed by a reset, which reloads the controls from the editor object.
 * Observers added through the shared Notifier receive delete and move event strings.
 */
package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.swing.SwingWorker;
import com.fendador.xdsiii.instrument.dtp70.Notifier;
import com.fendador.xdsiii.instrument.dtp70.TDLAccessException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * Base functionality (mostly GUI) for various editors on the TDL generator panel.
 **/
public abstract class PnlEditorBase extends JPanel implements Modifiable {

	/**
	 * Supplies button labels and error messages by key.
	 */
	TCDDTP70ResourceBundle m_strings; 
	
	JButton m_applyButton;
    JButton m_cancelButton;
    JButton m_resetButton;
    Notifier m_notifier;
    protected ITCErrorSender m_errorSender;
    private static Logger logger = Logger.getLogger(PnlEditorBase.class.getName());

    // event Strings
    public static String NOTIFY_DELETE = "notify_delete";
    public static String NOTIFY_MOVED = "notify_moved";

    /**
     * Receives a "cancelChanges" action, with this panel as its source, once the cancel worker
     * finishes.
     */
    ActionListener m_cancelListener;

    /**
     * The constructor calls the overridable areButtonsSupported and displayChild, and through
     * displayChild it calls getConfigComponent, before any subclass field initializers run, so
     * those overrides must not depend on subclass instance state. The three buttons are always
     * created, even when they are not shown, because setEnabled touches all of them.
     */
    public PnlEditorBase(ActionListener cancelListener, ITCErrorSender pErrorSender) {
        super(new BorderLayout());

        m_errorSender = pErrorSender;
        m_notifier = new Notifier();
        m_strings = new TCDDTP70ResourceBundle();

        m_cancelListener = cancelListener;

        m_applyButton = new JButton(m_strings.getString("button.apply"));
        m_cancelButton = new JButton(m_strings.getString("button.cancel"));
        m_resetButton = new JButton(m_strings.getString("button.revert"));
        m_applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                runApplyChanges();
            }
        });
        m_cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                runCancelChanges();
            }
        });
        m_resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                runResetToDefaults();
            }
        });

        if (areButtonsSupported()) {
            JPanel buttonPanel = new JPanel();
            buttonPanel.add(m_applyButton);
            buttonPanel.add(m_resetButton);
            buttonPanel.add(m_cancelButton);

            JPanel bottomPanel = new JPanel();
            bottomPanel.setLayout(new BorderLayout());
            bottomPanel.add(buttonPanel, BorderLayout.CENTER);
            bottomPanel.setBorder(new EtchedBorder());
            this.add(bottomPanel, BorderLayout.SOUTH);
        }

        displayChild();
    }
    
    /**
     * Called when a user clicks on apply changes
     */
    void runApplyChanges(){
    	// Disabling the panel blocks repeat clicks while the worker runs; the overridden
    	// setEnabled also disables the three buttons.
    	this.setEnabled(false);
    	turnOnWaitCursor();   		
    	
    	// construct turns every outcome into a return value ("Ok", "Fail" or the caught
    	// exception), so finished can decide what to do from getValue alone.
    	SwingWorker worker = new SwingWorker(){
    		public Object construct(){
    			try{
    	    		if(!applyChanges())
    	    			return "Fail";
    	        	return "Ok";    			
    			}
    			catch(Exception ex){
    				return ex;
    			}
    		}
    		
    		public void finished(){
    			// A "Fail" result neither reports an error nor resets, so the user's edits stay in
    			// the controls for correction.
    			if (getValue() instanceof java.lang.Throwable){
    				handleError(m_strings.getString("formateditor.applychanges.error"),(Throwable)getValue());
    			}
    			else if ("Ok".equals(getValue()))
    				runResetToDefaults();
    				
    			setEnabled(true);
    			turnOffWaitCursor();
    		}
    	};
    	worker.start();    	
    }
    
    /**
     * Called when a user clicks on cancel changes
     */
    void runCancelChanges(){
    	this.setEnabled(false);
    	turnOnWaitCursor();   		
    	
    	SwingWorker worker = new SwingWorker(){
    		public Object construct(){
    			try{
    				cancelChanges();
    	        	return "Ok";    			
    			}
    			catch(Exception ex){
    				return ex;
    			}
    		}
    		
    		public void finished(){
    			if (getValue() instanceof java.lang.Throwable){
    				handleError(m_strings.getString("formateditor.cancelchanges.error"),(Throwable)getValue());
    			}	
    			// The cancel listener is notified even when cancelChanges threw, right after the
    			// error is reported.
    			m_cancelListener.actionPerformed(new ActionEvent(PnlEditorBase.this, 0, "cancelChanges"));
    			
    			setEnabled(true);
    			turnOffWaitCursor();
    		}
    	};
    	worker.start();    	
    }
    
    /**
     * Called when a user hits <Reset>, or automatically after applying changes
     *
     */
    public void runResetToDefaults(){
    	this.setEnabled(false);
    	turnOnWaitCursor();   		
    	
    	// Besides the Reset button, this runs automatically after a successful apply, from the
    	// apply worker's finished method.
    	SwingWorker worker = new SwingWorker(){
    		public Object construct(){
    			try{
    				resetToDefaults();
    	        	return "Ok";    			
    			}
    			catch(Exception ex){
    				return ex;
    			}
    		}
    		
    		public void finished(){
    			if (getValue() instanceof java.lang.Throwable){
    				handleError(m_strings.getString("formateditor.resettodefaults.error"),(Throwable)getValue());
    			}	
    			
    			setEnabled(true);
    			turnOffWaitCursor();
    		}
    	};
    	worker.start();    	
    }
    
    /**
     * Override this to indicate that the derived editor displays buttons
     * @return true if the apply, revert and cancel buttons are shown
     */
    public boolean areButtonsSupported(){
        // With the default false, no button panel is added, and the buttons exist only so that
        // setEnabled has targets.
        return false;
    }

    /**
     * Do nothing unless overriden to provide some specific "cancel" functionality
     *
     */
    public void cancelChanges(){  
    	
    }

    /**
     * Returns the object associated with this editor.
     * 
     * @return the object edited by this editor
     */    
    public abstract Object getEditorObject();

    /**
     * Populates the GUI controls of this editor from the given object.
     * 
     * @param fmt The object for which to show the data.
     */
    public abstract void setEditorObject(Object fmt) throws TDLAccessException;
    
    /**
     * Put the editor back to the same state as once the editor object was set.
     *
     */
    public void resetToDefaults() throws TDLAccessException{
    	// Feeds the current editor object back into setEditorObject, so the controls show its
    	// stored values again and unsaved edits are discarded.
    	setEditorObject(getEditorObject());
    }
    
    public abstract Component getConfigComponent();

    public void displayChild() {
        // Glue on both sides, both horizontally and vertically, centres the configuration
        // component in the CENTER region at its preferred size.
        Box xBox = Box.createHorizontalBox();
        xBox.add(Box.createGlue());
        xBox.add(getConfigComponent());
        xBox.add(Box.createGlue());
        
        Box yBox = Box.createVerticalBox();
        yBox.add(Box.createGlue());
        yBox.add(xBox);
        yBox.add(Box.createGlue());
        
        add(yBox, BorderLayout.CENTER);
    }

    public void setEnabled(boolean v) {    	
        // A disabled JPanel does not disable its children, so the buttons are switched explicitly.
        super.setEnabled(v);
        m_applyButton.setEnabled(v);
        m_cancelButton.setEnabled(v);
        m_resetButton.setEnabled(v);
    }
    
    void showInputErrorDialog() {
        JOptionPane.showMessageDialog(this, m_strings.getString("formateditor.invalid"),
                "Field Input Error", JOptionPane.ERROR_MESSAGE);
    }
    
    void onAddFailed(String control, Throwable ex) {
        // The control name is appended after a single space to the localized add-error message.
        handleError((m_strings.getString("formateditor.adderror") + " " + control), ex);
    }

    void onDeleteFailed(Throwable ex) {
        handleError(m_strings.getString("formateditor.deleteerror"), ex);
    }

    void handleError(String mess, Throwable ex){
    	logger.log(Level.WARNING, mess, ex);
        // The exception message is appended only when it is non-null and not blank: with mess "X"
        // and message "timeout" the result is "X: timeout", while a message of "  " leaves just
        // "X". The full throwable is always logged at WARNING level first.
        String err = mess;
        if (ex != null && ex.getMessage() != null &&
                !("".equals(ex.getMessage().trim()))) {
        	err = mess + ": " + ex.getMessage();
        }
        m_errorSender.broadcastCriticalError(err, "TDL Editor", JOptionPane.ERROR_MESSAGE);
    }
    
    public void addObserver(Observer client) {
        m_notifier.addObserver(client);
    }

    void notifyDeleted() {
        // Observers added through addObserver receive NOTIFY_DELETE as the notification argument.
        m_notifier.doNotify(NOTIFY_DELETE);
    }

    void notifyMoved() {
        m_notifier.doNotify(NOTIFY_MOVED);
    }
    
    public void turnOnWaitCursor(){    	
    	// The cursor is set on this panel, so it appears while the pointer is over the editor.
    	setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }
    
    public void turnOffWaitCursor(){
    	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Select all text in the text field when the user clicks in the text
     * field.
     * 
     * @param txtField the text field
     */
    public void setFocusListener(final JTextField txtField) {
        // Selecting all text on focus means the next keystroke replaces the whole value; focusLost
        // does nothing.
        txtField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent evt) {
                txtField.selectAll();
            }

            public void focusLost(FocusEvent evt) {
            }
        });
    }
}

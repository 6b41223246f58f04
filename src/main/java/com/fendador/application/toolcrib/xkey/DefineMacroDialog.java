/*
 * Lets the user edit the keystroke sequence of one macro. The left-hand list shows the macro's
 * keystrokes through a MacroModel. The right-hand controls compose a single keystroke from a combo
 * of six movement keys plus Ctrl and Shift toggles. Add, Insert, Remove and Update each read the
 * list selection, change the model through addCurrentKeystrokeToModel or removeKeystrokeFromModel,
 * reselect a row and then call updateEditingUi. updateEditingUi enables the edit buttons and
 * copies the selected keystroke back into the toggles and combo. getCurrentKeystroke reads those
 * same controls, so they act both as the editor's input and as the display of the selection; OK
 * and Cancel hand off to the inherited doOk and doCancel.
 */
package com.fendador.application.toolcrib.xkey;

import com.fendador.application.toolcrib.i18n.ToolCribBundle;
import com.fendador.swing.SortedComboBoxModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DefineMacroDialog
	extends com.fendador.swing.JDialogEx
{
	// Strings
	public final static String XKEY_DEFINEMACRODIALOG_STRINGS = "com.fendador.application.toolcrib.i18n.xkey_definemacrodialog";
	
	/**
	 * The only keys offered in the keystroke combo box; Ctrl and Shift are chosen with the toggle
	 * buttons instead, and getCurrentKeystroke puts them ahead of the key.
	 */
	private static final Keycode[] MOVEMENT_KEY_KEYCODE = {
		Keycode.LEFT,
		Keycode.RIGHT,
		Keycode.UP,
		Keycode.DOWN,
		Keycode.HOME,
		Keycode.END };
	
	TitledBorder titledBorder1;
	JPanel dlgPanel = new JPanel();
	GridBagLayout dlgPanelGridBagLayout = new GridBagLayout();
	JPanel editPanel = new JPanel();
	GridBagLayout editPanelLayout = new GridBagLayout();
	JPanel holderPanel = new JPanel();
	GridBagLayout holderPanelLayout = new GridBagLayout();
	JLabel macroLabel = new JLabel();
	/**
	 * Shows the macro's name: jbInit gives it a placeholder string from the bundle, which the
	 * constructor then overwrites with the macro's real name.
	 */
	JLabel MacroName = new JLabel();
	JScrollPane displayMacroScrollPane = new JScrollPane();
	JList displayMacroList = new JList();
	JPanel defineKeystrokePanel = new JPanel();
	/**
	 * This initial model is replaced in jbInit by keystrokeComboModel, which holds the movement
	 * keys.
	 */
	JComboBox keystrokeComboBox = new JComboBox(new SortedComboBoxModel());
	JToggleButton shiftToggleButton = new JToggleButton();
	JToggleButton ctrlToggleButton = new JToggleButton();
	JPanel addRemoveKeystrokePanel = new JPanel();
	GridBagLayout addRemoveKeystrokeLayout = new GridBagLayout();
	JButton addKeystrokeButton = new JButton();
	JButton removeKeystrokeButton = new JButton();
	JButton insertKeystrokeButton = new JButton();
	JButton updateKeystrokeButton = new JButton();
	JPanel okCancelPanel = new JPanel();
	GridLayout okCancelPanelGridLayout = new GridLayout();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();

	/**
	 * Backs displayMacroList once jbInit sets it as the list model; removeKeystrokeFromModel and
	 * addCurrentKeystrokeToModel reach it by casting the list's model, so they act on this same
	 * instance.
	 */
	MacroModel theMacroModel = new MacroModel();
	
	DefaultComboBoxModel keystrokeComboModel = new SortedComboBoxModel(MOVEMENT_KEY_KEYCODE);

	/**
	 * Loaded at the start of jbInit from XKEY_DEFINEMACRODIALOG_STRINGS and null before that.
	 */
	ToolCribBundle m_strings;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	
    /**
     * aMacro must not be null, since its name is read after jbInit. An exception in jbInit is
     * printed and construction carries on, so the dialog may be only partly built.
     */
    public DefineMacroDialog(JFrame frame, String title, Macro aMacro) {
        super(frame, title);
        theMacroModel.setMacro(aMacro);
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
		
		// Select the first key in the combo box to start with.
		keystrokeComboBox.setSelectedIndex(0);

		// Select the first element in the list.
		displayMacroList.setSelectedIndex(0);
		
		MacroName.setText(aMacro.getName());
		
        // Runs after the initial selection so the toggles and combo show the first keystroke; on
        // an empty macro JList ignores index 0, nothing is selected and the edit buttons stay
        // disabled.
        updateEditingUi();

        // Make sure the macro list has the initial focus.
        displayMacroList.requestFocus();
    }
	
	/**
	 * m_strings must be created first because every label, button text and mnemonic below is read
	 * from it.
	 */
	private void jbInit() throws Exception {
		// Create the resource strings
		m_strings = new ToolCribBundle(XKEY_DEFINEMACRODIALOG_STRINGS);
		
		titledBorder1 = new TitledBorder("");
		dlgPanel.setLayout(dlgPanelGridBagLayout);
		holderPanel.setLayout(holderPanelLayout);
		// Tab order runs list, combo, Ctrl, Shift, Add, Remove, Insert, Update.
		keystrokeComboBox.setNextFocusableComponent(ctrlToggleButton);
		ctrlToggleButton.setNextFocusableComponent(shiftToggleButton);
		shiftToggleButton.setNextFocusableComponent(addKeystrokeButton);
		// The editing buttons are kept from becoming the default button, so Enter still activates
		// OK, which is made the default at the end of this method.
		addKeystrokeButton.setDefaultCapable(false);
		addKeystrokeButton.setNextFocusableComponent(removeKeystrokeButton);
		removeKeystrokeButton.setDefaultCapable(false);
		removeKeystrokeButton.setNextFocusableComponent(insertKeystrokeButton);
		insertKeystrokeButton.setDefaultCapable(false);
		insertKeystrokeButton.setNextFocusableComponent(updateKeystrokeButton);
		insertKeystrokeButton.setMnemonic('0');
		displayMacroList.setNextFocusableComponent(keystrokeComboBox);
		editPanel.setRequestFocusEnabled(false);
		macroLabel.setRequestFocusEnabled(false);
		MacroName.setRequestFocusEnabled(false);
		displayMacroScrollPane.setNextFocusableComponent(displayMacroList);
		defineKeystrokePanel.setRequestFocusEnabled(false);
		addRemoveKeystrokePanel.setRequestFocusEnabled(false);
		updateKeystrokeButton.setDefaultCapable(false);
		cancelButton.setMnemonic('0');
		cancelButton.setDefaultCapable(false);
		okButton.setMnemonic('0');
		
		// dlgPanel has two rows: the editing area spanning both columns on top, and the OK/Cancel
		// panel below it.
		dlgPanel.add(holderPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
				,GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		holderPanel.add(editPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 9.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		editPanel.setLayout(editPanelLayout);
		editPanel.setBorder(BorderFactory.createEtchedBorder());
		editPanel.add(macroLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		macroLabel.setText(m_strings.getString("edit.label.text"));
		// Style 0 is Font.PLAIN, at 18 points.
		macroLabel.setFont(new java.awt.Font("Dialog", 0, 18));
		macroLabel.setHorizontalAlignment(SwingConstants.CENTER);
		editPanel.add(MacroName, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		MacroName.setFont(new java.awt.Font("Dialog", 0, 18));
		MacroName.setText(m_strings.getString("name.text"));
		// The list spans rows 1 and 2 of the edit panel with weightx 9, so it takes most of the
		// extra width; the keystroke controls sit beside it in row 1 and the edit buttons in row
		// 2.
		editPanel.add(displayMacroScrollPane, new GridBagConstraints(0, 1, 1, 2, 9.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 6, 6), 0, 0));
		displayMacroScrollPane.getViewport().add(displayMacroList, null);
		displayMacroList.setModel(theMacroModel);
		displayMacroList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Every selection change goes through displayMacroList_SelChanged, which reloads the
		// editing controls from the selected keystroke.
		displayMacroList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent event)
			{
				displayMacroList_SelChanged(event);
			}
		});
		editPanel.add(defineKeystrokePanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		defineKeystrokePanel.setBorder(BorderFactory.createRaisedBevelBorder());
		keystrokeComboBox.setModel(keystrokeComboModel);
		defineKeystrokePanel.add(keystrokeComboBox, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 3, 6), 0, 0));
		defineKeystrokePanel.add(ctrlToggleButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 6, 6, 3), 0, 0));
		defineKeystrokePanel.add(shiftToggleButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 6, 6), 0, 0));
		ctrlToggleButton.setText(m_strings.getString("button.control.text"));
		ctrlToggleButton.setMnemonic(m_strings.getChar("button.control.shortcut"));
		shiftToggleButton.setText(m_strings.getString("button.shift.text"));
		shiftToggleButton.setMnemonic(m_strings.getChar("button.shift.shortcut"));
		defineKeystrokePanel.setLayout(gridBagLayout1);
		editPanel.add(addRemoveKeystrokePanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		addRemoveKeystrokePanel.setLayout(addRemoveKeystrokeLayout);
		addRemoveKeystrokePanel.add(addKeystrokeButton, new GridBagConstraints(0, 0, 1, 1, 2.0, 0.0
				,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 3), 0, 0));
		addKeystrokeButton.setText(m_strings.getString("button.addkeystroke.text"));
		addKeystrokeButton.setMnemonic(m_strings.getChar("button.addkeystroke.shortcut"));
		addKeystrokeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addKeystrokeButton_actionPerformed(e);
			}
		});
		addRemoveKeystrokePanel.add(removeKeystrokeButton, new GridBagConstraints(1, 0, 1, 2, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 3, 0, 6), 0, 0));
		removeKeystrokeButton.setText(m_strings.getString("button.removekeystroke.text"));
		removeKeystrokeButton.setMnemonic(m_strings.getChar("button.removekeystroke.shortcut"));
		removeKeystrokeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeKeystrokeButton_actionPerformed(e);
			}
		});
		addRemoveKeystrokePanel.add(insertKeystrokeButton, new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 6, 6, 3), 0, 0));
		insertKeystrokeButton.setText(m_strings.getString("button.insertkeystroke.text"));
		insertKeystrokeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				insertKeystrokeButton_actionPerformed(e);
			}
		});
		addRemoveKeystrokePanel.add(updateKeystrokeButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 6, 6), 0, 0));
		updateKeystrokeButton.setText(m_strings.getString("button.updatekeystroke.text"));
		updateKeystrokeButton.setMnemonic(m_strings.getChar("button.updatekeystroke.shortcut"));
		updateKeystrokeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateKeystrokeButton_actionPerformed(e);
			}
		});
		// Fill NONE keeps the button panel at its preferred size, centred; the GridLayout gives
		// Cancel and OK equal sizes, 4 pixels apart.
		dlgPanel.add(okCancelPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 0, 6, 0), 0, 0));
		okCancelPanel.setLayout(okCancelPanelGridLayout);
		okCancelPanelGridLayout.setHgap(4);
		okCancelPanel.add(cancelButton, null);
		cancelButton.setText(m_strings.getString("button.cancel.text"));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});
		okCancelPanel.add(okButton, null);
		okButton.setText(m_strings.getString("button.ok.text"));
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});
		this.getContentPane().add(dlgPanel);
		this.getRootPane().setDefaultButton(okButton);
	}

	void okButton_actionPerformed(ActionEvent e) {
		doOk();
	}

	void cancelButton_actionPerformed(ActionEvent e) {
		doCancel();
	}
    
    /**
     * Passes -1 instead of a row index; the selection that follows treats the new keystroke as the
     * last row, e.g. with 3 rows the count becomes 4 and row 3 is selected.
     */
    void addKeystrokeButton_actionPerformed(ActionEvent e)
    {
        addCurrentKeystrokeToModel(-1);
        
        // Select the newly added elment (works for empty and non-empty lists).
        displayMacroList.setSelectedIndex(getMacroKeystrokeCount() - 1);

        updateEditingUi();
    }

    /**
     * Needs a selected row. The new keystroke goes to MacroModel.add with that row's index, and
     * the same index is reselected afterwards, e.g. inserting at row 2 leaves row 2 selected.
     */
    void insertKeystrokeButton_actionPerformed(ActionEvent e)
    {
        int index = displayMacroList.getSelectedIndex();
        if (index < 0) return;

        addCurrentKeystrokeToModel(index);
        
        // Keep the same element selected. There will be a new one. 
        displayMacroList.setSelectedIndex(index);

        updateEditingUi();
    }

    /**
     * Without a selection nothing happens. Removing row 3 selects row 2, while removing row 0
     * selects row 0 again, which is the former row 1. If the list becomes empty, index 0 is past
     * its size, JList selects nothing and updateEditingUi disables the edit buttons.
     */
    void removeKeystrokeButton_actionPerformed(ActionEvent e)
    {
        int index = displayMacroList.getSelectedIndex();
        if (index < 0) return;

        removeKeystrokeFromModel(index);
        
        // Select the next item up in the list.
        displayMacroList.setSelectedIndex(Math.max(index - 1, 0));

        updateEditingUi();
    }

    /**
     * Replaces the selected keystroke with the one composed in the controls, as a removal followed
     * by an add at the same index, and keeps that index selected.
     */
    void updateKeystrokeButton_actionPerformed(ActionEvent e)
    {
        int index = displayMacroList.getSelectedIndex();
        if (index < 0) return;

        removeKeystrokeFromModel(index);
        addCurrentKeystrokeToModel(index);
        
        // Keep the same element selected.
        displayMacroList.setSelectedIndex(index);

        updateEditingUi();
    }

	/**
	 * Skips the reload while the selection is still adjusting, e.g. during a mouse drag, and
	 * reloads once the final value arrives.
	 */
	void displayMacroList_SelChanged(ListSelectionEvent event)
	{
		if (! event.getValueIsAdjusting()) {
			updateEditingUi();
		}
		getCurrentKeystroke();
	}
    
    void removeKeystrokeFromModel(int index)
    {
        MacroModel theModel = (MacroModel) displayMacroList.getModel();
        theModel.remove(index);
    }
    
    /**
     * index is passed straight to MacroModel.add, including -1 from the Add button.
     */
    void addCurrentKeystrokeToModel(int index)
    {
        MacroModel theModel = (MacroModel) displayMacroList.getModel();
        theModel.add(index, getCurrentKeystroke());
    }
    
    /**
     * Enables Remove, Insert and Update only when a row is selected and its element is not null.
     * Otherwise all three are disabled and both toggles are cleared, while the combo keeps its
     * last key.
     */
    void updateEditingUi()
    {
        boolean removeEnabled = false;
        boolean insertEnabled = false;
        boolean updateEnabled = false;
        boolean shiftSelected = false;
        boolean crtlSelected = false;
        int index = displayMacroList.getSelectedIndex();
        if (index >= 0) {
            MacroModel theModel = (MacroModel)displayMacroList.getModel();
            Keystroke ks = (Keystroke) theModel.getElementAt(index);
            if (ks != null) {
                // Make sure buttons aligned for the current selection.
                removeEnabled = true;
                insertEnabled = true;
                updateEnabled = true;
                // Example: [CONTROL, LEFT] sets Ctrl, clears Shift and selects Left. Every other
                // keycode goes to the combo, and when there are several the last one wins. A
                // keycode that equals no combo entry, matched by description, leaves the
                // uneditable combo's selection unchanged.
                Keycode[] keycodes = ks.getKeycodes();
                int numKeycodes = keycodes.length;
                for (int keyStrokeIndex = 0; keyStrokeIndex < numKeycodes; keyStrokeIndex++) {
					if (keycodes[keyStrokeIndex].equals(Keycode.CONTROL)) {
						crtlSelected = true;
					} else if (keycodes[keyStrokeIndex].equals(Keycode.SHIFT)) {
						shiftSelected = true;
					} else {
						keystrokeComboBox.setSelectedItem(keycodes[keyStrokeIndex]);
					}
				}
			}
		}
		removeKeystrokeButton.setEnabled(removeEnabled);
		insertKeystrokeButton.setEnabled(insertEnabled);
		updateKeystrokeButton.setEnabled(updateEnabled);
		shiftToggleButton.setSelected(shiftSelected);
		ctrlToggleButton.setSelected(crtlSelected);
	}
    
    /**
     * Builds a new keystroke from the controls in a fixed order: Ctrl, then Shift, then the combo
     * key. For example, Ctrl and Shift on with Home selected gives [CONTROL, SHIFT, HOME].
     */
    private Keystroke getCurrentKeystroke()
    {
        Keystroke ks = new Keystroke();
        if (ctrlToggleButton.isSelected()) {
            ks.addKeycode(Keycode.CONTROL);
        }
        if (shiftToggleButton.isSelected()) {
            ks.addKeycode(Keycode.SHIFT);
        }
        Keycode kc = (Keycode)keystrokeComboBox.getSelectedItem();
        ks.addKeycode(kc);
        return ks;
    }
	
	/**
	 * Counts the rows of the list's model, which is theMacroModel.
	 */
	int getMacroKeystrokeCount() {
		return displayMacroList.getModel().getSize();
	}
    
    protected void onInitDialog()
    {
        keystrokeComboBox.requestFocus();
    }
}

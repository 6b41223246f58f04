package com.fendador.application.toolcrib.xkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendador.application.toolcrib.DlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.Gui;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The X-Key pane defines, saves, lists and deletes a macro, and a second start still lists it.
 * Runs in the program folder (target/ToolCrib), where the macros are saved under macros/.
 */
public class XKeyPaneTest
{
    private static final String NAME = "XKeyPaneTest macro";
    private static final Path DEFAULTS = Paths.get("app.defaults");

    private File macroFile;
    private byte[] defaults;

    @Before
    public void setUp() throws Exception
    {
        macroFile = new File(Macro.getFileName(NAME));
        macroFile.delete();
        defaults = Files.exists(DEFAULTS) ? Files.readAllBytes(DEFAULTS) : null;
    }

    @After
    public void tearDown() throws Exception
    {
        Gui.disposeAll();
        macroFile.delete();
        if (defaults != null) {
            Files.write(DEFAULTS, defaults);
        } else {
            Files.deleteIfExists(DEFAULTS);
        }
    }

    @Test
    public void macroIsDefinedSavedListedAfterASecondStartAndDeleted() throws Exception
    {
        // First start: Tools > X-Key, New..., name it, define Ctrl+Home, OK.
        FrmToolCrib frame = connectGeneric();
        Gui.clickMenu(frame, "Tools", "X-Key");
        MainPanel pane = xKeyPane(frame);
        Gui.click(pane, "New...");
        GetMacroNameDialog nameDialog = Gui.window(GetMacroNameDialog.class);
        Gui.edt(() -> nameDialog.macroNameTextField.setText(NAME));
        Gui.click(nameDialog, "OK");
        DefineMacroDialog define = Gui.window(DefineMacroDialog.class);
        Gui.edt(() -> define.keystrokeComboBox.setSelectedItem(Keycode.HOME));
        Gui.click(define, "Ctrl");
        Gui.click(define, "Add");
        Gui.waitFor(() -> define.displayMacroList.getModel().getSize() == 1);
        Gui.click(define, "OK");
        Gui.waitFor(() -> !define.isShowing() && pane.macroListModel.contains(NAME));
        assertTrue(macroFile.isFile());
        assertEquals(Arrays.asList("Ctrl+Home"), keystrokes());
        disconnect(frame);
        Gui.disposeAll();

        // Second start: the toolbar's X-Key button; the macro is still listed and Edit... shows what was saved.
        FrmToolCrib frame2 = connectGeneric();
        JButton xKey = Gui.find(frame2, JButton.class, b -> "X-Key".equals(b.getToolTipText()));
        Gui.waitFor(xKey::isEnabled);
        SwingUtilities.invokeLater(xKey::doClick);
        MainPanel pane2 = xKeyPane(frame2);
        assertTrue(pane2.macroListModel.contains(NAME));
        Gui.edt(() -> pane2.macroList.setSelectedValue(NAME, true));
        Gui.click(pane2, "Edit...");
        DefineMacroDialog edit = Gui.window(DefineMacroDialog.class);
        Gui.waitFor(() -> edit.displayMacroList.getModel().getSize() == 1
                && "Ctrl+Home".equals(String.valueOf(edit.displayMacroList.getModel().getElementAt(0)))
                && edit.ctrlToggleButton.isSelected());
        Gui.click(edit, "Ctrl");
        Gui.edt(() -> edit.keystrokeComboBox.setSelectedItem(Keycode.END));
        Gui.click(edit, "Add");
        Gui.waitFor(() -> edit.displayMacroList.getModel().getSize() == 2);
        Gui.click(edit, "OK");
        Gui.waitFor(() -> !edit.isShowing());
        assertEquals(Arrays.asList("Ctrl+Home", "End"), keystrokes());

        // Delete, confirmed with Yes: gone from the list and from the folder.
        Gui.click(pane2, "Delete");
        JDialog confirm = dialog("Confirm Delete");
        JOptionPane question = Gui.find(confirm, JOptionPane.class, p -> true);
        assertEquals("Delete macro \"" + NAME + "\"?", question.getMessage());
        Gui.click(confirm, UIManager.getString("OptionPane.yesButtonText", question.getLocale()));
        Gui.waitFor(() -> !confirm.isShowing() && !pane2.macroListModel.contains(NAME));
        assertFalse(macroFile.exists());
        disconnect(frame2);
    }

    /** Starts the program, launches Generic and connects it to the simulated DTP32 on its serial port. */
    private static FrmToolCrib connectGeneric() throws Exception
    {
        return Gui.connect(Gui.start(), "Generic", "SIM-DTP32");
    }

    private static MainPanel xKeyPane(FrmToolCrib frame) throws Exception
    {
        MainPanel[] pane = new MainPanel[1];
        Gui.waitFor(() -> (pane[0] = Gui.find(frame, MainPanel.class, p -> p.isShowing())) != null);
        return pane[0];
    }

    /** Tools > Disconnect: closes the connection and the frame, back to the main list. */
    private static void disconnect(FrmToolCrib frame) throws Exception
    {
        Gui.clickMenu(frame, "Tools", "Disconnect");
        Gui.waitFor(() -> !frame.isDisplayable());
    }

    private static JDialog dialog(String title) throws Exception
    {
        JDialog[] found = new JDialog[1];
        Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    found[0] = (JDialog) w;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The keystrokes saved in the macro's file. */
    private static List<String> keystrokes()
    {
        List<String> list = new ArrayList<>();
        for (Keystroke ks : Macro.create(NAME).getKeystrokes()) {
            list.add(ks.toString());
        }
        return list;
    }
}

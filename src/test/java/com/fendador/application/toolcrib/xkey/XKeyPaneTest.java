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
 * Issue 3: the X-Key pane defines, saves, lists and deletes a macro, and a second start still lists it.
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
        // After a failure: close the dialogs, then Tools > Disconnect on any frame still connected.
        Gui.edt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog) {
                    w.dispose();
                }
            }
            for (Window w : Window.getWindows()) {
                if (w instanceof FrmToolCrib && w.isDisplayable()) {
                    AbstractButton item = menuItem((JFrame) w, "Tools", "Disconnect");
                    if (item != null && item.isEnabled()) {
                        item.doClick();
                    }
                }
            }
        });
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
        clickMenu(frame, "Tools", "X-Key");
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
        Gui.launch(Gui.start(), "Generic");
        FrmToolCrib frame = Gui.window(FrmToolCrib.class);
        DlgMakeConnection dialog = Gui.window(DlgMakeConnection.class);
        Gui.click(dialog, "Serial");
        Gui.edt(() -> {
            JComboBox<?> port = Gui.find(dialog, JComboBox.class, c -> hasItem((JComboBox<?>) c, "SIM-DTP32"));
            port.setSelectedItem("SIM-DTP32");
        });
        Gui.click(dialog, "Connect");
        Gui.waitFor(() -> !dialog.isDisplayable() && frame.getTitle().contains("SIM-DTP32"));
        return frame;
    }

    private static boolean hasItem(JComboBox<?> combo, Object item)
    {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (item.equals(combo.getItemAt(i))) {
                return true;
            }
        }
        return false;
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
        clickMenu(frame, "Tools", "Disconnect");
        Gui.waitFor(() -> !frame.isDisplayable());
    }

    /** Clicks an enabled menu item, later, on the event thread. */
    private static void clickMenu(JFrame frame, String menu, String item) throws Exception
    {
        AbstractButton[] found = new AbstractButton[1];
        Gui.waitFor(() -> (found[0] = menuItem(frame, menu, item)) != null && found[0].isEnabled());
        SwingUtilities.invokeLater(found[0]::doClick);
    }

    private static AbstractButton menuItem(JFrame frame, String menu, String item)
    {
        for (int i = 0; frame.getJMenuBar() != null && i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenu m = frame.getJMenuBar().getMenu(i);
            if (m != null && menu.equals(m.getText())) {
                for (Component c : m.getMenuComponents()) {
                    if (c instanceof AbstractButton && item.equals(((AbstractButton) c).getText())) {
                        return (AbstractButton) c;
                    }
                }
            }
        }
        return null;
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

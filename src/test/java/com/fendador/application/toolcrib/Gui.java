package com.fendador.application.toolcrib;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ResourceBundle;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Drives the program as a user does, from its start: the tests run in the program folder (target/ToolCrib).
 */
public final class Gui
{
    private Gui() { }

    /** Starts the main window as PnlToolCrib.main does, without its logging set-up. */
    public static PnlToolCrib start() throws Exception
    {
        PnlToolCrib[] panel = new PnlToolCrib[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                panel[0] = new PnlToolCrib(
                        ResourceBundle.getBundle("com.fendador.application.toolcrib.PnlToolCrib"));
                panel[0].loadVersionInfo();
                panel[0].populateDropInsList();
                PnlToolCrib.launchToolCrib(panel[0]);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        return panel[0];
    }

    /** Selects the named plug-in in the main list and presses Launch; returns once its window shows. */
    public static void launch(PnlToolCrib panel, String name) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < panel.m_dropInsListModel.getSize(); i++) {
                if (panel.m_dropInsListModel.get(i).toString().equals(name)) {
                    panel.m_lstDropIns.setSelectedIndex(i);
                }
            }
        });
        SwingUtilities.invokeLater(() -> panel.m_btnLaunch.doClick());
        waitFor(() -> !panel.m_frmOwner.isVisible());
    }

    /**
     * Launches the plug-in, picks the serial port in its connection dialog, presses Connect and waits until the
     * dialog has closed.
     */
    public static FrmToolCrib connect(PnlToolCrib panel, String plugin, String port) throws Exception
    {
        launch(panel, plugin);
        FrmToolCrib frame = window(FrmToolCrib.class);
        AbstractDlgMakeConnection dialog = window(AbstractDlgMakeConnection.class);
        click(dialog, "Serial");
        edt(() -> {
            javax.swing.JComboBox<?> ports = find(dialog, javax.swing.JComboBox.class, c -> {
                for (int i = 0; i < c.getItemCount(); i++) {
                    if (port.equals(c.getItemAt(i))) {
                        return true;
                    }
                }
                return false;
            });
            ports.setSelectedItem(port);
        });
        click(dialog, "Connect");
        waitFor(() -> !dialog.isShowing() && frame.getTitle().contains(port));
        return frame;
    }

    /** Tools > Disconnect: waits until the frame has closed and the main list shows again. */
    public static void disconnect(PnlToolCrib panel, FrmToolCrib frame) throws Exception
    {
        clickMenu(frame, "Tools", "Disconnect");
        waitFor(() -> panel.m_frmOwner.isVisible() && !frame.isDisplayable());
    }

    /** Waits for a showing window of the given class. */
    public static <T extends Window> T window(Class<T> cls) throws Exception
    {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (cls.isInstance(w) && w.isShowing()) {
                    found[0] = w;
                    return true;
                }
            }
            return false;
        });
        return cls.cast(found[0]);
    }

    /** Finds a component below root that matches. */
    public static <T extends Component> T find(Container root, Class<T> cls, Predicate<T> match)
    {
        for (Component c : root.getComponents()) {
            if (cls.isInstance(c) && match.test(cls.cast(c))) {
                return cls.cast(c);
            }
            if (c instanceof Container) {
                T t = find((Container) c, cls, match);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks the button with the given text, later, on the event thread. */
    public static void click(Container root, String text)
    {
        AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
        if (b == null) {
            throw new AssertionError("no button " + text);
        }
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Clicks an enabled item of a menu in the frame's menu bar, later, on the event thread. */
    public static void clickMenu(JFrame frame, String menu, String item)
    {
        JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu m = bar.getMenu(i);
            if (m == null || !menu.equals(m.getText())) {
                continue;
            }
            for (Component c : m.getMenuComponents()) {
                if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
                    JMenuItem mi = (JMenuItem) c;
                    if (!mi.isEnabled()) {
                        throw new AssertionError(menu + " > " + item + " is disabled");
                    }
                    SwingUtilities.invokeLater(mi::doClick);
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + menu + " > " + item);
    }

    /** Waits for a showing window that holds a component of the given class (a JOptionPane, a JFileChooser...). */
    public static <T extends Component> T showing(Class<T> cls) throws Exception
    {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                T t = w.isShowing() ? find(w, cls, x -> true) : null;
                if (t != null) {
                    found[0] = t;
                    return true;
                }
            }
            return false;
        });
        return cls.cast(found[0]);
    }

    /** Runs on the event thread and waits. */
    public static void edt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    public interface Condition { boolean met() throws Exception; }

    /** Waits up to 20 s for the condition, checked on the event thread. */
    public static void waitFor(Condition c) throws Exception
    {
        waitFor(c, 20000);
    }

    /** Waits up to the given time for the condition, checked on the event thread: for the slow paths. */
    public static void waitFor(Condition c, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            boolean[] ok = new boolean[1];
            Exception[] ex = new Exception[1];
            SwingUtilities.invokeAndWait(() -> {
                try { ok[0] = c.met(); } catch (Exception e) { ex[0] = e; }
            });
            if (ok[0]) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out after " + millis + " ms");
    }

    /**
     * Closes every window the test left open, after disconnecting what it left connected, as Tools > Disconnect
     * does, without the exit paths.
     */
    public static void disposeAll() throws Exception
    {
        edt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof javax.swing.JDialog) {
                    w.dispose();
                }
            }
            for (Window w : Window.getWindows()) {
                if (w instanceof FrmToolCrib && w.isDisplayable() && ((FrmToolCrib) w).m_MnuItemDisconnect.isEnabled()) {
                    ((FrmToolCrib) w).onDisconnect();
                }
            }
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }
}

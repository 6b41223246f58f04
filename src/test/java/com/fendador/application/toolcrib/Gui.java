package com.fendador.application.toolcrib;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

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
        pickPortAndConnect(dialog, port);
        waitFor(() -> !dialog.isShowing() && frame.getTitle().contains(port));
        return frame;
    }

    /**
     * Connects on the serial port as {@link #connect(PnlToolCrib, String, String)} does, then waits for the plug-in's
     * set up pane: the showing tabbed pane with a tab of the given title.
     */
    public static FrmToolCrib connect(PnlToolCrib panel, String plugin, String port, String tab) throws Exception
    {
        FrmToolCrib frame = connect(panel, plugin, port);
        waitFor(() -> tabs(frame, tab) != null);
        return frame;
    }

    /** Picks the serial port in the connection dialog and presses Connect. */
    public static void pickPortAndConnect(AbstractDlgMakeConnection dialog, String port) throws Exception
    {
        edt(() -> {
            JComboBox<?> ports = find(dialog, JComboBox.class, c -> {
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
    }

    /**
     * Launches a plug-in with its own USB connection dialog, fills the dialog in (on the event thread), presses
     * Connect and waits until the dialog has closed.
     */
    public static <T extends AbstractDlgMakeConnection> FrmToolCrib connectUsb(PnlToolCrib panel, String plugin,
            Class<T> dialogClass, Consumer<T> fillIn) throws Exception
    {
        launch(panel, plugin);
        FrmToolCrib frame = window(FrmToolCrib.class);
        T dialog = window(dialogClass);
        edt(() -> fillIn.accept(dialog));
        click(dialog, "Connect");
        waitFor(() -> !dialog.isShowing());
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

    /** Runs on the event thread and returns the result. */
    public static <T> T get(Supplier<T> s) throws Exception
    {
        List<T> r = new ArrayList<>();
        edt(() -> r.add(s.get()));
        return r.get(0);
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

    /** The showing tabbed pane that has a tab with the given title (a plug-in's set up pane), or null. */
    public static JTabbedPane tabs(Container root, String title)
    {
        return find(root, JTabbedPane.class, t -> t.isShowing() && t.indexOfTab(title) >= 0);
    }

    /** The titles of the tabs, in order. */
    public static List<String> titles(JTabbedPane tabs)
    {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        return titles;
    }

    /** Selects the tab with the given title in the showing tabbed pane that has it; returns its panel once it shows. */
    public static Container tab(Container root, String title) throws Exception
    {
        Container[] panel = new Container[1];
        edt(() -> {
            JTabbedPane tabs = tabs(root, title);
            tabs.setSelectedIndex(tabs.indexOfTab(title));
            panel[0] = (Container) tabs.getSelectedComponent();
        });
        waitFor(panel[0]::isShowing);
        return panel[0];
    }

    /** Selects a tab of the log panel below the frame's pane (Comm Log, Errors) and returns its panel. */
    public static Container logTab(FrmToolCrib frame, String title) throws Exception
    {
        Container[] panel = new Container[1];
        edt(() -> {
            JTabbedPane tabs = find(find(frame, PnlCommLogAndErrors.class, p -> true), JTabbedPane.class, t -> true);
            tabs.setSelectedIndex(tabs.indexOfTab(title));
            panel[0] = (Container) tabs.getSelectedComponent();
        });
        return panel[0];
    }

    /** The text of a tab of the log panel (Comm Log, Errors), without selecting it (on the event thread). */
    public static String logText(FrmToolCrib frame, String title)
    {
        JTabbedPane tabs = find(find(frame, PnlCommLogAndErrors.class, p -> true), JTabbedPane.class, t -> true);
        return text((Container) tabs.getComponentAt(tabs.indexOfTab(title)));
    }

    /** The text of the Comm Log tab (on the event thread). */
    public static String commLog(FrmToolCrib frame)
    {
        return logText(frame, "Comm Log");
    }

    /**
     * The whole text of the first showing text component below root, or of the first one when none shows (a log tab
     * that is not selected).
     */
    public static String text(Container root)
    {
        try {
            JTextComponent shown = find(root, JTextComponent.class, Component::isShowing);
            Document doc = (shown != null ? shown : find(root, JTextComponent.class, t -> true)).getDocument();
            return doc.getText(0, doc.getLength());
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }

    /** How many times the part occurs in the text, without overlapping. */
    public static int count(String text, String part)
    {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
            n++;
        }
        return n;
    }

    /** Tools > Disconnect is enabled: the frame is not busy. */
    public static boolean disconnectEnabled(FrmToolCrib frame)
    {
        JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            for (Component c : bar.getMenu(i).getMenuComponents()) {
                if (c instanceof JMenuItem && "Disconnect".equals(((JMenuItem) c).getText())) {
                    return c.isEnabled();
                }
            }
        }
        throw new AssertionError("no Disconnect menu item");
    }

    /** The showing button with the given text. */
    public static JButton button(Container root, String text)
    {
        JButton b = find(root, JButton.class, x -> text.equals(x.getText()) && x.isShowing());
        assertNotNull("no button " + text, b);
        return b;
    }

    /**
     * The component that the showing label with the given text is for, or else the one beside it in its row of a
     * grid-bag group; null when no such label shows.
     */
    public static Component labelled(Container root, String label)
    {
        JLabel l = find(root, JLabel.class, x -> label.equals(x.getText()) && x.isShowing());
        if (l == null) {
            return null;
        }
        if (l.getLabelFor() != null) {
            return l.getLabelFor();
        }
        Container group = l.getParent();
        if (!(group.getLayout() instanceof GridBagLayout)) {
            return null;
        }
        GridBagLayout grid = (GridBagLayout) group.getLayout();
        int row = grid.getConstraints(l).gridy;
        return find(group, Component.class, c -> c != l && grid.getConstraints(c).gridy == row);
    }

    /** The labelled text field, or null. */
    public static JTextField field(Container root, String label)
    {
        return (JTextField) labelled(root, label);
    }

    /** The labelled combo box, or null. */
    @SuppressWarnings("unchecked")
    public static JComboBox<Object> combo(Container root, String label)
    {
        return (JComboBox<Object>) labelled(root, label);
    }

    /** The text of the item selected in the labelled combo box (on the event thread). */
    public static String selected(Container root, String label)
    {
        return selected(combo(root, label));
    }

    /** The text of the item selected in the combo box (on the event thread). */
    public static String selected(JComboBox<?> combo)
    {
        return String.valueOf(combo.getSelectedItem());
    }

    /** Selects the item with the given text in the labelled combo box, as the user does (on the event thread). */
    public static void choose(Container root, String label, String item)
    {
        choose(combo(root, label), item);
    }

    /** Selects the item with the given text in the combo box, as the user does (on the event thread). */
    public static void choose(JComboBox<?> combo, String item)
    {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            String text = String.valueOf(combo.getItemAt(i));
            if (item.equals(text)) {
                combo.setSelectedIndex(i);
                return;
            }
            items.add(text);
        }
        throw new AssertionError("no item " + item + " in " + items);
    }

    /**
     * Chooses a configuration option, which a worker sends to the instrument, and waits until the instrument has
     * acknowledged the command and the frame is no longer busy: the option and Tools > Disconnect are enabled again.
     */
    public static void setOption(FrmToolCrib frame, String label, String item, String command) throws Exception
    {
        edt(() -> choose(frame, label, item));
        waitFor(() -> commLog(frame).contains("->" + command + "[0D]\r\n<-<00>") && combo(frame, label).isEnabled()
                      && disconnectEnabled(frame));
    }

    /**
     * The text of the field beside the showing label, in the same row of its group (the instrument information,
     * the firmware file), or null when no such label shows.
     */
    public static String beside(Container root, String label)
    {
        JLabel l = find(root, JLabel.class, x -> label.equals(x.getText()) && x.isShowing());
        if (l == null) {
            return null;
        }
        Container group = l.getParent();
        GridBagLayout grid = (GridBagLayout) group.getLayout();
        int row = grid.getConstraints(l).gridy;
        return find(group, JTextField.class, t -> grid.getConstraints(t).gridy == row).getText();
    }

    /** Picks the file in the file chooser that shows and waits until the chooser has closed. */
    public static void chooseFile(File file) throws Exception
    {
        JFileChooser chooser = showing(JFileChooser.class);
        edt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        waitFor(() -> !chooser.isShowing());
    }

    /** Browse... in the Firmware Download tab, and the file picked in its file chooser. */
    public static void chooseFirmware(Container loader, File file) throws Exception
    {
        JButton browse = button(loader, "Browse...");
        SwingUtilities.invokeLater(browse::doClick);
        chooseFile(file);
        waitFor(() -> file.getAbsolutePath().equals(beside(loader, "Firmware file:")));
    }

    /** Waits up to 20 s for a showing message, confirmation or input with the given message. */
    public static JOptionPane optionPane(String message) throws Exception
    {
        return optionPane(message, 20000);
    }

    /** Waits up to the given time for a showing message, confirmation or input with the given message. */
    public static JOptionPane optionPane(String message, long millis) throws Exception
    {
        return optionPane(message::equals, millis);
    }

    /** Waits up to the given time for a showing message, confirmation or input whose message matches. */
    public static JOptionPane optionPane(Predicate<Object> message, long millis) throws Exception
    {
        JOptionPane[] found = new JOptionPane[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                JOptionPane p = w.isShowing() ? find(w, JOptionPane.class, x -> true) : null;
                if (p != null && message.test(p.getMessage())) {
                    found[0] = p;
                    return true;
                }
            }
            return false;
        }, millis);
        return found[0];
    }

    /**
     * Presses OK in the option pane, later, on the event thread. A dialog that the program shows off the event thread
     * resets its pane's value when the event thread is told that it shows, which undoes an OK pressed before: so OK
     * is pressed only once that has been handled.
     */
    public static void answerOk(JOptionPane pane) throws Exception
    {
        Thread.sleep(100);
        edt(() -> { });
        click(pane, UIManager.getString("OptionPane.okButtonText"));
    }

    /** Enters the value in the input dialog's field and presses OK. */
    public static void answer(JOptionPane prompt, String value) throws Exception
    {
        edt(() -> find(prompt, JTextField.class, f -> true).setText(value));
        answerOk(prompt);
    }

    /** Writes the text to the file in US-ASCII and returns the file. */
    public static File writeAscii(File file, CharSequence text) throws IOException
    {
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    /**
     * An XRC calibration reference: the XRC tag, the plaque's serial number (left out when null), and the
     * reflectances, one a line, between the &lt;data&gt;_DATA tags (WHITE, BLACK).
     */
    public static File xrcFile(File file, String serial, String data, List<String> reflectances) throws IOException
    {
        StringBuilder xrc = new StringBuilder("<XRC>\r\n");
        if (serial != null) {
            xrc.append("<SERIAL_NUMBER>").append(serial).append("</SERIAL_NUMBER>\r\n");
        }
        xrc.append('<').append(data).append("_DATA>\r\n");
        for (String r : reflectances) {
            xrc.append(r).append("\r\n");
        }
        xrc.append("</").append(data).append("_DATA>\r\n</XRC>\r\n");
        return writeAscii(file, xrc);
    }

    /**
     * An Intel-hex firmware file of 1024 data records of 16 bytes (16384 bytes at 0000..3FF0), the second of which
     * holds "X-Rite &lt;model&gt; ", ended by the end-of-file record.
     */
    public static File intelHexFile(File folder, String name, String model) throws IOException
    {
        StringBuilder hex = new StringBuilder();
        byte[] label = ("X-Rite " + model + " ").getBytes(StandardCharsets.US_ASCII);
        for (int r = 0; r < 1024; r++) {
            byte[] data = new byte[16];
            Arrays.fill(data, (byte) 0xFF);
            if (r == 1) {
                System.arraycopy(label, 0, data, 0, label.length);
            }
            hex.append(intelHexRecord(r * 16, 0x00, data)).append("\r\n");
        }
        hex.append(":00000001FF\r\n");
        return writeAscii(new File(folder, name), hex);
    }

    /** An Intel-hex record ":LLAAAATT&lt;data&gt;CC", CC the two's complement of the sum of its bytes. */
    public static String intelHexRecord(int address, int type, byte[] data)
    {
        StringBuilder r = new StringBuilder(String.format(":%02X%04X%02X", data.length, address, type));
        int sum = data.length + (address >> 8) + (address & 0xFF) + type;
        for (byte b : data) {
            r.append(String.format("%02X", b & 0xFF));
            sum += b & 0xFF;
        }
        return r.append(String.format("%02X", -sum & 0xFF)).toString();
    }

    /**
     * An S19 firmware file: the header record (none when null), 256 S3 records of 32 bytes (8192 bytes of program
     * code from 0x4000 on), the one of the given index starting with the label, and the end record.
     */
    public static File s19File(File file, String header, int labelRecord, String label, String end) throws IOException
    {
        StringBuilder s19 = new StringBuilder();
        if (header != null) {
            s19.append(header).append("\r\n");
        }
        byte[] text = label.getBytes(StandardCharsets.US_ASCII);
        for (int r = 0; r < 256; r++) {
            byte[] data = new byte[32];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (r + i);
            }
            if (r == labelRecord) {
                System.arraycopy(text, 0, data, 0, text.length);
            }
            s19.append(s19Record(3, 0x4000 + r * 32, data)).append("\r\n");
        }
        s19.append(end).append("\r\n");
        return writeAscii(file, s19);
    }

    /**
     * An S record "S&lt;type&gt;&lt;count&gt;&lt;4-byte address&gt;&lt;data&gt;&lt;checksum&gt;", the checksum the
     * ones' complement of the sum of its count, address and data.
     */
    public static String s19Record(int type, int address, byte[] data)
    {
        int count = 4 + data.length + 1;
        StringBuilder r = new StringBuilder(String.format("S%d%02X%08X", type, count, address));
        int sum = count + (address >>> 24) + (address >> 16 & 0xFF) + (address >> 8 & 0xFF) + (address & 0xFF);
        for (byte b : data) {
            r.append(String.format("%02X", b & 0xFF));
            sum += b & 0xFF;
        }
        return r.append(String.format("%02X", ~sum & 0xFF)).toString();
    }
}

package com.fendador.application.toolcrib.tcd.dtp45;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fendador.application.toolcrib.DlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.Gui;
import com.fendador.application.toolcrib.PnlCommLogAndErrors;
import com.fendador.application.toolcrib.PnlToolCrib;
import com.fendador.swing.DlgMessage;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The DTP45 plug-in (TCDDTP45 as DTP45Launcher joins it) on the stand-in's simulated DTP45 (USB 0xD045), driven as
 * the user does from the main list: its information, a configuration option, the strip definition, calibration, a
 * calibration reference from an XRC file and a firmware download; and the prototype mode (-Ddtp45.proto).
 */
public class Dtp45PluginTest
{
    private static final String DTP45 = "DTP45";
    private static final String[] TABS = { "Instrument Configuration", "Strip Definition", "Calibration",
                                           "Firmware Download" };
    private static final String ORIENTATION = "Display orientation:";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception
    {
        System.clearProperty("dtp45.proto");
        Gui.disposeAll();
    }

    @Test
    public void connectsThroughItsUsbDialogAndShowsItsInformationAndTabs() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        assertEquals("ToolCrib - DTP45 USB Device ID: 53317", frame.getTitle());
        Gui.edt(() -> {
            assertEquals(Arrays.asList(TABS), titles(tabs(frame)));
            assertEquals("DTP45", beside(frame, "Model:"));
            assertEquals("9B14", beside(frame, "Firmware version:"));
            assertEquals("450123", beside(frame, "Serial number:"));
            assertEquals("8C21", beside(frame, "Boot version:"));
        });
    }

    @Test
    public void configurationOptionChangeReadsBackAfterReconnecting() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        FrmToolCrib frame = connect(panel);
        boolean left = "Left".equals(get(() -> selected(frame, ORIENTATION)));
        String wanted = left ? "Right" : "Left";
        Gui.edt(() -> choose(frame, ORIENTATION, wanted));
        String command = left ? "005BCF" : "015BCF";
        Gui.waitFor(() -> commLog(frame).contains("->" + command + "[0D]\r\n<-<00>") && disconnectEnabled(frame));
        Gui.disconnect(panel, frame);

        FrmToolCrib again = connect(panel);
        Gui.edt(() -> assertEquals(wanted, selected(again, ORIENTATION)));
    }

    @Test
    public void stripDefinitionIsQueriedEditedAppliedAndReadBackAndAnOutOfRangeWidthIsRefused() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        Container strip = tab(frame, "Strip Definition");
        Gui.waitFor(() -> commLog(frame).contains("->DS[0D]"));

        Gui.edt(() -> {
            choose(strip, "Number of patches:", "30");
            field(strip, "Patch width (mm):").setText("7.50");
            field(strip, "Gap width (mm):").setText("2.00");
            choose(strip, "Strip type:", "Step Wedge");
            choose(strip, "Color:", "Magenta");
        });
        Gui.click(strip, "Send Strip Definition");
        Gui.waitFor(() -> commLog(frame).contains("->0300750020012DS[0D]\r\n<-<00>"));

        // Showing the tab again queries the strip: it reads back as sent.
        tab(frame, "Calibration");
        tab(frame, "Strip Definition");
        Gui.waitFor(() -> count(commLog(frame), "->DS[0D]") == 2
                          && "07.50".equals(field(strip, "Patch width (mm):").getText()));
        Gui.edt(() -> {
            assertEquals("30", selected(strip, "Number of patches:"));
            assertEquals("02.00", field(strip, "Gap width (mm):").getText());
            assertEquals("Step Wedge", selected(strip, "Strip type:"));
            assertEquals("Magenta", selected(strip, "Color:"));
        });

        // A patch width below 5 mm: leaving the field is refused with the verifier's message; 8 mm is taken.
        JTextField width = get(() -> field(strip, "Patch width (mm):"));
        JTextField gap = get(() -> field(strip, "Gap width (mm):"));
        Gui.waitFor(() -> {
            if (!width.isFocusOwner()) {
                frame.toFront();
                width.requestFocus();
            }
            return width.isFocusOwner();
        });
        SwingUtilities.invokeLater(() -> {
            width.setText("4.00");
            gap.requestFocus();
        });
        DlgMessage refused = Gui.window(DlgMessage.class);
        assertEquals("Please enter a width value between 5.0 and 99.99 mm.", text(refused));
        Gui.click(refused, "OK");
        Gui.waitFor(() -> !refused.isShowing() && width.isFocusOwner());
        Gui.edt(() -> assertEquals("4.00", width.getText()));
        Gui.edt(() -> {
            width.setText("8");
            gap.requestFocus();
        });
        Gui.waitFor(gap::isFocusOwner);
        Gui.edt(() -> assertEquals("08.00", width.getText()));
    }

    @Test
    public void calibratesWhiteAndBlack() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        Container calibration = tab(frame, "Calibration");
        JTabbedPane steps = Gui.find(calibration, JTabbedPane.class, t -> true);
        Gui.waitFor(() -> text(steps).startsWith("1. Insert the white calibration strip"));
        Gui.click(calibration, "Calibrate");
        Gui.waitFor(() -> commLog(frame).contains("->CS[0D]\r\n<-<00>")
                          && "White calibration succeeded.".equals(text(steps)));

        Gui.edt(() -> steps.setSelectedIndex(steps.indexOfTab("Black Calibration")));
        Gui.waitFor(() -> text(steps).startsWith("1. Insert the black calibration reference"));
        Gui.click(calibration, "Calibrate");
        Gui.waitFor(() -> commLog(frame).contains("->00CT[0D]\r\n<-<00>")
                          && "Black calibration succeeded.".equals(text(steps)));
    }

    @Test
    public void loadsACalibrationReferenceFromAnXrcFile() throws Exception
    {
        StringBuilder xrc = new StringBuilder("<XRC>\r\n<SERIAL_NUMBER>W45777</SERIAL_NUMBER>\r\n<WHITE_DATA>\r\n");
        for (int i = 0; i < 33; i++) {
            xrc.append(String.format(Locale.ROOT, "%.4f\r\n", 0.80 + i * 0.003));
        }
        xrc.append("</WHITE_DATA>\r\n</XRC>\r\n");
        File file = tmp.newFile("W45777.xrc");
        Files.write(file.toPath(), xrc.toString().getBytes(StandardCharsets.US_ASCII));

        FrmToolCrib frame = connect(Gui.start());
        Container calibration = tab(frame, "Calibration");
        Gui.click(calibration, "New Cal. Reference...");
        choose(file);
        answerOk(optionPane("The new calibration reflectances were loaded into the instrument."));
        Gui.waitFor(() -> "W45777".equals(beside(calibration, "Cal. reference S/N:")));
        String log = get(() -> commLog(frame));
        assertTrue(log, log.contains("->W4577704SN[0D]") && log.contains("->0.8390LW[0D]")
                        && log.contains("->0.896710LW[0D]") && log.contains("->CC[0D]") && log.contains("->MP[0D]"));
    }

    @Test
    public void loadsAnS19FirmwareFileMadeForIt() throws Exception
    {
        File s19 = s19File("DTP45V9B14.s19", "X-Rite DTP45 V9B14");
        FrmToolCrib frame = connect(Gui.start());
        Container loader = tab(frame, "Firmware Download");
        JProgressBar bar = Gui.find(loader, JProgressBar.class, b -> true);
        JButton browse = button(loader, "Browse...");
        SwingUtilities.invokeLater(browse::doClick);
        choose(s19);
        Gui.waitFor(() -> s19.getAbsolutePath().equals(beside(loader, "Firmware file:")));
        Gui.click(loader, "Load Firmware");
        answerOk(optionPane("Do not disconnect or touch the instrument while the firmware is loading. Continue?"));
        JOptionPane done = optionPane("The firmware was loaded into the instrument.", 120000);
        assertTrue(get(() -> commLog(frame)).contains("->EP"));
        answerOk(done);
        Gui.waitFor(() -> bar.getValue() == 0 && button(loader, "Load Firmware").isEnabled());
    }

    @Test
    public void protoModeConnectsThroughDlgMakeConnectionAndShowsTheSamePanes() throws Exception
    {
        System.setProperty("dtp45.proto", "");
        PnlToolCrib panel = Gui.start();
        Gui.launch(panel, "DTP45 (PROTO)");
        FrmToolCrib frame = Gui.window(FrmToolCrib.class);
        DlgMakeConnection dialog = Gui.window(DlgMakeConnection.class);
        Gui.click(dialog, "USB");
        Gui.click(dialog, "Connect");
        Gui.waitFor(() -> !dialog.isShowing() && frame.getTitle().contains("USB"));
        // ProtoInstrumentDtp45 connects without filling its option lists: the panels report each empty list in a
        // critical error, which the user closes.
        List<JOptionPane> closed = new ArrayList<>();
        Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                JOptionPane p = w.isShowing() ? Gui.find(w, JOptionPane.class, x -> true) : null;
                if (p != null && !closed.contains(p)) {
                    closed.add(p);
                    answerOk(p);
                }
            }
            return tabs(frame) != null;
        }, 60000);
        assertEquals("ToolCrib - DTP45 USB Device ID: 53312", frame.getTitle());
        Gui.edt(() -> assertEquals(Arrays.asList(TABS), titles(tabs(frame))));
    }

    // ---- helpers ----

    /**
     * Launches the DTP45 plug-in, presses Connect in its DlgConnectDTP45 (device ID 53317, any serial number) and
     * waits for its set up pane.
     */
    private static FrmToolCrib connect(PnlToolCrib panel) throws Exception
    {
        Gui.launch(panel, DTP45);
        FrmToolCrib frame = Gui.window(FrmToolCrib.class);
        DlgConnectDTP45 dialog = Gui.window(DlgConnectDTP45.class);
        Gui.edt(() -> dialog.m_txtSerialNumber.setText("0"));
        Gui.click(dialog, "Connect");
        Gui.waitFor(() -> !dialog.isShowing() && tabs(frame) != null);
        return frame;
    }

    /** The set up pane's tabs. */
    private static JTabbedPane tabs(FrmToolCrib frame)
    {
        return Gui.find(frame, JTabbedPane.class, t -> t.isShowing() && t.indexOfTab("Strip Definition") >= 0);
    }

    private static List<String> titles(JTabbedPane tabs)
    {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        return titles;
    }

    /** Selects a tab of the set up pane and returns its panel once it shows. */
    private static Container tab(FrmToolCrib frame, String title) throws Exception
    {
        Container[] panel = new Container[1];
        Gui.edt(() -> {
            JTabbedPane tabs = tabs(frame);
            tabs.setSelectedIndex(tabs.indexOfTab(title));
            panel[0] = (Container) tabs.getSelectedComponent();
        });
        Gui.waitFor(panel[0]::isShowing);
        return panel[0];
    }

    /** The text of the Comm Log tab. */
    private static String commLog(FrmToolCrib frame)
    {
        JTabbedPane tabs = Gui.find(Gui.find(frame, PnlCommLogAndErrors.class, p -> true), JTabbedPane.class,
                                    t -> true);
        return text((Container) tabs.getComponentAt(tabs.indexOfTab("Comm Log")));
    }

    /** The showing component that the label with the given text is for. */
    private static Component labelled(Container root, String label)
    {
        JLabel l = Gui.find(root, JLabel.class, x -> label.equals(x.getText()) && x.isShowing());
        assertNotNull("no label " + label, l);
        return l.getLabelFor();
    }

    private static JTextField field(Container root, String label)
    {
        return (JTextField) labelled(root, label);
    }

    @SuppressWarnings("unchecked")
    private static JComboBox<Object> combo(Container root, String label)
    {
        return (JComboBox<Object>) labelled(root, label);
    }

    /** The text of the item selected in the labelled combo box (on the event thread). */
    private static String selected(Container root, String label)
    {
        return String.valueOf(combo(root, label).getSelectedItem());
    }

    /** Selects the item with the given text in the labelled combo box, as the user does (on the event thread). */
    private static void choose(Container root, String label, String item)
    {
        JComboBox<Object> c = combo(root, label);
        for (int i = 0; i < c.getItemCount(); i++) {
            if (item.equals(String.valueOf(c.getItemAt(i)))) {
                c.setSelectedIndex(i);
                return;
            }
        }
        throw new AssertionError("no item " + item + " in " + label);
    }

    /** Picks the file in the file chooser that shows. */
    private static void choose(File file) throws Exception
    {
        JFileChooser chooser = Gui.showing(JFileChooser.class);
        Gui.edt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    private static boolean disconnectEnabled(FrmToolCrib frame)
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

    private static int count(String text, String part)
    {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
            n++;
        }
        return n;
    }

    /** Runs on the event thread and returns the result. */
    private static <T> T get(Supplier<T> s) throws Exception
    {
        List<T> r = new ArrayList<>();
        Gui.edt(() -> r.add(s.get()));
        return r.get(0);
    }

    /**
     * The text of the field beside the showing label, in the same row of its group (the instrument information,
     * the firmware file), or null when no such label shows.
     */
    private static String beside(Container root, String label)
    {
        JLabel l = Gui.find(root, JLabel.class, x -> label.equals(x.getText()) && x.isShowing());
        if (l == null) {
            return null;
        }
        Container group = l.getParent();
        GridBagLayout grid = (GridBagLayout) group.getLayout();
        int row = grid.getConstraints(l).gridy;
        return Gui.find(group, JTextField.class, t -> grid.getConstraints(t).gridy == row).getText();
    }

    private static JButton button(Container root, String text)
    {
        JButton b = Gui.find(root, JButton.class, x -> text.equals(x.getText()) && x.isShowing());
        assertNotNull("no button " + text, b);
        return b;
    }

    /** Waits for a showing message or confirmation with the given message. */
    private static JOptionPane optionPane(String message) throws Exception
    {
        return optionPane(message, 20000);
    }

    private static JOptionPane optionPane(String message, long millis) throws Exception
    {
        JOptionPane[] found = new JOptionPane[1];
        Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                JOptionPane p = w.isShowing() ? Gui.find(w, JOptionPane.class, x -> true) : null;
                if (p != null && message.equals(p.getMessage())) {
                    found[0] = p;
                    return true;
                }
            }
            return false;
        }, millis);
        return found[0];
    }

    private static void answerOk(JOptionPane pane)
    {
        Gui.click(pane, UIManager.getString("OptionPane.okButtonText"));
    }

    /** The whole text of the first showing text component below root. */
    private static String text(Container root)
    {
        try {
            Document doc = Gui.find(root, JTextComponent.class, t -> t.isShowing()).getDocument();
            return doc.getText(0, doc.getLength());
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }

    /**
     * An S19 firmware file of 256 S3 records of 32 bytes (8192 bytes of program code from 0x4000), the second of
     * which starts with the label, ended by an S7 record.
     */
    private File s19File(String name, String label) throws Exception
    {
        StringBuilder s19 = new StringBuilder();
        byte[] text = label.getBytes(StandardCharsets.US_ASCII);
        for (int r = 0; r < 256; r++) {
            byte[] data = new byte[32];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (r + i);
            }
            if (r == 1) {
                System.arraycopy(text, 0, data, 0, text.length);
            }
            s19.append(record(3, 0x4000 + r * 32, data)).append("\r\n");
        }
        s19.append(record(7, 0x4000, new byte[0])).append("\r\n");
        File file = tmp.newFile(name);
        Files.write(file.toPath(), s19.toString().getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    /** An S record "S<type><count><4-byte address><data><checksum>", the checksum the ones' complement of its sum. */
    private static String record(int type, int address, byte[] data)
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

package com.fendador.application.toolcrib.tcd.dtp3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import java.util.concurrent.CopyOnWriteArrayList;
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
 * The DTP32, DTP32 HS and DTP36 plug-ins on the stand-in's simulated instruments, driven as the user does from the
 * main list: instrument information, a configuration option, the strip definition, factory defaults and the
 * firmware download of the set up pane (PnlDTP3xSetUp).
 */
public class Dtp3xPluginTest
{
    private static final String DTP32 = "DTP32";
    private static final String PORT = "SIM-DTP32";
    private static final String SEPARATOR = "Response separator:";
    private static final String DEFAULT_SEPARATOR = "Space";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception
    {
        Gui.disposeAll();
    }

    @Test
    public void eachModelConnectsOnItsSimulatedPortAndShowsItsInformation() throws Exception
    {
        // plug-in, port, model, firmware version, serial number, boot version (null: the panel shows none)
        String[][] models = {
            { "DTP32", "SIM-DTP32", "DTP32", "5A15", "320042", null },
            { "DTP32 HS", "SIM-DTP32HS", "DTP32HS", "8C10", "321508", "2C03" },
            { "DTP36", "SIM-DTP36", "DTP36", "6B02", "360117", null },
        };
        PnlToolCrib panel = Gui.start();
        for (String[] m : models) {
            FrmToolCrib frame = connect(panel, m[0], m[1]);
            assertEquals("ToolCrib - " + m[0] + " Serial: " + m[1], frame.getTitle());
            Gui.edt(() -> {
                assertEquals(m[0], m[2], beside(frame, "Model:"));
                assertEquals(m[0], m[3], beside(frame, "Firmware version:"));
                assertEquals(m[0], m[4], beside(frame, "Serial number:"));
                assertEquals(m[0], m[5], beside(frame, "Boot version:"));
                // The DTP32 HS has its own configuration panel, with the active strip.
                assertEquals(m[0], m[0].equals("DTP32 HS"), labelled(frame, "Active strip:") != null);
            });
            Gui.disconnect(panel, frame);
        }
    }

    @Test
    public void dtp32ResponseSeparatorChangeReadsBackAfterReconnecting() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        FrmToolCrib frame = connect(panel, DTP32, PORT);
        boolean tab = "Tab".equals(get(() -> selected(frame, SEPARATOR)));
        String wanted = tab ? "Comma" : "Tab";
        setOption(frame, SEPARATOR, wanted, tab ? "0107CF" : "0207CF");
        Gui.disconnect(panel, frame);

        FrmToolCrib again = connect(panel, DTP32, PORT);
        Gui.edt(() -> assertEquals(wanted, selected(again, SEPARATOR)));
    }

    @Test
    public void dtp32StripDefinitionIsQueriedEditedAppliedAndReadBackAndAnInvalidNameIsReported() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start(), DTP32, PORT);
        Container strip = tab(frame, "Strip Definition");
        Gui.waitFor(() -> commLog(frame).contains("->00SD"));
        Gui.edt(() -> choose(strip, "Strip:", "5"));
        Gui.waitFor(() -> commLog(frame).contains("->05SD"));

        // An invalid name is not sent: the panel's error log tells why.
        Gui.edt(() -> {
            field(strip, "Strip name:").setText("Proof <5>");
            choose(strip, "Patch order:", "Reverse");
            field(strip, "Pass name:").setText("Cyan ramp");
            choose(strip, "Color:", "Magenta");
            choose(strip, "Number of steps:", "12");
        });
        Gui.click(strip, "Apply");
        Container errors = logTab(frame, "Errors");
        Gui.waitFor(() -> text(errors).startsWith("The strip definition was not applied. The strip name can have at"
                                                  + " most 16 characters, each a letter, digit, space or punctuation"
                                                  + " mark other than < and >."));
        String log = get(() -> commLog(frame));
        assertTrue(log, !log.contains("DS["));

        Gui.edt(() -> field(strip, "Strip name:").setText("Proof 5"));
        Gui.click(strip, "Apply");
        Gui.waitFor(() -> commLog(frame).contains("->0105DS"));

        // Reading strip 0 and then strip 5 again shows what the instrument holds.
        SwingUtilities.invokeLater(() -> {
            choose(strip, "Strip:", "0");
            choose(strip, "Strip:", "5");
        });
        Gui.waitFor(() -> count(commLog(frame), "->05SD") == 2);
        Gui.edt(() -> {
            assertEquals("Proof 5", field(strip, "Strip name:").getText());
            assertEquals("Reverse", selected(strip, "Patch order:"));
            assertEquals("1", selected(strip, "Number of passes:"));
            assertEquals("Cyan ramp", field(strip, "Pass name:").getText());
            assertEquals("Magenta", selected(strip, "Color:"));
            assertEquals("12", selected(strip, "Number of steps:"));
        });
    }

    @Test
    public void dtp32RestoreFactoryDefaultsPutsTheChangedOptionBackToItsDefault() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start(), DTP32, PORT);
        if (DEFAULT_SEPARATOR.equals(get(() -> selected(frame, SEPARATOR)))) {
            setOption(frame, SEPARATOR, "Comma", "0107CF");
        }
        JButton restore = button(frame, "Restore Factory Defaults");
        Gui.click(frame, "Restore Factory Defaults");
        Gui.waitFor(() -> DEFAULT_SEPARATOR.equals(selected(frame, SEPARATOR)) && restore.isEnabled(), 60000);
    }

    @Test
    public void dtp32LoadsFirmwareMadeForItWithProgressToTheEndAndRefusesADtp36File() throws Exception
    {
        File dtp36 = hexFile("dtp36.hex", "DTP36");
        File dtp32 = hexFile("dtp32.hex", "DTP32");
        FrmToolCrib frame = connect(Gui.start(), DTP32, PORT);
        Container loader = tab(frame, "Firmware Download");
        JProgressBar bar = Gui.find(loader, JProgressBar.class, b -> true);
        JButton load = button(loader, "Load Firmware");

        // A file made for the DTP36 is refused with the loader's message.
        chooseFirmware(loader, dtp36);
        Gui.click(loader, "Load Firmware");
        answerOk(optionPane("Do not disconnect or touch the instrument while the firmware is loading. Continue?"));
        DlgMessage popup = Gui.window(DlgMessage.class);
        assertEquals("Programming was unsuccessful: the main program file is not a firmware file for this instrument.",
                     text(popup));
        Gui.click(popup, "OK");
        answerOk(optionPane("The firmware could not be loaded into the instrument."));
        Gui.waitFor(() -> load.isEnabled() && bar.getValue() == 0);

        // The DTP32's own file loads, its progress going up to the end.
        // (The loader's worker sets the bar, so its listeners are told on that thread.)
        List<Integer> values = new CopyOnWriteArrayList<>();
        List<String> texts = new CopyOnWriteArrayList<>();
        Gui.edt(() -> {
            bar.getModel().addChangeListener(e -> values.add(bar.getValue()));
            bar.addPropertyChangeListener("string", e -> texts.add(bar.getString()));
        });
        chooseFirmware(loader, dtp32);
        Gui.click(loader, "Load Firmware");
        answerOk(optionPane("Do not disconnect or touch the instrument while the firmware is loading. Continue?"));
        JOptionPane done = optionPane("The firmware was loaded into the instrument.", 180000);
        Gui.edt(() -> {
            assertEquals(1000, bar.getValue());
            assertEquals("Firmware loading was successful.", bar.getString());
        });
        assertTrue(values.toString(), values.size() > 10);
        for (int i = 1; i < values.size(); i++) {
            assertTrue(values.toString(), values.get(i) >= values.get(i - 1));
        }
        assertEquals(Integer.valueOf(1000), values.get(values.size() - 1));
        assertTrue(texts.toString(), texts.contains("Programming main program code: 16384 of 16384 ..."));
        answerOk(done);
        Gui.waitFor(() -> load.isEnabled() && bar.getValue() == 0);
    }

    // ---- helpers ----

    /** Launches the plug-in, connects on the port and waits for its set up pane. */
    private static FrmToolCrib connect(PnlToolCrib panel, String plugin, String port) throws Exception
    {
        FrmToolCrib frame = Gui.connect(panel, plugin, port);
        Gui.waitFor(() -> tabs(frame) != null);
        return frame;
    }

    /** The set up pane's tabs. */
    private static JTabbedPane tabs(FrmToolCrib frame)
    {
        return Gui.find(frame, JTabbedPane.class, t -> t.isShowing() && t.indexOfTab("Strip Definition") >= 0);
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

    /** Selects a tab of the log panel below the pane (Comm Log, Errors) and returns its panel. */
    private static Container logTab(FrmToolCrib frame, String title) throws Exception
    {
        Container[] panel = new Container[1];
        Gui.edt(() -> {
            JTabbedPane tabs = Gui.find(Gui.find(frame, PnlCommLogAndErrors.class, p -> true),
                                        JTabbedPane.class, t -> true);
            tabs.setSelectedIndex(tabs.indexOfTab(title));
            panel[0] = (Container) tabs.getSelectedComponent();
        });
        return panel[0];
    }

    /** The text of the Comm Log tab. */
    private static String commLog(FrmToolCrib frame)
    {
        JTabbedPane tabs = Gui.find(Gui.find(frame, PnlCommLogAndErrors.class, p -> true), JTabbedPane.class,
                                    t -> true);
        return text((Container) tabs.getComponentAt(tabs.indexOfTab("Comm Log")));
    }

    /** The showing component that the label with the given text is for, or null. */
    private static Component labelled(Container root, String label)
    {
        JLabel l = Gui.find(root, JLabel.class, x -> label.equals(x.getText()) && x.isShowing());
        return l == null ? null : l.getLabelFor();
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

    /**
     * Chooses a configuration option, which a worker sends to the instrument, and waits until the instrument has
     * answered the command and the frame is no longer busy (Tools > Disconnect is enabled again).
     */
    private static void setOption(FrmToolCrib frame, String label, String item, String command) throws Exception
    {
        Gui.edt(() -> choose(frame, label, item));
        Gui.waitFor(() -> commLog(frame).contains("->" + command + "[0D]\r\n<-<00>") && disconnectEnabled(frame));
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

    /** Browse... in the Firmware Download tab, and the file picked in its file chooser. */
    private static void chooseFirmware(Container loader, File file) throws Exception
    {
        JButton browse = button(loader, "Browse...");
        SwingUtilities.invokeLater(browse::doClick);
        JFileChooser chooser = Gui.showing(JFileChooser.class);
        Gui.edt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        Gui.waitFor(() -> file.getAbsolutePath().equals(beside(loader, "Firmware file:")));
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

    /** The whole text of the first text component below root. */
    private static String text(Container root)
    {
        try {
            Document doc = Gui.find(root, JTextComponent.class, t -> true).getDocument();
            return doc.getText(0, doc.getLength());
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }

    /**
     * An Intel-hex firmware file of 1024 data records of 16 bytes (16384 bytes at 0000..3FF0), the second of which
     * holds "X-Rite <model> ", ended by the end-of-file record.
     */
    private File hexFile(String name, String model) throws Exception
    {
        StringBuilder hex = new StringBuilder();
        byte[] label = ("X-Rite " + model + " ").getBytes(StandardCharsets.US_ASCII);
        for (int r = 0; r < 1024; r++) {
            byte[] data = new byte[16];
            Arrays.fill(data, (byte) 0xFF);
            if (r == 1) {
                System.arraycopy(label, 0, data, 0, label.length);
            }
            hex.append(record(r * 16, data)).append("\r\n");
        }
        hex.append(":00000001FF\r\n");
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), hex.toString().getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    /** A data record ":LLAAAA00<data>CC", CC the two's complement of the sum of its bytes. */
    private static String record(int address, byte[] data)
    {
        StringBuilder r = new StringBuilder(String.format(":%02X%04X00", data.length, address));
        int sum = data.length + (address >> 8) + (address & 0xFF);
        for (byte b : data) {
            r.append(String.format("%02X", b & 0xFF));
            sum += b & 0xFF;
        }
        return r.append(String.format("%02X", -sum & 0xFF)).toString();
    }
}

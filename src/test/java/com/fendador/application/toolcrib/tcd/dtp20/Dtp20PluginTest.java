package com.fendador.application.toolcrib.tcd.dtp20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fendador.application.toolcrib.AbstractDlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.Gui;
import com.fendador.application.toolcrib.PnlCommLogAndErrors;
import com.fendador.application.toolcrib.PnlToolCrib;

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
import javax.swing.JTextArea;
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
 * The DTP20 plug-in on the stand-in's simulated DTP20 (USB 0xD020), driven as the user does from the main list:
 * DTP20Launcher joins TCDDTP20 to DlgConnectDTP20, and the set up pane (PnlDTP20) shows the instrument
 * configuration, target definition, calibration and firmware download tabs.
 */
public class Dtp20PluginTest
{
    private static final String DTP20 = "DTP20";
    private static final String[] TABS = { "Instrument Configuration", "Target Definition", "Calibration",
                                           "Firmware Download" };
    private static final String DELIMITER = "Response delimiter:";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception
    {
        Gui.disposeAll();
        System.clearProperty("dtp20.proto");
    }

    @Test
    public void connectsThroughItsDialogAndShowsTheSetUpTabs() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start(), DTP20);
        assertEquals("ToolCrib - DTP20 USB Device ID: 53280", get(frame::getTitle));
        Gui.edt(() -> assertEquals(Arrays.asList(TABS), titles(tabs(frame))));
    }

    @Test
    public void showsItsInformation() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start(), DTP20);
        Gui.edt(() -> {
            assertEquals("DTP20", beside(frame, "Model:"));
            assertEquals("200428", beside(frame, "Serial number:"));
            assertEquals("6A14 v1.05", beside(frame, "Firmware version:"));
            assertEquals("5B03 v1.01", beside(frame, "Boot version:"));
        });
    }

    @Test
    public void aChangedResponseDelimiterIsWhatTheInstrumentReportsAfterReconnecting() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        FrmToolCrib frame = connect(panel, DTP20);
        boolean cr = "CR (carriage return)".equals(get(() -> selected(frame, DELIMITER)));
        String wanted = cr ? "CR & LF" : "CR (carriage return)";
        Gui.edt(() -> choose(frame, DELIMITER, wanted));
        Gui.waitFor(() -> commLog(frame).contains("->" + (cr ? "0108CF" : "0008CF")));
        Gui.disconnect(panel, frame);

        FrmToolCrib again = connect(panel, DTP20);
        Gui.edt(() -> assertEquals(wanted, selected(again, DELIMITER)));
    }

    @Test
    public void definesATargetAfterTheInvalidEntryGetsThePanelsMessage() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start(), DTP20);
        Container target = tab(frame, "Target Definition");

        Gui.edt(() -> field(target, "Patches per strip:").setText("none"));
        Gui.click(target, "Load Target");
        answerOk(optionPane("The patches per strip and the total number of patches must be whole numbers greater"
                            + " than 0."));

        // 24 patches in strips of 12, patch size 8.0 mm (2), gap 1.0 mm (2), the user values 1..7, 0, 1, 2 (octal)
        Gui.edt(() -> {
            field(target, "Patches per strip:").setText("12");
            field(target, "Total number of patches:").setText("24");
            choose(target, "Patch size:", "8.0 mm");
            choose(target, "Gap size:", "1.0 mm");
            for (int i = 1; i <= 10; i++) {
                choose(target, "User-defined value " + i + ":", String.valueOf(i % 8));
            }
        });
        Gui.click(target, "Load Target");
        Gui.waitFor(() -> commLog(frame).contains("->210765432122003014DT[0D]\r\n<-<00>"));
    }

    @Test
    public void loadsACalibrationReferenceFromAnXrcFileAndCalibrates() throws Exception
    {
        File xrc = xrcFile("204711.XRC", "204711");
        FrmToolCrib frame = connect(Gui.start(), DTP20);
        Container cal = tab(frame, "Calibration");

        Gui.click(cal, "New Cal. Reference...");
        JFileChooser chooser = Gui.showing(JFileChooser.class);
        Gui.edt(() -> {
            chooser.setSelectedFile(xrc);
            chooser.approveSelection();
        });
        JOptionPane serial = optionPane("Enter the serial number printed on the new calibration reference:");
        Gui.edt(() -> Gui.find(serial, JTextField.class, t -> true).setText("204711"));
        answerOk(serial);
        answerOk(optionPane("The new calibration reference was loaded into the instrument. The instrument is now"
                            + " calibrated on it."));
        answerOk(optionPane("Place the instrument on the white calibration reference with serial number 204711, then"
                            + " click OK to calibrate."));
        JTextArea steps = Gui.find(cal, JTextArea.class, t -> t.isShowing());
        Gui.waitFor(() -> "White calibration succeeded.".equals(steps.getText()) && disconnectEnabled(frame), 60000);
        String log = get(() -> commLog(frame));
        assertTrue(log, log.contains("->088.00390LW") && log.contains("->094.40710LW") && log.contains("->CR["));
        Gui.edt(() -> assertEquals("204711", beside(cal, "Cal. reference S/N:")));
    }

    @Test
    public void resetsAndIsAskedAgainForItsSettings() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start(), DTP20);
        JButton reset = button(frame, "Reset Instrument");
        Gui.click(frame, "Reset Instrument");
        // After the reset the settings panel asks the instrument again for its response delimiter.
        Gui.waitFor(() -> {
            String log = commLog(frame);
            int pr = log.indexOf("->PR");
            return pr >= 0 && log.indexOf("->08CF", pr) > 0 && reset.isEnabled() && disconnectEnabled(frame);
        }, 30000);
    }

    @Test
    public void loadsAnIntelHexFirmwareFileWithProgressToTheEnd() throws Exception
    {
        File hex = firmwareFile("dtp20.hex");
        FrmToolCrib frame = connect(Gui.start(), DTP20);
        Container loader = tab(frame, "Firmware Download");
        JProgressBar bar = Gui.find(loader, JProgressBar.class, b -> true);
        JButton load = button(loader, "Load Firmware");

        // (The loader's worker sets the bar, so its listeners are told on that thread.)
        List<Integer> values = new CopyOnWriteArrayList<>();
        Gui.edt(() -> bar.getModel().addChangeListener(e -> values.add(bar.getValue())));
        SwingUtilities.invokeLater(button(loader, "Browse...")::doClick);
        JFileChooser chooser = Gui.showing(JFileChooser.class);
        Gui.edt(() -> {
            chooser.setSelectedFile(hex);
            chooser.approveSelection();
        });
        Gui.waitFor(() -> hex.getAbsolutePath().equals(beside(loader, "Firmware file:")));
        Gui.click(loader, "Load Firmware");
        answerOk(optionPane("Do not disconnect or touch the instrument while the firmware is loading. Continue?"));
        Gui.waitFor(() -> !load.isEnabled());
        Gui.waitFor(() -> load.isEnabled(), 180000);
        Gui.edt(() -> {
            assertEquals(1000, bar.getValue());
            assertEquals("Firmware loading was successful.", bar.getString());
        });
        assertTrue(values.toString(), values.size() > 100);
        for (int i = 1; i < values.size(); i++) {
            assertTrue(values.toString(), values.get(i) >= values.get(i - 1));
        }
    }

    @Test
    public void protoModeShowsTheSamePanes() throws Exception
    {
        System.setProperty("dtp20.proto", "true");
        PnlToolCrib panel = Gui.start();
        Gui.launch(panel, "DTP20 (PROTO)");
        FrmToolCrib frame = Gui.window(FrmToolCrib.class);
        AbstractDlgMakeConnection dialog = Gui.window(AbstractDlgMakeConnection.class);
        Gui.click(dialog, "Connect");
        Gui.waitFor(() -> !dialog.isShowing() && tabs(frame) != null);
        Gui.edt(() -> assertEquals(Arrays.asList(TABS), titles(tabs(frame))));
    }

    // ---- helpers ----

    /**
     * Launches the plug-in, presses Connect in its DlgConnectDTP20 (device ID 53280, any serial number) and waits
     * for its set up pane.
     */
    private static FrmToolCrib connect(PnlToolCrib panel, String plugin) throws Exception
    {
        Gui.launch(panel, plugin);
        FrmToolCrib frame = Gui.window(FrmToolCrib.class);
        DlgConnectDTP20 dialog = Gui.window(DlgConnectDTP20.class);
        Gui.edt(() -> dialog.m_txtSerialNumber.setText("0"));
        Gui.click(dialog, "Connect");
        Gui.waitFor(() -> !dialog.isShowing() && tabs(frame) != null);
        return frame;
    }

    /** The set up pane's tabs. */
    private static JTabbedPane tabs(FrmToolCrib frame)
    {
        return Gui.find(frame, JTabbedPane.class, t -> t.isShowing() && t.indexOfTab("Target Definition") >= 0);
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

    /** Tools > Disconnect is enabled: the frame is not busy. */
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

    /** The showing component that the label with the given text is for, or the one beside it in its row. */
    private static Component labelled(Container root, String label)
    {
        JLabel l = Gui.find(root, JLabel.class, x -> label.equals(x.getText()) && x.isShowing());
        assertNotNull("no label " + label, l);
        if (l.getLabelFor() != null) {
            return l.getLabelFor();
        }
        Container group = l.getParent();
        GridBagLayout grid = (GridBagLayout) group.getLayout();
        int row = grid.getConstraints(l).gridy;
        return Gui.find(group, Component.class, c -> c != l && grid.getConstraints(c).gridy == row);
    }

    private static JTextField field(Container root, String label)
    {
        return (JTextField) labelled(root, label);
    }

    /** The text of the field beside the showing label, in the same row of its group (information, firmware file). */
    private static String beside(Container root, String label)
    {
        JLabel l = Gui.find(root, JLabel.class, x -> label.equals(x.getText()) && x.isShowing());
        assertNotNull("no label " + label, l);
        Container group = l.getParent();
        GridBagLayout grid = (GridBagLayout) group.getLayout();
        int row = grid.getConstraints(l).gridy;
        return Gui.find(group, JTextField.class, t -> grid.getConstraints(t).gridy == row).getText();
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

    private static JButton button(Container root, String text)
    {
        JButton b = Gui.find(root, JButton.class, x -> text.equals(x.getText()) && x.isShowing());
        assertNotNull("no button " + text, b);
        return b;
    }

    /** Runs on the event thread and returns the result. */
    private static <T> T get(Supplier<T> s) throws Exception
    {
        List<T> r = new ArrayList<>();
        Gui.edt(() -> r.add(s.get()));
        return r.get(0);
    }

    /** Waits for a showing message, confirmation or input with the given message. */
    private static JOptionPane optionPane(String message) throws Exception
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
        });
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
     * A calibration reference file as XRCReader reads it: its serial number, then the 33 white reflectances of 390
     * to 710 nm, one a line, here 88.00 to 94.40 in steps of 0.20.
     */
    private File xrcFile(String name, String serialNumber) throws Exception
    {
        StringBuilder xrc = new StringBuilder("<XRC>\r\n<SERIAL_NUMBER>" + serialNumber + "</SERIAL_NUMBER>\r\n");
        xrc.append("<WHITE_DATA>\r\n");
        for (int i = 0; i < 33; i++) {
            xrc.append(String.format(Locale.ROOT, "%.2f", 88.0 + i * 0.2)).append("\r\n");
        }
        xrc.append("</WHITE_DATA>\r\n</XRC>\r\n");
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), xrc.toString().getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    /**
     * An Intel-hex application image for the DTP20's three 32 KiB flash sectors (0x00000-0x17FFF): a few bytes of
     * program at 0x2000 (where the boot loader looks for the APP_VALID byte 0x55) and in each sector the checksum that
     * AppFlashProgrammer checks: the 16-bit sum of the sector's first 0x7EFE bytes, big-endian, at offset 0x7EFE.
     * The third sector needs an extended segment address record (type 02).
     */
    private File firmwareFile(String name) throws Exception
    {
        byte[] image = new byte[0x18000];
        Arrays.fill(image, (byte) 0xFF);
        byte[] program = "\u0055DTP20 firmware".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(program, 0, image, 0x2000, program.length);
        for (int s = 0; s < 3; s++) {
            int sum = 0;
            for (int i = 0; i < 0x7EFE; i++) {
                sum += image[s * 0x8000 + i] & 0xFF;
            }
            image[s * 0x8000 + 0x7EFE] = (byte) (sum >> 8);
            image[s * 0x8000 + 0x7EFF] = (byte) sum;
        }
        StringBuilder hex = new StringBuilder();
        hex.append(record(0x2000, 0x00, Arrays.copyOfRange(image, 0x2000, 0x2000 + program.length)));
        hex.append(record(0x7EFE, 0x00, Arrays.copyOfRange(image, 0x7EFE, 0x7F00)));
        hex.append(record(0xFEFE, 0x00, Arrays.copyOfRange(image, 0xFEFE, 0xFF00)));
        hex.append(record(0x0000, 0x02, new byte[] { 0x10, 0x00 }));
        hex.append(record(0x7EFE, 0x00, Arrays.copyOfRange(image, 0x17EFE, 0x17F00)));
        hex.append(":00000001FF\r\n");
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), hex.toString().getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    /** A record ":LLAAAATT<data>CC", CC the two's complement of the sum of its bytes. */
    private static String record(int address, int type, byte[] data)
    {
        StringBuilder r = new StringBuilder(String.format(":%02X%04X%02X", data.length, address, type));
        int sum = data.length + (address >> 8) + (address & 0xFF) + type;
        for (byte b : data) {
            r.append(String.format("%02X", b & 0xFF));
            sum += b & 0xFF;
        }
        return r.append(String.format("%02X", -sum & 0xFF)).append("\r\n").toString();
    }
}

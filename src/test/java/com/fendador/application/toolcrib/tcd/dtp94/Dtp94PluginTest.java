package com.fendador.application.toolcrib.tcd.dtp94;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fendador.application.toolcrib.AbstractDlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.Gui;
import com.fendador.application.toolcrib.PnlCommLogAndErrors;
import com.fendador.application.toolcrib.PnlTerminalContainer;
import com.fendador.application.toolcrib.PnlToolCrib;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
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
import javax.swing.JPanel;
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
 * The DTP94 plug-in (TCDDTP94, as DTP94Launcher joins it to its frame and DlgConnectDTP94) on the stand-in's
 * simulated DTP94, driven as the user does from the main list: its information, the decimal precision and the
 * response type, factory defaults and reset, measurements and the Terminal button, calibration and the firmware
 * download of the set up pane.
 */
public class Dtp94PluginTest
{
    private static final String PRECISION = "Decimal precision:";
    private static final String RESPONSE = "Response type:";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception
    {
        Gui.disposeAll();
    }

    @Test
    public void connectsThroughItsUsbDialogAndShowsItsInformation() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        assertEquals("ToolCrib - DTP94 USB Device ID: 53396", frame.getTitle());
        Gui.edt(() -> {
            assertEquals("DTP94", beside(frame, "Model:"));
            assertEquals("940117", beside(frame, "Serial number:"));
            assertEquals("5A15", beside(frame, "Firmware version:"));
            assertEquals("2B07", beside(frame, "Boot version:"));
        });
    }

    @Test
    public void decimalPrecisionAndResponseTypeChangeAndAMeasurementReadsThemBack() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        boolean fine = !"Enabled".equals(get(() -> selected(frame, PRECISION)));
        String type = "XYZ".equals(get(() -> selected(frame, RESPONSE))) ? "Yxy" : "XYZ";
        setOption(frame, PRECISION, fine ? "Enabled" : "Disabled", fine ? "010ACF" : "000ACF");
        Gui.edt(() -> choose(frame, RESPONSE, type));
        Gui.waitFor(() -> combo(frame, RESPONSE).isEnabled() && disconnectEnabled(frame));

        // The set up pane, built anew from the driver, shows both; the instrument measures with both.
        showPane(frame, "m_btnShowTerminal", PnlTerminalContainer.class);
        showPane(frame, "m_btnShowSetup", PnlDtp94.class);
        Gui.edt(() -> {
            assertEquals(fine ? "Enabled" : "Disabled", selected(frame, PRECISION));
            assertEquals(type, selected(frame, RESPONSE));
        });
        PnlMeasurementDtp94 pane = (PnlMeasurementDtp94) tab(frame, "Measurement");
        String[] values = measure(pane);
        assertTrue(commLog(frame).contains("->" + (type.equals("XYZ") ? "02" : "03") + "01RM"));
        Gui.edt(() -> assertEquals(type.charAt(0) + ":", pane.m_lblOne.getText().trim()));
        int decimals = values[0].length() - values[0].indexOf('.') - 1;
        assertEquals(values[0], fine ? 4 : 2, decimals);
    }

    @Test
    public void restoresFactoryDefaultsAndResets() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        if ("Disabled".equals(get(() -> selected(frame, PRECISION)))) {
            setOption(frame, PRECISION, "Enabled", "010ACF");
        }
        JButton restore = button(frame, "Restore Factory Defaults");
        Gui.click(frame, "Restore Factory Defaults");
        JOptionPane confirm = optionPane(m -> m instanceof JPanel, 20000);
        Gui.click(confirm, UIManager.getString("OptionPane.yesButtonText"));
        Gui.waitFor(() -> "Disabled".equals(selected(frame, PRECISION)) && restore.isEnabled()
                          && commLog(frame).contains("->5ERI"), 40000);

        JButton reset = button(frame, "Reset Instrument");
        Gui.click(frame, "Reset Instrument");
        Gui.waitFor(() -> !reset.isEnabled());
        Gui.waitFor(() -> reset.isEnabled(), 40000);
        String log = get(() -> commLog(frame));
        assertTrue(log, log.indexOf("->GI", log.indexOf("->0PR")) > 0);
        assertEquals("", get(() -> text(logTab(frame, "Errors"))));
    }

    @Test
    public void measurementsShowInTheMeasurementPaneAndTheTerminalButtonClearsThem() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        PnlMeasurementDtp94 pane = (PnlMeasurementDtp94) tab(frame, "Measurement");
        String[] first = measure(pane);
        String[] second = measure(pane);
        for (String v : first) {
            Double.parseDouble(v);
        }
        // The display shows another patch for each measurement.
        assertNotEquals(String.join(" ", first), String.join(" ", second));

        showPane(frame, "m_btnShowTerminal", PnlTerminalContainer.class);
        Gui.edt(() -> {
            assertEquals("----", pane.m_txtOne.getText());
            assertEquals("----", pane.m_txtTwo.getText());
            assertEquals("----", pane.m_txtThree.getText());
        });
    }

    @Test
    public void calibratesTheOffsetsAndMeasuresTheBlackLevel() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        Container calibration = tab(frame, "Calibration");
        JButton offsets = button(calibration, "Calibrate Offsets");
        Gui.click(calibration, "Calibrate Offsets");
        Gui.waitFor(() -> commLog(frame).contains("->CO[0D]\r\n<-<00>") && offsets.isEnabled());

        Container measurement = tab(frame, "Measurement");
        JButton black = button(measurement, "Measure Black Level");
        Gui.click(measurement, "Measure Black Level");
        Gui.waitFor(() -> commLog(frame).contains("->CB[0D]\r\n<-<00>") && black.isEnabled());
        assertEquals("", get(() -> text(logTab(frame, "Errors"))));
    }

    @Test
    public void loadsAnIntelHexFirmwareFileWithProgress() throws Exception
    {
        File hex = hexFile();
        FrmToolCrib frame = connect(Gui.start());
        Container loader = tab(frame, "Firmware Download");
        JProgressBar bar = Gui.find(loader, JProgressBar.class, b -> true);
        JButton load = button(loader, "Load Firmware");
        List<Integer> values = new CopyOnWriteArrayList<>();
        List<String> texts = new CopyOnWriteArrayList<>();
        Gui.edt(() -> {
            bar.getModel().addChangeListener(e -> values.add(bar.getValue()));
            bar.addPropertyChangeListener("string", e -> texts.add(bar.getString()));
        });
        chooseFirmware(loader, hex);
        Gui.click(loader, "Load Firmware");
        answerOk(optionPane(m -> m.equals("Do not disconnect or touch the instrument while the firmware is loading."
                                          + " Continue?"), 20000));
        JOptionPane done = optionPane(m -> m.equals("The firmware was loaded into the instrument."), 60000);
        Gui.edt(() -> {
            assertEquals(1000, bar.getValue());
            assertEquals("Firmware loading was successful.", bar.getString());
        });
        assertEquals(List.of(100, 200, 500, 900, 1000), values);
        assertTrue(texts.toString(), texts.containsAll(List.of("Erasing the old firmware...",
                                                               "Writing the new firmware...",
                                                               "Activating the new firmware...")));
        answerOk(done);
        Gui.waitFor(load::isEnabled);
    }

    // ---- helpers ----

    /**
     * Launches the DTP94 plug-in, asks its USB connection dialog (DlgConnectDTP94) for any serial number (0),
     * connects and waits for the set up pane.
     */
    private static FrmToolCrib connect(PnlToolCrib panel) throws Exception
    {
        Gui.launch(panel, "DTP94");
        FrmToolCrib frame = Gui.window(FrmToolCrib.class);
        AbstractDlgMakeConnection dialog = Gui.window(AbstractDlgMakeConnection.class);
        assertEquals("DlgConnectDTP94", dialog.getClass().getSimpleName());
        Gui.edt(() -> Gui.find(dialog, JTextField.class, JTextField::isEditable).setText("0"));
        Gui.click(dialog, "Connect");
        Gui.waitFor(() -> !dialog.isShowing() && frame.getTitle().contains("USB"));
        Gui.waitFor(() -> Gui.find(frame, PnlDtp94.class, Component::isShowing) != null);
        return frame;
    }

    /** Selects a tab of the set up pane and returns its panel once it shows. */
    private static Container tab(FrmToolCrib frame, String title) throws Exception
    {
        Container[] panel = new Container[1];
        Gui.edt(() -> {
            JTabbedPane tabs = Gui.find(Gui.find(frame, PnlDtp94.class, Component::isShowing), JTabbedPane.class,
                                        t -> true);
            tabs.setSelectedIndex(tabs.indexOfTab(title));
            panel[0] = (Container) tabs.getSelectedComponent();
        });
        Gui.waitFor(panel[0]::isShowing);
        return panel[0];
    }

    /** Clicks the frame's toolbar button (by its name) and waits for the pane it shows. */
    private static void showPane(FrmToolCrib frame, String button, Class<? extends Container> pane) throws Exception
    {
        JButton b = Gui.find(frame, JButton.class, x -> button.equals(x.getName()));
        SwingUtilities.invokeLater(b::doClick);
        Gui.waitFor(() -> Gui.find(frame, pane, Component::isShowing) != null);
    }

    /** Clicks Measure and returns the three values once the measurement shows. */
    private static String[] measure(PnlMeasurementDtp94 pane) throws Exception
    {
        List<String> before = new ArrayList<>();
        Gui.edt(() -> before.add(pane.m_txtOne.getText() + pane.m_txtTwo.getText() + pane.m_txtThree.getText()));
        Gui.click(pane, "Measure");
        String[] values = new String[3];
        Gui.waitFor(() -> {
            values[0] = pane.m_txtOne.getText();
            values[1] = pane.m_txtTwo.getText();
            values[2] = pane.m_txtThree.getText();
            return pane.m_btnMeasure.isEnabled() && !values[0].isEmpty() && !values[0].equals("----")
                   && !before.get(0).equals(values[0] + values[1] + values[2]);
        });
        return values;
    }

    /** The text of the Comm Log tab. */
    private static String commLog(FrmToolCrib frame)
    {
        JTabbedPane tabs = Gui.find(Gui.find(frame, PnlCommLogAndErrors.class, p -> true), JTabbedPane.class,
                                    t -> true);
        return text((Container) tabs.getComponentAt(tabs.indexOfTab("Comm Log")));
    }

    /** A tab of the log panel below the pane (Comm Log, Errors). */
    private static Container logTab(FrmToolCrib frame, String title)
    {
        JTabbedPane tabs = Gui.find(Gui.find(frame, PnlCommLogAndErrors.class, p -> true), JTabbedPane.class,
                                    t -> true);
        return (Container) tabs.getComponentAt(tabs.indexOfTab(title));
    }

    /**
     * Chooses a configuration option, which a worker sends to the instrument, and waits until the instrument has
     * answered the command and the panel is enabled again.
     */
    private static void setOption(FrmToolCrib frame, String label, String item, String command) throws Exception
    {
        Gui.edt(() -> choose(frame, label, item));
        Gui.waitFor(() -> commLog(frame).contains("->" + command + "[0D]\r\n<-<00>") && combo(frame, label).isEnabled()
                          && disconnectEnabled(frame));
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

    @SuppressWarnings("unchecked")
    private static JComboBox<Object> combo(Container root, String label)
    {
        JLabel l = Gui.find(root, JLabel.class, x -> label.equals(x.getText()) && x.isShowing());
        assertNotNull("no label " + label, l);
        return (JComboBox<Object>) l.getLabelFor();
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

    /** Runs on the event thread and returns the result. */
    private static <T> T get(Supplier<T> s) throws Exception
    {
        List<T> r = new ArrayList<>();
        Gui.edt(() -> r.add(s.get()));
        return r.get(0);
    }

    /** The text of the field beside the showing label, in the same row of its group, or null. */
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

    public interface Message { boolean is(Object message); }

    /** Waits for a showing message or confirmation whose message matches. */
    private static JOptionPane optionPane(Message message, long millis) throws Exception
    {
        JOptionPane[] found = new JOptionPane[1];
        Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                JOptionPane p = w.isShowing() ? Gui.find(w, JOptionPane.class, x -> true) : null;
                if (p != null && message.is(p.getMessage())) {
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
     * An Intel-hex firmware file: 16-byte data records over the whole flash (0000..31FF), ended by the end-of-file
     * record. DTP94Loader writes the records at 0000..0081 and at 0201..31FF.
     */
    private File hexFile() throws Exception
    {
        StringBuilder hex = new StringBuilder();
        for (int address = 0; address < 0x3200; address += 16) {
            StringBuilder r = new StringBuilder(String.format(":10%04X00", address));
            int sum = 16 + (address >> 8) + (address & 0xFF);
            for (int i = 0; i < 16; i++) {
                int b = (address + i) * 7 & 0xFF;
                r.append(String.format("%02X", b));
                sum += b;
            }
            hex.append(r).append(String.format("%02X", -sum & 0xFF)).append("\r\n");
        }
        hex.append(":00000001FF\r\n");
        File file = new File(tmp.getRoot(), "dtp94.hex");
        Files.write(file.toPath(), hex.toString().getBytes(StandardCharsets.US_ASCII));
        return file;
    }
}

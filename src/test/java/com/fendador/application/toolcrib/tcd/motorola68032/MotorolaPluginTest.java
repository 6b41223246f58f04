package com.fendador.application.toolcrib.tcd.motorola68032;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.Gui;
import com.fendador.application.toolcrib.PnlToolCrib;
import com.fendador.swing.DlgMessage;

import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The 5XX and SPxx plug-ins (tcd/motorola68032) on the stand-in's simulated 530 and SP62, driven as the user does
 * from the main list: connection, instrument information, configuration options and the 5XX contrast slider,
 * calibration, a new calibration reference from an XRC file and the firmware download.
 */
public class MotorolaPluginTest
{
    // plug-in, port, model, firmware version, serial number, boot version, instrument family (the frame's title)
    private static final String[] FIVEXX = { "5XX", "SIM-530", "530", "B412", "053017", "A105", "500 Series" };
    private static final String[] SPXX = { "SPxx", "SIM-SP62", "SP62", "9A27", "062231", "8C14", "SP Series" };
    private static final String[][] BOTH = { FIVEXX, SPXX };

    private static final String CONFIGURATION = "Instrument Configuration";
    private static final String CALIBRATION = "Calibration";
    private static final String FIRMWARE = "Firmware Download";
    private static final String SEPARATOR = "Response separator:";
    private static final String DELIMITER = "Response delimiter:";
    private static final String AUTO_XMT = "Auto transmit:";
    private static final String PERSONALITY = "Personality:";
    private static final String CAL_SN = "Cal. reference S/N:";
    private static final String DONT_TOUCH =
            "Do not disconnect or touch the instrument while the firmware is loading. Continue?";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception
    {
        Gui.disposeAll();
    }

    @Test
    public void eachPluginConnectsOnItsSimulatedPort() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        for (String[] m : BOTH) {
            FrmToolCrib frame = connect(panel, m[0], m[1]);
            assertEquals("ToolCrib - " + m[6] + " Serial: " + m[1], frame.getTitle());
            Gui.edt(() -> {
                JTabbedPane tabs = tabs(frame);
                assertEquals(m[0], Arrays.asList(CONFIGURATION, CALIBRATION, FIRMWARE),
                             Arrays.asList(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2)));
                assertEquals(m[0], CONFIGURATION, tabs.getTitleAt(tabs.getSelectedIndex()));
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    assertTrue(m[0] + " " + tabs.getTitleAt(i), tabs.isEnabledAt(i));
                }
            });
            Gui.disconnect(panel, frame);
        }
    }

    @Test
    public void eachPluginShowsTheInstrumentInformation() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        for (String[] m : BOTH) {
            FrmToolCrib frame = connect(panel, m[0], m[1]);
            for (String title : new String[] { CONFIGURATION, CALIBRATION, FIRMWARE }) {
                Container tab = Gui.tab(frame, title);
                Gui.edt(() -> {
                    String where = m[0] + " " + title;
                    assertEquals(where, m[2], Gui.beside(tab, "Model:"));
                    assertEquals(where, m[4], Gui.beside(tab, "Serial number:"));
                    assertEquals(where, m[3], Gui.beside(tab, "Firmware version:"));
                    assertEquals(where, m[5], Gui.beside(tab, "Boot version:"));
                    // The cal. reference serial is the instrument's (a new reference changes it).
                    assertFalse(where, Gui.beside(tab, CAL_SN).isEmpty());
                });
            }
            Gui.disconnect(panel, frame);
        }
    }

    @Test
    public void configurationOptionChangesReadBackAfterReconnecting() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        for (String[] m : BOTH) {
            boolean fivexx = m == FIVEXX;
            FrmToolCrib frame = connect(panel, m[0], m[1]);
            Container config = Gui.tab(frame, CONFIGURATION);
            // The options read from the instrument show; the SP has no personality and no auto transmit.
            Gui.edt(() -> {
                assertEquals(m[0], "9600", Gui.selected(config, "Baud rate:"));
                assertEquals(m[0], "RCI", Gui.selected(config, "Protocol:"));
                assertEquals(m[0], fivexx, Gui.combo(config, PERSONALITY) != null);
                assertEquals(m[0], fivexx, Gui.combo(config, AUTO_XMT) != null);
                assertEquals(m[0], fivexx, Gui.labelled(config, "LCD contrast:") != null);
            });
            List<String[]> changes = new ArrayList<>();
            changes.add(new String[] { SEPARATOR, "Comma", "0107CF", "Tab", "0207CF" });
            changes.add(new String[] { DELIMITER, "CR & LF", "0108CF", "CR (carriage return)", "0008CF" });
            if (fivexx) {
                changes.add(new String[] { AUTO_XMT, "Off", "0005CF", "On with status packet", "0105CF" });
                changes.add(new String[] { PERSONALITY, "Normal", "000BCF", "400 Series", "010BCF" });
            }
            List<String> wanted = new ArrayList<>();
            for (String[] c : changes) {
                boolean first = Gui.get(() -> Gui.selected(config, c[0])).equals(c[1]);
                wanted.add(first ? c[3] : c[1]);
                setOption(frame, config, c[0], first ? c[3] : c[1], first ? c[4] : c[2]);
            }
            Gui.disconnect(panel, frame);

            FrmToolCrib again = connect(panel, m[0], m[1]);
            Container reread = Gui.tab(again, CONFIGURATION);
            Gui.edt(() -> {
                for (int i = 0; i < changes.size(); i++) {
                    assertEquals(m[0] + " " + changes.get(i)[0], wanted.get(i),
                                 Gui.selected(reread, changes.get(i)[0]));
                }
            });
            Gui.disconnect(panel, again);
        }
    }

    @Test
    public void fivexxContrastSliderChangeReadsBackAfterReconnecting() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        FrmToolCrib frame = connect(panel, FIVEXX[0], FIVEXX[1]);
        Container config = Gui.tab(frame, CONFIGURATION);
        JSlider slider = Gui.get(() -> (JSlider) Gui.labelled(config, "LCD contrast:"));
        Gui.edt(() -> {
            assertEquals(0, slider.getMinimum());
            assertEquals(18, slider.getMaximum());
        });
        int current = Gui.get(slider::getValue);
        int wanted = current < 18 ? current + 1 : current - 1;
        String command = String.format("%02X03CF", wanted);
        // The panel sends a value the arrow keys set, as it does once a drag ends.
        Gui.edt(() -> slider.setValue(wanted));
        Gui.waitFor(() -> answered(frame, command) && slider.isEnabled());
        Gui.disconnect(panel, frame);

        FrmToolCrib again = connect(panel, FIVEXX[0], FIVEXX[1]);
        Container reread = Gui.tab(again, CONFIGURATION);
        Gui.edt(() -> assertEquals(wanted, ((JSlider) Gui.labelled(reread, "LCD contrast:")).getValue()));
    }

    @Test
    public void eachPluginCalibratesWhiteAndTheSpAlsoBlack() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        for (String[] m : BOTH) {
            boolean fivexx = m == FIVEXX;
            FrmToolCrib frame = connect(panel, m[0], m[1]);
            Container cal = Gui.tab(frame, CALIBRATION);
            JTabbedPane kinds = Gui.get(() -> Gui.find(cal, JTabbedPane.class, t -> t.isShowing()));
            // The 5XX calibrates on its display (white only); the SP has a black calibration too.
            Gui.edt(() -> assertEquals(m[0], fivexx ? 1 : 2, kinds.getTabCount()));
            List<String[]> steps = new ArrayList<>();
            steps.add(new String[] { "White Calibration", fivexx ? "UC" : "", "White calibration succeeded." });
            if (!fivexx) {
                steps.add(new String[] { "Black Calibration", "", "Black calibration succeeded." });
            }
            for (String[] s : steps) {
                Gui.edt(() -> kinds.setSelectedIndex(kinds.indexOfTab(s[0])));
                JTextArea text = Gui.get(() -> (JTextArea) Gui.find(kinds, JTextArea.class, JTextArea::isShowing));
                Gui.waitFor(() -> text.getText().contains("Click Calibrate"));
                int before = Gui.get(() -> count(sent(frame), s[1]));
                Gui.click(cal, "Calibrate");
                Gui.waitFor(() -> s[2].equals(text.getText()));
                Gui.waitFor(() -> before + 1 == count(sent(frame), s[1])); // the comm log shows it a moment later
            }
            Gui.disconnect(panel, frame);
        }
    }

    @Test
    public void eachPluginLoadsANewCalibrationReferenceFromAnXrcFile() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        for (String[] m : BOTH) {
            FrmToolCrib frame = connect(panel, m[0], m[1]);
            Container cal = Gui.tab(frame, CALIBRATION);
            String serial = "034930ez".equals(Gui.get(() -> Gui.beside(cal, CAL_SN))) ? "034931ez" : "034930ez";
            float[] values = new float[33];
            for (int i = 0; i < 33; i++) {
                values[i] = 0.9137f - i * 0.0041f + (m == FIVEXX ? 0 : 0.0007f);
            }
            File xrc = xrcFile(m[2] + ".XRC", serial, values);

            Gui.click(cal, "New Cal. Reference...");
            Gui.chooseFile(xrc);
            Gui.answerOk(Gui.optionPane("The new calibration reflectances were loaded into the instrument."));
            Gui.waitFor(() -> serial.equals(Gui.beside(cal, CAL_SN)));
            Container config = Gui.tab(frame, CONFIGURATION);
            Gui.edt(() -> assertEquals(m[0], serial, Gui.beside(config, CAL_SN)));

            // The values sent are the file's, each with its wavelength, in order.
            List<String> expected = new ArrayList<>();
            expected.add("FactoryPW");
            expected.add(serial + "04SN");
            for (int i = 0; i < 33; i++) {
                expected.add(Float.toString(values[i]) + (390 + 10 * i) + "LW");
            }
            expected.addAll(Arrays.asList("CC", "MP", "userpw"));
            Gui.waitFor(() -> sent(frame).contains("userpw"));
            List<String> sent = Gui.get(() -> sent(frame));
            int from = sent.indexOf("FactoryPW");
            assertTrue(sent.toString(), from >= 0);
            assertEquals(m[0], expected, sent.subList(from, from + expected.size()));
            Gui.disconnect(panel, frame);
        }
    }

    @Test
    public void anXrcFileWithABadExtensionOrWithoutSerialIsRefusedWithTheLoadersMessage() throws Exception
    {
        float[] values = new float[33];
        Arrays.fill(values, 0.9f);
        File badExtension = xrcFile("reference.XRF", "034932ez", values);
        File noSerial = xrcFile("noserial.xrc", null, values);
        FrmToolCrib frame = connect(Gui.start(), SPXX[0], SPXX[1]);
        Container cal = Gui.tab(frame, CALIBRATION);
        String serial = Gui.get(() -> Gui.beside(cal, CAL_SN));

        String[][] refused = {
            { badExtension.getPath(), "XRC Read Failure Invalid XRC extension." },
            { noSerial.getPath(), "XRC Read Failure Unable to find SERIAL NUMBER tags" },
        };
        for (String[] r : refused) {
            Gui.click(cal, "New Cal. Reference...");
            Gui.chooseFile(new File(r[0]));
            DlgMessage popup = Gui.window(DlgMessage.class);
            assertEquals(r[0], r[1], Gui.text(popup));
            Gui.click(popup, "OK");
            Gui.waitFor(() -> !popup.isShowing());
        }
        Container errors = Gui.logTab(frame, "Errors");
        Gui.edt(() -> {
            assertTrue(Gui.text(errors), Gui.text(errors).contains(refused[0][1]));
            assertTrue(Gui.text(errors), Gui.text(errors).contains(refused[1][1]));
            // Nothing was sent to the instrument.
            assertFalse(sent(frame).toString(), sent(frame).contains("FactoryPW"));
            assertEquals(serial, Gui.beside(cal, CAL_SN));
        });
    }

    @Test
    public void fivexxLoadsAnS19FileMadeForItWithProgressToTheEnd() throws Exception
    {
        File s19 = s19File("530_VB500.s19", "5xx");
        FrmToolCrib frame = connect(Gui.start(), FIVEXX[0], FIVEXX[1]);
        Container loader = Gui.tab(frame, FIRMWARE);
        JProgressBar bar = Gui.find(loader, JProgressBar.class, b -> true);
        JButton load = Gui.button(loader, "Load Firmware");

        // (The loader's worker sets the bar, so its listeners are told on that thread.)
        List<Integer> values = new CopyOnWriteArrayList<>();
        List<String> texts = new CopyOnWriteArrayList<>();
        Gui.edt(() -> {
            bar.getModel().addChangeListener(e -> values.add(bar.getValue()));
            bar.addPropertyChangeListener("string", e -> texts.add(bar.getString()));
        });
        Gui.chooseFirmware(loader, s19);
        Gui.click(loader, "Load Firmware");
        Gui.answerOk(Gui.optionPane(DONT_TOUCH));
        JOptionPane done = Gui.optionPane("The firmware was loaded into the instrument.", 120000);
        Gui.edt(() -> assertEquals("Firmware loading was successful.", bar.getString()));
        int end = values.indexOf(1000);
        assertTrue(values.toString(), end > 10);
        for (int i = 1; i <= end; i++) {
            assertTrue(values.toString(), values.get(i) >= values.get(i - 1));
        }
        // Programming goes through all the file's 8192 bytes before the instrument is reset.
        int reset = texts.indexOf("Resetting Instrument...");
        assertTrue(texts.toString(),
                   reset > 0 && texts.get(reset - 1).matches("Programming Firmware: \\d+ of 8192 bytes"));
        assertEquals(texts.toString(), "Firmware loading was successful.", texts.get(reset + 1));
        Gui.answerOk(done);
        Gui.waitFor(() -> load.isEnabled() && bar.getValue() == 0 && "".equals(bar.getString()));

        // The instrument went into its boot block, was programmed and runs its application again.
        Gui.edt(() -> {
            List<String> sent = sent(frame);
            assertTrue(sent.toString(), sent.containsAll(Arrays.asList("developerpw", "NS", "PM", "EP", "RI")));
            assertEquals(FIVEXX[2], Gui.beside(loader, "Model:"));
            assertEquals(FIVEXX[3], Gui.beside(loader, "Firmware version:"));
            assertTrue(tabs(frame).isEnabledAt(0));
        });
    }

    @Test
    public void spxxRefusesAnS19FileForAnotherModel() throws Exception
    {
        File s19 = s19File("530_VB500.s19", "5xx");
        FrmToolCrib frame = connect(Gui.start(), SPXX[0], SPXX[1]);
        Container loader = Gui.tab(frame, FIRMWARE);
        JProgressBar bar = Gui.find(loader, JProgressBar.class, b -> true);
        JButton load = Gui.button(loader, "Load Firmware");

        Gui.chooseFirmware(loader, s19);
        Gui.click(loader, "Load Firmware");
        Gui.answerOk(Gui.optionPane(DONT_TOUCH));
        DlgMessage popup = Gui.window(DlgMessage.class);
        assertEquals("Invalid File! This file does not belong to the model of the instrument connected.",
                     Gui.text(popup));
        Gui.click(popup, "OK");
        Gui.waitFor(() -> load.isEnabled() && "Firmware loading was not successful.".equals(bar.getString())
                          && bar.getValue() == 0);
        // Refused by its name, before the instrument was sent to its boot block.
        Gui.edt(() -> {
            assertFalse(sent(frame).toString(), sent(frame).contains("developerpw") || sent(frame).contains("NS"));
            assertEquals(SPXX[3], Gui.beside(loader, "Firmware version:"));
            assertTrue(tabs(frame).isEnabledAt(0));
        });
    }

    // ---- helpers ----

    /** Launches the plug-in, connects on the port and waits for its set up pane. */
    private static FrmToolCrib connect(PnlToolCrib panel, String plugin, String port) throws Exception
    {
        return Gui.connect(panel, plugin, port, FIRMWARE);
    }

    /** The set up pane's tabs. */
    private static JTabbedPane tabs(FrmToolCrib frame)
    {
        return Gui.tabs(frame, FIRMWARE);
    }

    /** The commands the comm log shows as sent ("->" lines), without their CR, in order (on the event thread). */
    private static List<String> sent(FrmToolCrib frame)
    {
        List<String> sent = new ArrayList<>();
        for (String line : Gui.commLog(frame).split("\r?\n")) {
            if (line.startsWith("->")) {
                sent.add(line.substring(2).replace("[0D]", ""));
            }
        }
        return sent;
    }

    /** Whether the command was sent and the instrument's answer came after it (on the event thread). */
    private static boolean answered(FrmToolCrib frame, String command)
    {
        String log = Gui.commLog(frame);
        int i = log.lastIndexOf("->" + command + "[0D]");
        return i >= 0 && log.indexOf("<-", i) > 0;
    }

    /**
     * Chooses a configuration option, which a worker sends to the instrument, and waits until the instrument has
     * answered the command and the frame is no longer busy (Tools > Disconnect is enabled again).
     */
    private static void setOption(FrmToolCrib frame, Container root, String label, String item, String command)
            throws Exception
    {
        Gui.edt(() -> Gui.choose(root, label, item));
        Gui.waitFor(() -> answered(frame, command) && Gui.disconnectEnabled(frame)
                          && Gui.combo(root, label).isEnabled());
        Gui.edt(() -> assertEquals(label, item, Gui.selected(root, label)));
    }

    private static int count(List<String> list, String item)
    {
        int n = 0;
        for (String s : list) {
            if (s.equals(item)) {
                n++;
            }
        }
        return n;
    }

    /**
     * An XRC calibration reference: the XRC tag, the plaque's serial number (left out when null), and the 33 white
     * reflectances from 390 to 710 nm between the WHITE_DATA tags.
     */
    private File xrcFile(String name, String serial, float[] values) throws Exception
    {
        List<String> reflectances = new ArrayList<>();
        for (float v : values) {
            reflectances.add(Float.toString(v));
        }
        return Gui.xrcFile(new File(tmp.getRoot(), name), serial, "WHITE", reflectances);
    }

    /**
     * An S19 firmware file in a folder without dots in its name: the header record, 256 S3 records of 32 bytes
     * (8192 bytes from 0x4000 on), the first of which holds the model text, and the S7 end record.
     */
    private File s19File(String name, String model) throws Exception
    {
        File folder = new File(tmp.getRoot(), "firmware");
        folder.mkdirs();
        return Gui.s19File(new File(folder, name), "S00600004844521B", 0, "X-Rite firmware " + model, "S70500000000FA");
    }
}

package com.fendador.application.toolcrib.tcd.dtp20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendador.application.toolcrib.AbstractDlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.Gui;
import com.fendador.application.toolcrib.PnlToolCrib;
import com.fendador.xdsiii.instrument.dtp20.InstrumentDTP20;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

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
        assertEquals("ToolCrib - DTP20 USB Device ID: 53280", Gui.get(frame::getTitle));
        Gui.edt(() -> assertEquals(Arrays.asList(TABS), Gui.titles(tabs(frame))));
    }

    @Test
    public void showsItsInformation() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start(), DTP20);
        Gui.edt(() -> {
            assertEquals("DTP20", Gui.beside(frame, "Model:"));
            assertEquals("200428", Gui.beside(frame, "Serial number:"));
            assertEquals("6A14 v1.05", Gui.beside(frame, "Firmware version:"));
            assertEquals("5B03 v1.01", Gui.beside(frame, "Boot version:"));
        });
    }

    @Test
    public void aChangedResponseDelimiterIsWhatTheInstrumentReportsAfterReconnecting() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        FrmToolCrib frame = connect(panel, DTP20);
        boolean cr = "CR (carriage return)".equals(Gui.get(() -> Gui.selected(frame, DELIMITER)));
        String wanted = cr ? "CR & LF" : "CR (carriage return)";
        Gui.edt(() -> Gui.choose(frame, DELIMITER, wanted));
        Gui.waitFor(() -> Gui.commLog(frame).contains("->" + (cr ? "0108CF" : "0008CF")));
        Gui.disconnect(panel, frame);

        FrmToolCrib again = connect(panel, DTP20);
        Gui.edt(() -> assertEquals(wanted, Gui.selected(again, DELIMITER)));
    }

    @Test
    public void definesATargetAfterTheInvalidEntryGetsThePanelsMessage() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start(), DTP20);
        Container target = Gui.tab(frame, "Target Definition");

        Gui.edt(() -> Gui.field(target, "Patches per strip:").setText("none"));
        Gui.click(target, "Load Target");
        Gui.answerOk(Gui.optionPane("The patches per strip and the total number of patches must be whole numbers"
                                    + " greater than 0."));

        // 24 patches in strips of 12, patch size 8.0 mm (2), gap 1.0 mm (2), the user values 1..7, 0, 1, 2 (octal)
        Gui.edt(() -> {
            Gui.field(target, "Patches per strip:").setText("12");
            Gui.field(target, "Total number of patches:").setText("24");
            Gui.choose(target, "Patch size:", "8.0 mm");
            Gui.choose(target, "Gap size:", "1.0 mm");
            for (int i = 1; i <= 10; i++) {
                Gui.choose(target, "User-defined value " + i + ":", String.valueOf(i % 8));
            }
        });
        Gui.click(target, "Load Target");
        Gui.waitFor(() -> Gui.commLog(frame).contains("->210765432122003014DT[0D]\r\n<-<00>"));
    }

    @Test
    public void checksumTargetDefinitionCountsThePatchesOfAllItsStrips() throws Exception
    {
        // The 24-patch target above as 2 strips of 12, after the checksum 8 (octal, six digits)
        int[] user = { 1, 2, 3, 4, 5, 6, 7, 0, 1, 2 };
        assertEquals("000010210765432122003014DT", new InstrumentDTP20().formatTargetDefinitionCmd(12, 2, 2, 2, user, 8));
    }

    @Test
    public void loadsACalibrationReferenceFromAnXrcFileAndCalibrates() throws Exception
    {
        File xrc = xrcFile("204711.XRC", "204711");
        FrmToolCrib frame = connect(Gui.start(), DTP20);
        Container cal = Gui.tab(frame, "Calibration");

        Gui.click(cal, "New Cal. Reference...");
        Gui.chooseFile(xrc);
        Gui.answer(Gui.optionPane("Enter the serial number printed on the new calibration reference:"), "204711");
        Gui.answerOk(Gui.optionPane("The new calibration reference was loaded into the instrument. The instrument is"
                                    + " now calibrated on it."));
        Gui.answerOk(Gui.optionPane("Place the instrument on the white calibration reference with serial number"
                                    + " 204711, then click OK to calibrate."));
        JTextArea steps = Gui.find(cal, JTextArea.class, t -> t.isShowing());
        Gui.waitFor(() -> "White calibration succeeded.".equals(steps.getText()) && Gui.disconnectEnabled(frame),
                    60000);
        String log = Gui.get(() -> Gui.commLog(frame));
        assertTrue(log, log.contains("->088.00390LW") && log.contains("->094.40710LW") && log.contains("->CR["));
        Gui.edt(() -> assertEquals("204711", Gui.beside(cal, "Cal. reference S/N:")));
    }

    @Test
    public void resetsAndIsAskedAgainForItsSettings() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start(), DTP20);
        JButton reset = Gui.button(frame, "Reset Instrument");
        Gui.click(frame, "Reset Instrument");
        // After the reset the settings panel asks the instrument again for its response delimiter.
        Gui.waitFor(() -> {
            String log = Gui.commLog(frame);
            int pr = log.indexOf("->PR");
            return pr >= 0 && log.indexOf("->08CF", pr) > 0 && reset.isEnabled() && Gui.disconnectEnabled(frame);
        }, 30000);
    }

    @Test
    public void loadsAnIntelHexFirmwareFileWithProgressToTheEnd() throws Exception
    {
        File hex = firmwareFile("dtp20.hex");
        FrmToolCrib frame = connect(Gui.start(), DTP20);
        Container loader = Gui.tab(frame, "Firmware Download");
        JProgressBar bar = Gui.find(loader, JProgressBar.class, b -> true);
        JButton load = Gui.button(loader, "Load Firmware");

        // (The loader's worker sets the bar, so its listeners are told on that thread.)
        List<Integer> values = new CopyOnWriteArrayList<>();
        Gui.edt(() -> bar.getModel().addChangeListener(e -> values.add(bar.getValue())));
        Gui.chooseFirmware(loader, hex);
        Gui.click(loader, "Load Firmware");
        Gui.answerOk(Gui.optionPane("Do not disconnect or touch the instrument while the firmware is loading."
                                    + " Continue?"));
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
        Gui.edt(() -> assertEquals(Arrays.asList(TABS), Gui.titles(tabs(frame))));
        Gui.edt(() -> {
            assertEquals("CR (carriage return)", Gui.selected(frame, DELIMITER));
            for (Window w : Window.getWindows()) {
                assertNull("critical error", w.isShowing() ? Gui.find(w, JOptionPane.class, x -> true) : null);
            }
        });
    }

    // ---- helpers ----

    /**
     * Launches the plug-in, presses Connect in its DlgConnectDTP20 (device ID 53280, any serial number) and waits
     * for its set up pane.
     */
    private static FrmToolCrib connect(PnlToolCrib panel, String plugin) throws Exception
    {
        FrmToolCrib frame = Gui.connectUsb(panel, plugin, DlgConnectDTP20.class,
                                           dialog -> dialog.m_txtSerialNumber.setText("0"));
        Gui.waitFor(() -> tabs(frame) != null);
        return frame;
    }

    /** The set up pane's tabs. */
    private static JTabbedPane tabs(FrmToolCrib frame)
    {
        return Gui.tabs(frame, "Target Definition");
    }

    /**
     * A calibration reference file as XRCReader reads it: its serial number, then the 33 white reflectances of 390
     * to 710 nm, one a line, here 88.00 to 94.40 in steps of 0.20.
     */
    private File xrcFile(String name, String serialNumber) throws Exception
    {
        List<String> reflectances = new ArrayList<>();
        for (int i = 0; i < 33; i++) {
            reflectances.add(String.format(Locale.ROOT, "%.2f", 88.0 + i * 0.2));
        }
        return Gui.xrcFile(new File(tmp.getRoot(), name), serialNumber, "WHITE", reflectances);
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
        String[] records = {
            Gui.intelHexRecord(0x2000, 0x00, Arrays.copyOfRange(image, 0x2000, 0x2000 + program.length)),
            Gui.intelHexRecord(0x7EFE, 0x00, Arrays.copyOfRange(image, 0x7EFE, 0x7F00)),
            Gui.intelHexRecord(0xFEFE, 0x00, Arrays.copyOfRange(image, 0xFEFE, 0xFF00)),
            Gui.intelHexRecord(0x0000, 0x02, new byte[] { 0x10, 0x00 }),
            Gui.intelHexRecord(0x7EFE, 0x00, Arrays.copyOfRange(image, 0x17EFE, 0x17F00)),
            ":00000001FF",
        };
        return Gui.writeAscii(new File(tmp.getRoot(), name), String.join("\r\n", records) + "\r\n");
    }
}

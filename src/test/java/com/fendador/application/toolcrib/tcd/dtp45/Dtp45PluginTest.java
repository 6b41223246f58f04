package com.fendador.application.toolcrib.tcd.dtp45;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendador.application.toolcrib.DlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.Gui;
import com.fendador.application.toolcrib.PnlToolCrib;
import com.fendador.swing.DlgMessage;
import com.fendador.xdsiii.instrument.dtp45.InstrumentDTP45;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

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
        // InstrumentDTP45 reads its identification file without a warning.
        List<String> warnings = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord r) { warnings.add(r.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        Logger.getLogger(InstrumentDTP45.class.getName()).addHandler(handler);
        FrmToolCrib frame = connect(Gui.start());
        Logger.getLogger(InstrumentDTP45.class.getName()).removeHandler(handler);
        assertEquals(List.of(), warnings);
        assertEquals("ToolCrib - DTP45 USB Device ID: 53317", frame.getTitle());
        Gui.edt(() -> {
            assertEquals(Arrays.asList(TABS), Gui.titles(tabs(frame)));
            assertEquals("DTP45", Gui.beside(frame, "Model:"));
            assertEquals("9B14", Gui.beside(frame, "Firmware version:"));
            assertEquals("450123", Gui.beside(frame, "Serial number:"));
            assertEquals("8C21", Gui.beside(frame, "Boot version:"));
        });
    }

    @Test
    public void connectsWhenTriedAgainAfterAFailedConnection() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        Gui.launch(panel, DTP45);
        FrmToolCrib frame = Gui.window(FrmToolCrib.class);
        DlgConnectDTP45 dialog = Gui.window(DlgConnectDTP45.class);
        Gui.edt(() -> dialog.m_txtSerialNumber.setText("123456"));
        Gui.click(dialog, "Connect");
        DlgMessage error = Gui.window(DlgMessage.class);
        assertTrue(Gui.text(error), Gui.text(error).startsWith("Could not connect to the USB instrument."));
        Gui.click(error, "OK");
        Gui.waitFor(() -> !error.isShowing() && Gui.button(dialog, "Connect").isEnabled());

        Gui.edt(() -> dialog.m_txtSerialNumber.setText("0"));
        Gui.click(dialog, "Connect");
        Gui.waitFor(() -> !dialog.isShowing() && tabs(frame) != null);
    }

    @Test
    public void configurationOptionChangeReadsBackAfterReconnecting() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        FrmToolCrib frame = connect(panel);
        boolean left = "Left".equals(Gui.get(() -> Gui.selected(frame, ORIENTATION)));
        String wanted = left ? "Right" : "Left";
        Gui.edt(() -> Gui.choose(frame, ORIENTATION, wanted));
        String command = left ? "005BCF" : "015BCF";
        Gui.waitFor(() -> Gui.commLog(frame).contains("->" + command + "[0D]\r\n<-<00>")
                          && Gui.disconnectEnabled(frame));
        Gui.disconnect(panel, frame);

        FrmToolCrib again = connect(panel);
        Gui.edt(() -> assertEquals(wanted, Gui.selected(again, ORIENTATION)));
    }

    @Test
    public void stripDefinitionIsQueriedEditedAppliedAndReadBackAndAnOutOfRangeWidthIsRefused() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        Container strip = Gui.tab(frame, "Strip Definition");
        Gui.waitFor(() -> Gui.commLog(frame).contains("->DS[0D]"));

        Gui.edt(() -> {
            Gui.choose(strip, "Number of patches:", "30");
            Gui.field(strip, "Patch width (mm):").setText("7.50");
            Gui.field(strip, "Gap width (mm):").setText("2.00");
            Gui.choose(strip, "Strip type:", "Step Wedge");
            Gui.choose(strip, "Color:", "Magenta");
        });
        Gui.click(strip, "Send Strip Definition");
        Gui.waitFor(() -> Gui.commLog(frame).contains("->0300750020012DS[0D]\r\n<-<00>"));

        // Showing the tab again queries the strip: it reads back as sent.
        Gui.tab(frame, "Calibration");
        Gui.tab(frame, "Strip Definition");
        Gui.waitFor(() -> Gui.count(Gui.commLog(frame), "->DS[0D]") == 2
                          && "07.50".equals(Gui.field(strip, "Patch width (mm):").getText()));
        Gui.edt(() -> {
            assertEquals("30", Gui.selected(strip, "Number of patches:"));
            assertEquals("02.00", Gui.field(strip, "Gap width (mm):").getText());
            assertEquals("Step Wedge", Gui.selected(strip, "Strip type:"));
            assertEquals("Magenta", Gui.selected(strip, "Color:"));
        });

        // A patch width below 5 mm: leaving the field is refused with the verifier's message; 8 mm is taken.
        JTextField width = Gui.get(() -> Gui.field(strip, "Patch width (mm):"));
        JTextField gap = Gui.get(() -> Gui.field(strip, "Gap width (mm):"));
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
        assertEquals("Please enter a width value between 5.0 and 99.99 mm.", Gui.text(refused));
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
        Container calibration = Gui.tab(frame, "Calibration");
        JTabbedPane steps = Gui.find(calibration, JTabbedPane.class, t -> true);
        Gui.waitFor(() -> Gui.text(steps).startsWith("1. Insert the white calibration strip"));
        Gui.click(calibration, "Calibrate");
        Gui.waitFor(() -> Gui.commLog(frame).contains("->CS[0D]\r\n<-<00>")
                          && "White calibration succeeded.".equals(Gui.text(steps)));

        Gui.edt(() -> steps.setSelectedIndex(steps.indexOfTab("Black Calibration")));
        Gui.waitFor(() -> Gui.text(steps).startsWith("1. Insert the black calibration reference"));
        Gui.click(calibration, "Calibrate");
        Gui.waitFor(() -> Gui.commLog(frame).contains("->00CT[0D]\r\n<-<00>")
                          && "Black calibration succeeded.".equals(Gui.text(steps)));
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
        Container calibration = Gui.tab(frame, "Calibration");
        Gui.click(calibration, "New Cal. Reference...");
        Gui.chooseFile(file);
        Gui.answerOk(Gui.optionPane("The new calibration reflectances were loaded into the instrument."));
        Gui.waitFor(() -> "W45777".equals(Gui.beside(calibration, "Cal. reference S/N:")));
        String log = Gui.get(() -> Gui.commLog(frame));
        assertTrue(log, log.contains("->W4577704SN[0D]") && log.contains("->0.8390LW[0D]")
                        && log.contains("->0.896710LW[0D]") && log.contains("->CC[0D]") && log.contains("->MP[0D]"));
    }

    @Test
    public void loadsAnS19FirmwareFileMadeForIt() throws Exception
    {
        File s19 = s19File("DTP45V9B14.s19", "X-Rite DTP45 V9B14");
        FrmToolCrib frame = connect(Gui.start());
        Container loader = Gui.tab(frame, "Firmware Download");
        JProgressBar bar = Gui.find(loader, JProgressBar.class, b -> true);
        Gui.chooseFirmware(loader, s19);
        Gui.click(loader, "Load Firmware");
        Gui.answerOk(Gui.optionPane("Do not disconnect or touch the instrument while the firmware is loading."
                                    + " Continue?"));
        JOptionPane done = Gui.optionPane("The firmware was loaded into the instrument.", 120000);
        assertTrue(Gui.get(() -> Gui.commLog(frame)).contains("->EP"));
        Gui.answerOk(done);
        Gui.waitFor(() -> bar.getValue() == 0 && Gui.button(loader, "Load Firmware").isEnabled());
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
        // Its option lists are filled as init() fills them: no panel raises a critical error.
        Gui.waitFor(() -> tabs(frame) != null, 60000);
        Gui.edt(() -> {
            for (Window w : Window.getWindows()) {
                assertNull("critical error", w.isShowing() ? Gui.find(w, JOptionPane.class, x -> true) : null);
            }
        });
        assertEquals("ToolCrib - DTP45 USB Device ID: 53312", frame.getTitle());
        Gui.edt(() -> assertEquals(Arrays.asList(TABS), Gui.titles(tabs(frame))));
    }

    // ---- helpers ----

    /**
     * Launches the DTP45 plug-in, presses Connect in its DlgConnectDTP45 (device ID 53317, any serial number) and
     * waits for its set up pane.
     */
    private static FrmToolCrib connect(PnlToolCrib panel) throws Exception
    {
        FrmToolCrib frame = Gui.connectUsb(panel, DTP45, DlgConnectDTP45.class,
                                           dialog -> dialog.m_txtSerialNumber.setText("0"));
        Gui.waitFor(() -> tabs(frame) != null);
        return frame;
    }

    /** The set up pane's tabs. */
    private static JTabbedPane tabs(FrmToolCrib frame)
    {
        return Gui.tabs(frame, "Strip Definition");
    }

    /**
     * An S19 firmware file of 256 S3 records of 32 bytes (8192 bytes of program code from 0x4000), the second of
     * which starts with the label, ended by an S7 record.
     */
    private File s19File(String name, String label) throws Exception
    {
        return Gui.s19File(tmp.newFile(name), null, 1, label, Gui.s19Record(7, 0x4000, new byte[0]));
    }
}

package com.fendador.application.toolcrib.tcd.dtp22;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendador.application.toolcrib.AbstractDlgMakeConnection;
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
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The CA22, DS22, GAS22 and MD22 plug-ins on the stand-in's simulated instruments, driven as the user does from the
 * main list: connecting, the instrument information, the configuration options and the firmware download of their
 * set up pane (PnlDtp22). Each of the four is launched and connected; the options and the firmware download, which
 * the four share, run on one model each. All four answer the version command as a "DTP22" and are told apart by the
 * suffix of their boot version.
 */
public class Dtp22PluginTest
{
    private static final String CONFIGURATION = "Instrument Configuration";
    private static final String FIRMWARE = "Firmware Download";

    // plug-in, port, instrument name (frame title), firmware version, serial number, boot version
    private static final String[][] MODELS = {
        { "CA22", "SIM-CA22", "CA22", "5A15", "220101", "4B10" },
        { "DS22", "SIM-DS22", "Digital Swatchbook", "5B03", "220202", "4B10" },
        { "GAS22", "SIM-GAS22", "Graphic Arts 22", "5A22", "220303", "4C05" },
        { "MD22", "SIM-MD22", "DTP22", "5C11", "220404", "4C05" },
    };

    // The DTP22 options: label, setting number of the "VVnnCF" command, and the items in the order of their values.
    private static final String[][] OPTIONS = {
        { "Data type:", "18", "Density", "Plus Dot", "Minus Dot", "Spectral", "L*a*b*", "XYZ", "Yxy", "xyY", "LCh",
          "Density (VCMYRGBO)" },
        { "Density status:", "17", "Status A", "Status E", "Status I", "Status T", "Spectral Density" },
        { "Illuminant/Observer:", "16", "A 2\u00b0", "A 10\u00b0", "C 2\u00b0", "C 10\u00b0", "D50 2\u00b0",
          "D50 10\u00b0", "D65 2\u00b0", "D65 10\u00b0", "F2 2\u00b0", "F2 10\u00b0", "F7 2\u00b0", "F7 10\u00b0",
          "F11 2\u00b0", "F11 10\u00b0", "F12 2\u00b0", "F12 10\u00b0" },
    };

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
        PnlToolCrib panel = Gui.start();
        for (String[] m : MODELS) {
            FrmToolCrib frame = connect(panel, m[0], m[1]);
            assertEquals("ToolCrib - " + m[2] + " Serial: " + m[1], frame.getTitle());
            Gui.edt(() -> {
                JTabbedPane tabs = tabs(frame);
                assertEquals(m[0], 2, tabs.getTabCount());
                assertEquals(m[0], FIRMWARE, tabs.getTitleAt(1));
                assertEquals(m[0], "DTP22", Gui.beside(frame, "Model:"));
                assertEquals(m[0], m[3], Gui.beside(frame, "Firmware version:"));
                assertEquals(m[0], m[4], Gui.beside(frame, "Serial number:"));
                assertEquals(m[0], m[5], Gui.beside(frame, "Boot version:"));
            });
            Gui.disconnect(panel, frame);
        }
    }

    /** The DS22 answers as a DTP22 too, but its boot suffix is not the CA22's. */
    @Test
    public void ca22RefusesTheDs22sPortAndThenConnectsOnItsOwn() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        Gui.launch(panel, "CA22");
        FrmToolCrib frame = Gui.window(FrmToolCrib.class);
        AbstractDlgMakeConnection dialog = Gui.window(AbstractDlgMakeConnection.class);
        Gui.click(dialog, "Serial");
        Gui.pickPortAndConnect(dialog, "SIM-DS22");
        DlgMessage popup = Gui.window(DlgMessage.class);
        assertTrue(Gui.text(popup).startsWith("Could not connect to the instrument on the serial port."));
        Gui.click(popup, "OK");
        JButton connect = Gui.button(dialog, "Connect");
        Gui.waitFor(() -> !popup.isShowing() && dialog.isShowing() && connect.isEnabled());

        Gui.pickPortAndConnect(dialog, "SIM-CA22");
        Gui.waitFor(() -> !dialog.isShowing() && frame.getTitle().contains("SIM-CA22") && tabs(frame) != null);
    }

    /** The four set their options through one panel; the DS22 runs it. */
    @Test
    public void ds22ReadsAndChangesItsOptionsAndTheChangesReadBackAfterReconnecting() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        FrmToolCrib frame = connect(panel, "DS22", "SIM-DS22");
        // The options read at connecting are values of the instrument's lists; each is set to the next value.
        String[] wanted = new String[OPTIONS.length];
        for (int o = 0; o < OPTIONS.length; o++) {
            String[] option = OPTIONS[o];
            List<String> values = Arrays.asList(option).subList(2, option.length);
            String current = Gui.get(() -> Gui.selected(frame, option[0]));
            int value = values.indexOf(current);
            assertTrue(option[0] + " " + current, value >= 0);
            Gui.edt(() -> assertEquals(option[0], values, items(frame, option[0])));
            int next = (value + 1) % values.size();
            wanted[o] = values.get(next);
            Gui.setOption(frame, option[0], wanted[o], String.format("%02X%sCF", next, option[1]));
        }
        Gui.disconnect(panel, frame);

        FrmToolCrib again = connect(panel, "DS22", "SIM-DS22");
        Gui.edt(() -> {
            for (int o = 0; o < OPTIONS.length; o++) {
                assertEquals(wanted[o], Gui.selected(again, OPTIONS[o][0]));
            }
        });
    }

    /**
     * The firmware loader is the same for the four (the file must name the "DTP22"): the GAS22 is the one whose
     * default protocol (ICP) differs, which the reconnect after loading uses.
     */
    @Test
    public void gas22RefusesAFileForAnotherModelAndLoadsOneMadeForItWithProgressToTheEnd() throws Exception
    {
        // DTP22Loader takes the text after the first dot of the whole path as the extension.
        File folder = tmp.newFolder("firmware");
        File dtp32 = Gui.intelHexFile(folder, "dtp32.hex", "DTP32");
        File dtp22 = Gui.intelHexFile(folder, "dtp22.hex", "DTP22");
        assertEquals(dtp22.getPath(), 1, dtp22.getPath().chars().filter(c -> c == '.').count());

        FrmToolCrib frame = connect(Gui.start(), "GAS22", "SIM-GAS22");
        Container loader = Gui.tab(frame, FIRMWARE);
        JProgressBar bar = Gui.find(loader, JProgressBar.class, b -> true);
        JButton load = Gui.button(loader, "Load Firmware");

        // A file made for the DTP32 is refused before anything is sent to the instrument.
        Gui.chooseFirmware(loader, dtp32);
        Gui.click(loader, "Load Firmware");
        Gui.answerOk(Gui.optionPane("Do not disconnect or touch the instrument while the firmware is loading."
                                    + " Continue?"));
        DlgMessage popup = Gui.window(DlgMessage.class);
        assertEquals("Program was unsuccessful - Main firmware file is invalid!", Gui.text(popup));
        Gui.click(popup, "OK");
        Gui.waitFor(() -> !popup.isShowing() && load.isEnabled()
                          && "Firmware loading was not successful.".equals(bar.getString()) && bar.getValue() == 0);
        String log = Gui.get(() -> Gui.commLog(frame));
        assertFalse(log, log.contains("->NS") || log.contains("->:"));

        // The file made for it loads, its progress going up to the end.
        // (The loader's worker sets the bar, so its listeners are told on that thread.)
        List<Integer> values = new CopyOnWriteArrayList<>();
        List<String> texts = new CopyOnWriteArrayList<>();
        Gui.edt(() -> {
            bar.getModel().addChangeListener(e -> values.add(bar.getValue()));
            bar.addPropertyChangeListener("string", e -> texts.add(bar.getString()));
        });
        Gui.chooseFirmware(loader, dtp22);
        Gui.click(loader, "Load Firmware");
        Gui.answerOk(Gui.optionPane("Do not disconnect or touch the instrument while the firmware is loading."
                                    + " Continue?"));
        JOptionPane done = Gui.optionPane("The firmware was loaded into the instrument.", 120000);
        Gui.edt(() -> assertEquals("Firmware loading was successful.", bar.getString()));
        int end = values.indexOf(1000);
        assertTrue(values.toString(), end > 10);
        for (int i = 1; i <= end; i++) {
            assertTrue(values.toString(), values.get(i) >= values.get(i - 1));
        }
        assertTrue(texts.toString(), texts.contains("Programming Main program code: 16384 of 16384 ..."));
        Gui.answerOk(done);
        Gui.waitFor(() -> !done.isShowing() && load.isEnabled() && bar.getValue() == 0 && "".equals(bar.getString()));

        // The instrument came back from its boot block with its factory settings.
        log = Gui.get(() -> Gui.commLog(frame));
        assertTrue(log, log.contains("->:00000001FF") && log.contains("->16RI[0D]\r\n<-<00>"));
        Gui.edt(() -> assertEquals("220303", Gui.beside(loader, "Serial number:")));
    }

    // ---- helpers ----

    /** Launches the plug-in, connects on the port and waits for its set up pane. */
    private static FrmToolCrib connect(PnlToolCrib panel, String plugin, String port) throws Exception
    {
        return Gui.connect(panel, plugin, port, CONFIGURATION);
    }

    /** The set up pane's tabs. */
    private static JTabbedPane tabs(FrmToolCrib frame)
    {
        return Gui.tabs(frame, CONFIGURATION);
    }

    /** The texts of the items of the labelled combo box, in the order of the given values (on the event thread). */
    private static List<String> items(Container root, String label)
    {
        JComboBox<Object> c = Gui.combo(root, label);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < c.getItemCount(); i++) {
            items.add(String.valueOf(c.getItemAt(i)));
        }
        for (String[] option : OPTIONS) {
            if (option[0].equals(label)) {
                List<String> values = Arrays.asList(option).subList(2, option.length);
                items.sort((a, b) -> values.indexOf(a) - values.indexOf(b));
            }
        }
        return items;
    }
}

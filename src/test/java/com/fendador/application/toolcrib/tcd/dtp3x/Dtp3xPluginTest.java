package com.fendador.application.toolcrib.tcd.dtp3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.Gui;
import com.fendador.application.toolcrib.PnlToolCrib;
import com.fendador.swing.DlgMessage;

import java.awt.Container;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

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
                assertEquals(m[0], m[2], Gui.beside(frame, "Model:"));
                assertEquals(m[0], m[3], Gui.beside(frame, "Firmware version:"));
                assertEquals(m[0], m[4], Gui.beside(frame, "Serial number:"));
                assertEquals(m[0], m[5], Gui.beside(frame, "Boot version:"));
                // The DTP32 HS has its own configuration panel, with the active strip.
                assertEquals(m[0], m[0].equals("DTP32 HS"), Gui.labelled(frame, "Active strip:") != null);
            });
            Gui.disconnect(panel, frame);
        }
    }

    @Test
    public void dtp32ResponseSeparatorChangeReadsBackAfterReconnecting() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        FrmToolCrib frame = connect(panel, DTP32, PORT);
        boolean tab = "Tab".equals(Gui.get(() -> Gui.selected(frame, SEPARATOR)));
        String wanted = tab ? "Comma" : "Tab";
        Gui.setOption(frame, SEPARATOR, wanted, tab ? "0107CF" : "0207CF");
        Gui.disconnect(panel, frame);

        FrmToolCrib again = connect(panel, DTP32, PORT);
        Gui.edt(() -> assertEquals(wanted, Gui.selected(again, SEPARATOR)));
    }

    @Test
    public void dtp32StripDefinitionIsQueriedEditedAppliedAndReadBackAndAnInvalidNameIsReported() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start(), DTP32, PORT);
        Container strip = Gui.tab(frame, "Strip Definition");
        Gui.waitFor(() -> Gui.commLog(frame).contains("->00SD"));
        Gui.edt(() -> Gui.choose(strip, "Strip:", "5"));
        Gui.waitFor(() -> Gui.commLog(frame).contains("->05SD"));

        // An invalid name is not sent: the panel's error log tells why.
        Gui.edt(() -> {
            Gui.field(strip, "Strip name:").setText("Proof <5>");
            Gui.choose(strip, "Patch order:", "Reverse");
            Gui.field(strip, "Pass name:").setText("Cyan ramp");
            Gui.choose(strip, "Color:", "Magenta");
            Gui.choose(strip, "Number of steps:", "12");
        });
        Gui.click(strip, "Apply");
        Container errors = Gui.logTab(frame, "Errors");
        Gui.waitFor(() -> Gui.text(errors).startsWith("The strip definition was not applied. The strip name can have"
                                                      + " at most 16 characters, each a letter, digit, space or"
                                                      + " punctuation mark other than < and >."));
        String log = Gui.get(() -> Gui.commLog(frame));
        assertTrue(log, !log.contains("DS["));

        Gui.edt(() -> Gui.field(strip, "Strip name:").setText("Proof 5"));
        Gui.click(strip, "Apply");
        Gui.waitFor(() -> Gui.commLog(frame).contains("->0105DS"));

        // Reading strip 0 and then strip 5 again shows what the instrument holds.
        SwingUtilities.invokeLater(() -> {
            Gui.choose(strip, "Strip:", "0");
            Gui.choose(strip, "Strip:", "5");
        });
        Gui.waitFor(() -> Gui.count(Gui.commLog(frame), "->05SD") == 2);
        Gui.edt(() -> {
            assertEquals("Proof 5", Gui.field(strip, "Strip name:").getText());
            assertEquals("Reverse", Gui.selected(strip, "Patch order:"));
            assertEquals("1", Gui.selected(strip, "Number of passes:"));
            assertEquals("Cyan ramp", Gui.field(strip, "Pass name:").getText());
            assertEquals("Magenta", Gui.selected(strip, "Color:"));
            assertEquals("12", Gui.selected(strip, "Number of steps:"));
        });
    }

    @Test
    public void dtp32RestoreFactoryDefaultsPutsTheChangedOptionBackToItsDefault() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start(), DTP32, PORT);
        if (DEFAULT_SEPARATOR.equals(Gui.get(() -> Gui.selected(frame, SEPARATOR)))) {
            Gui.setOption(frame, SEPARATOR, "Comma", "0107CF");
        }
        JButton restore = Gui.button(frame, "Restore Factory Defaults");
        Gui.click(frame, "Restore Factory Defaults");
        Gui.waitFor(() -> DEFAULT_SEPARATOR.equals(Gui.selected(frame, SEPARATOR)) && restore.isEnabled(), 60000);
    }

    @Test
    public void dtp32LoadsFirmwareMadeForItWithProgressToTheEndAndRefusesADtp36File() throws Exception
    {
        File dtp36 = Gui.intelHexFile(tmp.getRoot(), "dtp36.hex", "DTP36");
        File dtp32 = Gui.intelHexFile(tmp.getRoot(), "dtp32.hex", "DTP32");
        FrmToolCrib frame = connect(Gui.start(), DTP32, PORT);
        Container loader = Gui.tab(frame, "Firmware Download");
        JProgressBar bar = Gui.find(loader, JProgressBar.class, b -> true);
        JButton load = Gui.button(loader, "Load Firmware");

        // A file made for the DTP36 is refused with the loader's message.
        Gui.chooseFirmware(loader, dtp36);
        Gui.click(loader, "Load Firmware");
        Gui.answerOk(Gui.optionPane("Do not disconnect or touch the instrument while the firmware is loading."
                                    + " Continue?"));
        DlgMessage popup = Gui.window(DlgMessage.class);
        assertEquals("Programming was unsuccessful: the main program file is not a firmware file for this instrument.",
                     Gui.text(popup));
        Gui.click(popup, "OK");
        Gui.answerOk(Gui.optionPane("The firmware could not be loaded into the instrument."));
        Gui.waitFor(() -> load.isEnabled() && bar.getValue() == 0);

        // The DTP32's own file loads, its progress going up to the end.
        // (The loader's worker sets the bar, so its listeners are told on that thread.)
        List<Integer> values = new CopyOnWriteArrayList<>();
        List<String> texts = new CopyOnWriteArrayList<>();
        Gui.edt(() -> {
            bar.getModel().addChangeListener(e -> values.add(bar.getValue()));
            bar.addPropertyChangeListener("string", e -> texts.add(bar.getString()));
        });
        Gui.chooseFirmware(loader, dtp32);
        Gui.click(loader, "Load Firmware");
        Gui.answerOk(Gui.optionPane("Do not disconnect or touch the instrument while the firmware is loading."
                                    + " Continue?"));
        JOptionPane done = Gui.optionPane("The firmware was loaded into the instrument.", 180000);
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
        Gui.answerOk(done);
        Gui.waitFor(() -> load.isEnabled() && bar.getValue() == 0);
    }

    // ---- helpers ----

    /** Launches the plug-in, connects on the port and waits for its set up pane. */
    private static FrmToolCrib connect(PnlToolCrib panel, String plugin, String port) throws Exception
    {
        return Gui.connect(panel, plugin, port, "Strip Definition");
    }
}

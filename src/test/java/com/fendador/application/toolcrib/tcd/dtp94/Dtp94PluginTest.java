package com.fendador.application.toolcrib.tcd.dtp94;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fendador.application.toolcrib.AbstractDlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.Gui;
import com.fendador.application.toolcrib.PnlTerminalContainer;
import com.fendador.application.toolcrib.PnlToolCrib;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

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
    private static final String COMPENSATION = "Compensation type:";
    private static final String BLACK_LEVEL = "Subtract black level:";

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
            assertEquals("DTP94", Gui.beside(frame, "Model:"));
            assertEquals("940117", Gui.beside(frame, "Serial number:"));
            assertEquals("5A15", Gui.beside(frame, "Firmware version:"));
            assertEquals("2B07", Gui.beside(frame, "Boot version:"));
        });
    }

    @Test
    public void decimalPrecisionAndResponseTypeChangeAndAMeasurementReadsThemBack() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        boolean fine = !"Enabled".equals(Gui.get(() -> Gui.selected(frame, PRECISION)));
        String type = "XYZ".equals(Gui.get(() -> Gui.selected(frame, RESPONSE))) ? "Yxy" : "XYZ";
        Gui.setOption(frame, PRECISION, fine ? "Enabled" : "Disabled", fine ? "010ACF" : "000ACF");
        Gui.edt(() -> Gui.choose(frame, RESPONSE, type));
        Gui.waitFor(() -> Gui.combo(frame, RESPONSE).isEnabled() && Gui.disconnectEnabled(frame));

        // The set up pane, built anew from the driver, shows both; the instrument measures with both.
        showPane(frame, "m_btnShowTerminal", PnlTerminalContainer.class);
        showPane(frame, "m_btnShowSetup", PnlDtp94.class);
        Gui.edt(() -> {
            assertEquals(fine ? "Enabled" : "Disabled", Gui.selected(frame, PRECISION));
            assertEquals(type, Gui.selected(frame, RESPONSE));
        });
        PnlMeasurementDtp94 pane = (PnlMeasurementDtp94) Gui.tab(frame, "Measurement");
        String[] values = measure(pane);
        assertTrue(Gui.commLog(frame).contains("->" + (type.equals("XYZ") ? "02" : "03") + "01RM"));
        Gui.edt(() -> assertEquals(type.charAt(0) + ":", pane.m_lblOne.getText().trim()));
        int decimals = values[0].length() - values[0].indexOf('.') - 1;
        assertEquals(values[0], fine ? 4 : 2, decimals);
    }

    @Test
    public void settingsChangedOnTheMeasurementTabShowOnInstrumentConfiguration() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        PnlMeasurementDtp94 pane = (PnlMeasurementDtp94) Gui.tab(frame, "Measurement");
        String compensation = "LCD".equals(Gui.get(() -> Gui.selected(pane, COMPENSATION))) ? "CRT" : "LCD";
        boolean subtract = "Disabled".equals(Gui.get(() -> Gui.selected(pane, BLACK_LEVEL)));
        Gui.setOption(frame, COMPENSATION, compensation, (compensation.equals("LCD") ? "02" : "01") + "16CF");
        Gui.setOption(frame, BLACK_LEVEL, subtract ? "Enabled" : "Disabled", (subtract ? "01" : "00") + "19CF");
        Gui.edt(() -> Gui.choose(pane, RESPONSE, "XYZ"));
        Gui.waitFor(() -> "X:".equals(pane.m_lblOne.getText()) && Gui.disconnectEnabled(frame));

        Container config = Gui.tab(frame, "Instrument Configuration");
        Gui.edt(() -> {
            assertEquals("XYZ", Gui.selected(config, RESPONSE));
            assertEquals(compensation, Gui.selected(config, COMPENSATION));
            assertEquals(subtract ? "Enabled" : "Disabled", Gui.selected(config, BLACK_LEVEL));
        });
    }

    @Test
    public void restoresFactoryDefaultsAndResets() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        if ("Disabled".equals(Gui.get(() -> Gui.selected(frame, PRECISION)))) {
            Gui.setOption(frame, PRECISION, "Enabled", "010ACF");
        }
        JButton restore = Gui.button(frame, "Restore Factory Defaults");
        Gui.click(frame, "Restore Factory Defaults");
        JOptionPane confirm = Gui.optionPane(m -> m instanceof JPanel, 20000);
        Gui.click(confirm, UIManager.getString("OptionPane.yesButtonText"));
        Gui.waitFor(() -> "Disabled".equals(Gui.selected(frame, PRECISION)) && restore.isEnabled()
                          && Gui.commLog(frame).contains("->5ERI"), 40000);

        JButton reset = Gui.button(frame, "Reset Instrument");
        Gui.click(frame, "Reset Instrument");
        Gui.waitFor(() -> !reset.isEnabled());
        Gui.waitFor(() -> reset.isEnabled(), 40000);
        String log = Gui.get(() -> Gui.commLog(frame));
        assertTrue(log, log.indexOf("->GI", log.indexOf("->0PR")) > 0);
        assertEquals("", Gui.get(() -> Gui.logText(frame, "Errors")));
    }

    @Test
    public void measurementsShowInTheMeasurementPaneAndTheTerminalButtonClearsThem() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        PnlMeasurementDtp94 pane = (PnlMeasurementDtp94) Gui.tab(frame, "Measurement");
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
        Container calibration = Gui.tab(frame, "Calibration");
        JButton offsets = Gui.button(calibration, "Calibrate Offsets");
        Gui.click(calibration, "Calibrate Offsets");
        Gui.waitFor(() -> Gui.commLog(frame).contains("->CO[0D]\r\n<-<00>") && offsets.isEnabled());

        Container measurement = Gui.tab(frame, "Measurement");
        JButton black = Gui.button(measurement, "Measure Black Level");
        Gui.click(measurement, "Measure Black Level");
        Gui.waitFor(() -> Gui.commLog(frame).contains("->CB[0D]\r\n<-<00>") && black.isEnabled());
        assertEquals("", Gui.get(() -> Gui.logText(frame, "Errors")));
    }

    @Test
    public void loadsAnIntelHexFirmwareFileWithProgress() throws Exception
    {
        File hex = hexFile();
        FrmToolCrib frame = connect(Gui.start());
        Container loader = Gui.tab(frame, "Firmware Download");
        JProgressBar bar = Gui.find(loader, JProgressBar.class, b -> true);
        JButton load = Gui.button(loader, "Load Firmware");
        List<Integer> values = new CopyOnWriteArrayList<>();
        List<String> texts = new CopyOnWriteArrayList<>();
        Gui.edt(() -> {
            bar.getModel().addChangeListener(e -> values.add(bar.getValue()));
            bar.addPropertyChangeListener("string", e -> texts.add(bar.getString()));
        });
        Gui.chooseFirmware(loader, hex);
        Gui.click(loader, "Load Firmware");
        Gui.answerOk(Gui.optionPane(m -> m.equals("Do not disconnect or touch the instrument while the firmware is"
                                                  + " loading. Continue?"), 20000));
        JOptionPane done = Gui.optionPane(m -> m.equals("The firmware was loaded into the instrument."), 60000);
        Gui.edt(() -> {
            assertEquals(1000, bar.getValue());
            assertEquals("Firmware loading was successful.", bar.getString());
        });
        assertEquals(List.of(100, 200, 500, 900, 1000), values);
        assertTrue(texts.toString(), texts.containsAll(List.of("Erasing the old firmware...",
                                                               "Writing the new firmware...",
                                                               "Activating the new firmware...")));
        Gui.answerOk(done);
        Gui.waitFor(load::isEnabled);

        // The instrument answers in its own dialect again: the settings shown read back from it.
        Container config = Gui.tab(frame, "Instrument Configuration");
        PnlSetupDtp94 setup = Gui.find(frame, PnlSetupDtp94.class, p -> true);
        assertEquals(Gui.get(() -> Gui.selected(config, PRECISION)), setup.m_inst.queryCurrentPrecision().toString());
        assertEquals("", Gui.get(() -> Gui.logText(frame, "Errors")));
    }

    // ---- helpers ----

    /**
     * Launches the DTP94 plug-in, asks its USB connection dialog (DlgConnectDTP94) for any serial number (0),
     * connects and waits for the set up pane.
     */
    private static FrmToolCrib connect(PnlToolCrib panel) throws Exception
    {
        FrmToolCrib frame = Gui.connectUsb(panel, "DTP94", AbstractDlgMakeConnection.class, dialog -> {
            assertEquals("DlgConnectDTP94", dialog.getClass().getSimpleName());
            Gui.find(dialog, JTextField.class, JTextField::isEditable).setText("0");
        });
        Gui.waitFor(() -> frame.getTitle().contains("USB"));
        Gui.waitFor(() -> Gui.find(frame, PnlDtp94.class, Component::isShowing) != null);
        return frame;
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

    /**
     * An Intel-hex firmware file: 16-byte data records over the whole flash (0000..31FF), ended by the end-of-file
     * record. DTP94Loader writes the records at 0000..0081 and at 0201..31FF.
     */
    private File hexFile() throws Exception
    {
        StringBuilder hex = new StringBuilder();
        for (int address = 0; address < 0x3200; address += 16) {
            byte[] data = new byte[16];
            for (int i = 0; i < 16; i++) {
                data[i] = (byte) ((address + i) * 7);
            }
            hex.append(Gui.intelHexRecord(address, 0x00, data)).append("\r\n");
        }
        hex.append(":00000001FF\r\n");
        return Gui.writeAscii(new File(tmp.getRoot(), "dtp94.hex"), hex);
    }
}

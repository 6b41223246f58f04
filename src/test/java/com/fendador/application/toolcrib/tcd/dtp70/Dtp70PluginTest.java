package com.fendador.application.toolcrib.tcd.dtp70;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.Gui;
import com.fendador.application.toolcrib.PnlToolCrib;
import com.fendador.swing.DlgMessage;
import com.fendador.util.AppProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The DTP70 plug-in (TCDDTP70, as DTP70Launcher joins it) on the stand-in's simulated DTP70 (USB 0xD070, plug-in
 * "DTP70"), driven as the user does from the main list: the USB connection dialog, the Setup, Firmware and
 * Calibration tabs, the quick check wizard and the TDL Generator.
 */
public class Dtp70PluginTest
{
    private static final String DTP70 = "DTP70";
    private static final String SERIAL = "700123";
    private static final String TITLE = "ToolCrib - DTP70 USB Device ID: 53360";
    private static final String PRECISION = "Decimal precision:";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception
    {
        // A TDL left unsaved would ask "Save them?" while disconnecting.
        Gui.edt(() -> {
            for (Window w : Window.getWindows()) {
                PnlTDLGenerator g = Gui.find(w, PnlTDLGenerator.class, x -> true);
                if (g != null) {
                    g.m_bAskUserAboutChanges = false;
                }
            }
        });
        Gui.disposeAll();
    }

    @Test
    public void connectsThroughItsUsbDialogOnlyToItsSerialNumber() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        Gui.launch(panel, DTP70);
        FrmToolCrib frame = Gui.window(FrmToolCrib.class);
        DlgConnectDTP70 dialog = Gui.window(DlgConnectDTP70.class);
        Gui.edt(() -> {
            assertEquals("Connect to Instrument", dialog.getTitle());
            assertEquals(DTP70, beside(dialog, "Instrument:", JLabel.class).getText());
            assertEquals("RCI", beside(dialog, "Protocol:", JLabel.class).getText());
            assertEquals(DTP70, beside(dialog, "Plug-in name:", JTextField.class).getText());
            JTextField device = beside(dialog, "Device ID:", JTextField.class);
            assertEquals("53360", device.getText());
            assertFalse(device.isEditable());
        });

        // Another instrument's serial number finds none.
        Gui.edt(() -> beside(dialog, "Serial number:", JTextField.class).setText("123456"));
        Gui.click(dialog, "Connect");
        DlgMessage error = Gui.window(DlgMessage.class);
        assertTrue(Gui.text(error), Gui.text(error).startsWith("Could not connect to the USB instrument."));
        Gui.click(error, "OK");
        Gui.waitFor(() -> !error.isShowing() && dialog.isShowing() && Gui.button(dialog, "Connect").isEnabled());

        Gui.edt(() -> beside(dialog, "Serial number:", JTextField.class).setText(SERIAL));
        Gui.click(dialog, "Connect");
        Gui.waitFor(() -> !dialog.isShowing() && TITLE.equals(frame.getTitle()) && tabs(frame) != null);
        assertEquals(SERIAL, AppProperties.getStringProperty("SerialNumber"));
        Gui.edt(() -> {
            JTabbedPane tabs = tabs(frame);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.add(tabs.getTitleAt(i));
            }
            assertEquals(List.of("Setup", "Firmware", "Calibration", "TDL Generator"), titles);
        });
    }

    @Test
    public void setupShowsInformationAndConfigurationAndAChangedOptionReadsBackAfterReconnecting() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        FrmToolCrib frame = connect(panel);
        Gui.tab(frame, "Setup");
        Gui.edt(() -> {
            assertEquals("DTP70", info(frame, "Model:"));
            assertEquals(SERIAL, info(frame, "Serial number:"));
            assertEquals("OP7-11307", info(frame, "Optics S/N:"));
            assertEquals("DB7-20418", info(frame, "Digital board S/N:"));
            assertEquals("5C12", info(frame, "Firmware version:"));
            assertEquals("2A05", info(frame, "Boot version:"));
            assertEquals("5C20", info(frame, "Application version:"));
            assertEquals("6A10", info(frame, "Add-in version:"));
            assertTrue(info(frame, "Lamp usage:"), info(frame, "Lamp usage:").matches("\\d+"));
            assertFalse(info(frame, "Cal. reference S/N:").isEmpty());
            assertEquals("RCI", selected(frame, "Protocol:"));
            assertEquals(6, combo(frame, PRECISION).getItemCount());
            assertEquals(10, combo(frame, "Data type:").getItemCount());
            assertEquals(18, combo(frame, "Illuminant/observer:").getItemCount());
        });

        boolean three = ".000".equals(Gui.get(() -> selected(frame, PRECISION)));
        String wanted = three ? ".0000" : ".000";
        Gui.edt(() -> choose(frame, PRECISION, wanted));
        Gui.waitFor(() -> Gui.commLog(frame).contains("->0" + (three ? 4 : 3) + "0DCF[0D]\r\n<-<00>"));
        Gui.disconnect(panel, frame);

        FrmToolCrib again = connect(panel);
        Gui.tab(again, "Setup");
        Gui.edt(() -> assertEquals(wanted, selected(again, PRECISION)));
    }

    @Test
    public void calibratesAndLoadsAWhiteCalibrationReferenceButRefusesABlackOne() throws Exception
    {
        File white = xrc("white.xrc", "WHITE");
        File black = xrc("black.xrc", "BLACK");
        FrmToolCrib frame = connect(Gui.start());
        Container cal = Gui.tab(frame, "Calibration");
        JTextComponent steps = Gui.find(cal, javax.swing.JTextArea.class, t -> true);
        Gui.edt(() -> assertTrue(steps.getText().startsWith("1. Make sure the calibration reference is clean")));

        int lamp = Integer.parseInt(Gui.get(() -> info(cal, "Lamp usage:")));
        Gui.click(cal, "Calibrate");
        Gui.waitFor(() -> "Calibration succeeded.".equals(steps.getText()) && Gui.button(cal, "Calibrate").isEnabled());
        assertTrue(Gui.get(() -> Gui.commLog(frame)).contains("->00CR[0D]\r\n<-<00>"));
        assertEquals(Integer.toString(lamp + 1), Gui.get(() -> info(cal, "Lamp usage:")));

        // A white reference: its serial number and its 16 reflectances, 400 to 700 nm.
        Gui.click(cal, "New Cal. Reference...");
        Gui.chooseFile(white);
        Gui.answerOk(Gui.optionPane("The new calibration reference was loaded into the instrument."));
        Gui.waitFor(() -> "034930EZ".equals(info(frame, "Cal. reference S/N:")));
        String log = Gui.get(() -> Gui.commLog(frame));
        assertTrue(log, log.contains("->034930EZ03SN[0D]\r\n<-<00>"));
        assertTrue(log, log.contains("->085.00400LW[0D]\r\n<-<00>"));
        assertTrue(log, log.contains("->092.50700LW[0D]\r\n<-<00>"));
        assertEquals(log, 16, Gui.count(log, "LW[0D]\r\n<-<00>"));

        // A black reference is refused: no reflectance is loaded.
        Gui.click(cal, "New Cal. Reference...");
        Gui.chooseFile(black);
        DlgMessage refused = Gui.window(DlgMessage.class);
        assertEquals("Error occured while loading new Calibration Reflectances.", Gui.text(refused));
        Gui.click(refused, "OK");
        Gui.waitFor(() -> !refused.isShowing() && Gui.button(cal, "New Cal. Reference...").isEnabled());
        assertEquals(16, Gui.count(Gui.get(() -> Gui.commLog(frame)), "LW[0D]"));
    }

    @Test
    public void quickCheckWizardRunsBothPagesToItsResult() throws Exception
    {
        File qc = new File(tmp.getRoot(), "quickcheck.tdl");
        Files.write(qc.toPath(), "TDL\r\nDESCRIPTOR \"Quick check\"\r\nEND\r\n".getBytes(StandardCharsets.US_ASCII));
        FrmToolCrib frame = connect(Gui.start());
        Container cal = Gui.tab(frame, "Calibration");

        Gui.click(cal, "Quick Check...");
        Gui.chooseFile(qc);
        Gui.answerOk(Gui.optionPane("Place the first quick check page in the instrument, then click OK."));
        JOptionPane scanning = Gui.optionPane("Scanning the first page...");
        Gui.waitFor(() -> !scanning.isShowing());
        Gui.answerOk(Gui.optionPane("Place the second quick check page in the instrument, then click OK."));
        Gui.optionPane("Scanning the second page...");
        Gui.answerOk(Gui.optionPane("The quick check is finished.", 20000));
        Gui.waitFor(() -> Gui.button(cal, "Quick Check...").isEnabled());
        String log = Gui.get(() -> Gui.commLog(frame));
        assertTrue(log, log.contains("DESCRIPTOR \"Quick check\" END DT[0D]\r\n<-<00>"));
        assertTrue(log, log.contains("->TM[0D]"));
        assertTrue(log, log.contains("->AC[0D]\r\n<-<00>"));
    }

    @Test
    public void simulatedQuickCheckOfTheWizardsMainRunsBothPagesToItsResult() throws Exception
    {
        File qc = Gui.writeAscii(new File(tmp.getRoot(), "quickcheck.tdl"), "TDL\r\nEND\r\n");
        Thread main = new Thread(() -> {
            try {
                QuickCheckWizard.main(new String[0]);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        main.start();
        Gui.chooseFile(qc);
        Gui.answerOk(Gui.optionPane("Place the first quick check page in the instrument, then click OK."));
        Gui.answerOk(Gui.optionPane("Place the second quick check page in the instrument, then click OK."));
        Gui.answerOk(Gui.optionPane("The quick check is finished.", 20000));
        main.join(20000);
    }

    @Test
    public void loadsAnIicFirmwareFileWithProgressAndValidatesIt() throws Exception
    {
        byte[] image = new byte[40000];
        new Random(70).nextBytes(image);
        File iic = new File(tmp.getRoot(), "dtp70.iic");
        Files.write(iic.toPath(), image);
        FrmToolCrib frame = connect(Gui.start());
        Container loader = Gui.tab(frame, "Firmware");
        JProgressBar bar = Gui.find(loader, JProgressBar.class, b -> true);
        JTextField file = Gui.find(Gui.button(loader, "Browse...").getParent(), JTextField.class, t -> true);

        Gui.click(loader, "Browse...");
        Gui.chooseFile(iic);
        Gui.waitFor(() -> iic.getPath().equals(file.getText()) && Gui.button(loader, "Load").isEnabled());

        // The loader's observer sets the bar on the event thread.
        List<Integer> values = new CopyOnWriteArrayList<>();
        List<String> texts = new CopyOnWriteArrayList<>();
        Gui.edt(() -> {
            bar.getModel().addChangeListener(e -> values.add(bar.getValue()));
            bar.addPropertyChangeListener("string", e -> texts.add(bar.getString()));
        });
        // The simulated DTP70 takes about 2 s to take the image and report its progress.
        Gui.click(loader, "Load");
        Gui.answerOk(Gui.optionPane("Do not disconnect or touch the instrument while the firmware is loading."
                                    + " Continue?"));
        Gui.answerOk(Gui.optionPane("The firmware was loaded into the instrument.", 20000));
        Gui.edt(() -> {
            assertEquals(1000, bar.getValue());
            assertEquals("The firmware was loaded.", bar.getString());
        });
        assertTrue(texts.toString(), texts.contains("Sending the firmware..."));
        assertTrue(texts.toString(), texts.contains("Loading the firmware: 50%"));
        assertTrue(values.toString(), values.size() >= 10 && values.contains(500));
        for (int i = 1; i < values.size(); i++) {
            assertTrue(values.toString(), values.get(i) >= values.get(i - 1));
        }
        Gui.waitFor(() -> Gui.button(loader, "Load").isEnabled());

        // The instrument holds that image now.
        Gui.click(loader, "Validate Firmware");
        Gui.answerOk(Gui.optionPane("The firmware file is valid for this instrument.", 20000));
        Gui.waitFor(() -> Gui.button(loader, "Load").isEnabled());
    }

    @Test
    public void tdlGeneratorBuildsATdlSavesItLoadsItBackUnchangedAndSendsItToTheInstrument() throws Exception
    {
        File saved = new File(tmp.getRoot(), "proof.tdl");
        File again = new File(tmp.getRoot(), "again.tdl");
        FrmToolCrib frame = connect(Gui.start());
        PnlTDLGenerator gen = (PnlTDLGenerator) Gui.tab(frame, "TDL Generator");
        Gui.click(gen, "New TDL");
        Gui.waitFor(() -> Gui.commLog(frame).contains("->RT[0D]\r\n<-<00>") && node(gen, "Target") != null);

        // Target and sheet
        Container target = select(gen, "Target", PnlTargetEditor.class);
        Gui.edt(() -> {
            field(target, "Descriptor:").setText("Proof 70");
            field(target, "Print conditions:").setText("Offset");
            field(target, "Manufacturer:").setText("Fendador");
            choose(target, "UV filter:", "On");
            choose(target, "Sample backing:", "White");
        });
        Gui.click(target, "Add Sheet");
        Gui.waitFor(() -> "1".equals(field(target, "Sheets:").getText()) && node(gen, "Sheet 1") != null);
        Container sheet = select(gen, "Sheet 1", PnlSheetEditor.class);
        Gui.edt(() -> {
            field(sheet, "Top:").setText("0.50");
            field(sheet, "Left:").setText("0.40");
            field(sheet, "Bottom:").setText("0.30");
            field(sheet, "Right:").setText("0.20");
        });
        for (String[] add : new String[][] {{"Add Grid", "Grids:"}, {"Add Barcode", "Barcodes:"},
                                            {"Add Alignment Mark", "Alignment marks:"}}) {
            Gui.click(sheet, add[0]);
            Gui.waitFor(() -> "1".equals(field(sheet, add[1]).getText()));
        }

        // Grid: its geometry, then a label for two of its 2 x 3 patches
        Container grid = select(gen, "Grid", PnlGridEditor.class);
        Gui.edt(() -> {
            field(grid, "Identifier:").setText("G1");
            field(grid, "Top:").setText("2.0");
            field(grid, "Left:").setText("1.0");
            field(grid, "Rows:").setText("2");
            field(grid, "Columns:").setText("3");
            field(grid, "Patch height:").setText("0.25");
            field(grid, "Patch width:").setText("0.3");
        });
        Gui.click(grid, "Apply");
        JTable labels = Gui.find(grid, JTable.class, t -> true);
        Gui.waitFor(() -> labels.getRowCount() == 2 && labels.getColumnCount() == 3);
        Gui.edt(() -> {
            labels.setValueAt("A1", 0, 0);
            labels.setValueAt("B3", 1, 2);
        });

        Container barcode = select(gen, "Barcode", PnlBarcodeEditor.class);
        Gui.edt(() -> {
            choose(barcode, "Type:", "HEX");
            field(barcode, "Left:").setText("5.0");
        });
        Container mark = select(gen, "Alignment Mark", PnlAlignmentMarkEditor.class);
        Gui.edt(() -> {
            choose(mark, "Type:", "VERTICAL_BAR");
            field(mark, "Height:").setText("1.0");
        });

        // Reporting: three field identifiers in XML
        Container report = select(gen, "Reporting", PnlReportEditor.class);
        JTable ids = Gui.find(report, JTable.class, t -> true);
        Gui.edt(() -> {
            ids.setValueAt("LAB_L", 0, 0);
            ids.setValueAt("lab_a", 1, 0);
            ids.setValueAt("LAB_B", 2, 0);
            Gui.find(report, JComboBox.class, c -> true).setSelectedItem("XML");
        });
        Gui.click(report, "Apply");
        Gui.waitFor(() -> Gui.commLog(frame).contains("->XMLRSTX[0D]\r\n<-XML<00>"));

        // Scripting: MeasureGrid on grid 1
        Container script = select(gen, "Scripting", PnlScriptingEditor.class);
        Gui.edt(() -> choose(script, "Command:", "MeasureGrid"));
        Gui.click(script, "Add");
        Gui.waitFor(() -> parameter(script) != null);
        Gui.edt(() -> type(parameter(script), "1"));
        Gui.click(script, "Apply");
        Gui.waitFor(() -> Gui.commLog(frame).contains("MCTX[0D]\r\n<-MeasureGrid 1<00>"));

        // Saved, the file holds all of it.
        Gui.click(gen, "Save TDL...");
        Gui.chooseFile(saved);
        Gui.waitFor(() -> saved.length() > 0);
        String tdl = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.US_ASCII);
        for (String line : new String[] {"TDL", "DESCRIPTOR \"Proof 70\"", "CONDITIONS \"Offset\"",
                                         "MANUFACTURER \"Fendador\"", "BACKING 1", "UVFILTER 1",
                                         "SHEET 0.500 0.400 0.300 0.200",
                                         "GRID \"G1\" 2.000 1.000 2 3 0.250 0.300 0.000 0.000",
                                         "LABEL 0 0 \"A1\"", "LABEL 1 2 \"B3\"", "REPORT \"XML\"",
                                         "FIELD \"LAB_L\"", "FIELD \"LAB_A\"", "FIELD \"LAB_B\"",
                                         "MEASURE \"MeasureGrid 1\"", "END"}) {
            assertTrue(line + " in\n" + tdl, tdl.contains(line + "\r\n"));
        }
        assertTrue(tdl, tdl.contains("BARCODE \"HEX\" "));
        assertTrue(tdl, tdl.contains("MARK \"VERTICAL_BAR\" "));

        // A new TDL is empty; loading the file sends it to the instrument, and the editors show it again.
        Gui.click(gen, "New TDL");
        Gui.waitFor(() -> node(gen, "Sheet 1") == null);
        Gui.click(gen, "Load TDL...");
        Gui.chooseFile(saved);
        Gui.waitFor(() -> Gui.commLog(frame).contains(" END DT[0D]\r\n<-<00>") && node(gen, "Alignment Mark") != null);
        Container loaded = select(gen, "Target", PnlTargetEditor.class);
        Gui.edt(() -> {
            assertEquals("Proof 70", field(loaded, "Descriptor:").getText());
            assertEquals("1", field(loaded, "Sheets:").getText());
        });
        Container loadedGrid = select(gen, "Grid", PnlGridEditor.class);
        Gui.edt(() -> {
            assertEquals("G1", field(loadedGrid, "Identifier:").getText());
            assertEquals("B3", Gui.find(loadedGrid, JTable.class, t -> true).getValueAt(1, 2));
        });
        Container loadedScript = select(gen, "Scripting", PnlScriptingEditor.class);
        Gui.edt(() -> assertEquals("1", parameter(loadedScript).getText()));

        // What the instrument holds now saves to the same file.
        Gui.click(gen, "Save TDL...");
        Gui.chooseFile(again);
        Gui.waitFor(() -> again.length() > 0);
        assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(again.toPath()));
    }

    @Test
    public void measureGridTakesItsIdentifierSignatureAndTheInstrumentReadsItBack() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        PnlTDLGenerator gen = (PnlTDLGenerator) Gui.tab(frame, "TDL Generator");
        Container script = select(gen, "Scripting", PnlScriptingEditor.class);
        Gui.edt(() -> choose(script, "Command:", "MeasureGrid"));
        Gui.click(script, "Add");
        Gui.waitFor(() -> parameter(script) != null);
        Gui.edt(() -> {
            JComboBox<?> signature = Gui.find(script, PnlScriptingSignature.class, p -> true).m_cboSignature;
            assertEquals("integer ", Gui.selected(signature));
            Gui.choose(signature, "string ");
            type(parameter(script), "G1");
        });
        Gui.click(script, "Apply");
        Gui.waitFor(() -> Gui.commLog(frame).contains("MCTX[0D]\r\n<-MeasureGrid \"G1\"<00>"));

        // Read back, the row shows the identifier signature with its value.
        Gui.waitFor(() -> "G1".equals(parameter(script).getText()));
        Gui.edt(() -> assertEquals("string ",
                                   Gui.selected(Gui.find(script, PnlScriptingSignature.class, p -> true).m_cboSignature)));
    }

    @Test
    public void reportIdentifierNotInTheListIsRefused() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        PnlTDLGenerator gen = (PnlTDLGenerator) Gui.tab(frame, "TDL Generator");
        Container report = select(gen, "Reporting", PnlReportEditor.class);
        JTable ids = Gui.find(report, JTable.class, t -> true);

        Gui.edt(() -> ids.setValueAt("XYZ_W", 0, 0));
        Gui.click(report, "Apply");
        Gui.answerOk(Gui.optionPane("A field identifier is not one the instrument reports."));
        Gui.waitFor(() -> Gui.button(report, "Apply").isEnabled());
        String log = Gui.get(() -> Gui.commLog(frame));
        assertFalse(log, log.contains("XYZ_W"));

        // One from report_identifiers.txt is taken.
        Gui.edt(() -> ids.setValueAt("XYZ_X", 0, 0));
        Gui.click(report, "Apply");
        Gui.waitFor(() -> Gui.commLog(frame).contains("->XYZ_X00FITX[0D]\r\n<-XYZ_X<00>"));
    }

    @Test
    public void answeringNoToReplacingAFileKeepsTheUnsavedTdl() throws Exception
    {
        File existing = Gui.writeAscii(new File(tmp.getRoot(), "existing.tdl"), "TDL\r\nEND\r\n");
        FrmToolCrib frame = connect(Gui.start());
        PnlTDLGenerator gen = (PnlTDLGenerator) Gui.tab(frame, "TDL Generator");
        Gui.click(gen, "New TDL");
        Gui.waitFor(() -> node(gen, "Target") != null);
        Container target = select(gen, "Target", PnlTargetEditor.class);
        Gui.click(target, "Add Sheet");
        Gui.waitFor(() -> node(gen, "Sheet 1") != null);

        // New TDL asks to save the changes first; the file picked is not replaced, so nothing is discarded.
        Gui.click(gen, "New TDL");
        Gui.click(Gui.optionPane(m -> m.toString().startsWith("The TDL has changes"), 20000), "Yes");
        Gui.chooseFile(existing);
        JOptionPane replace = Gui.optionPane("existing.tdl already exists. Replace it?");
        Gui.click(replace, "No");
        Gui.waitFor(() -> !replace.isShowing());
        assertNotNull(Gui.get(() -> node(gen, "Sheet 1")));
        assertEquals("TDL\r\nEND\r\n", new String(Files.readAllBytes(existing.toPath()), StandardCharsets.US_ASCII));
    }

    @Test
    public void aNodeLeftBecauseTheEditorRefusedItsChangesAsksAgainWhenSelectedAgain() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        PnlTDLGenerator gen = (PnlTDLGenerator) Gui.tab(frame, "TDL Generator");
        Container report = select(gen, "Reporting", PnlReportEditor.class);
        Gui.edt(() -> Gui.find(report, JTable.class, t -> true).setValueAt("XYZ_W", 0, 0));
        for (int i = 0; i < 2; i++) {
            SwingUtilities.invokeLater(() -> Gui.find(gen, JTree.class, t -> true)
                                              .setSelectionPath(new TreePath(node(gen, "Scripting").getPath())));
            Gui.answerOk(Gui.optionPane("A field identifier is not one the instrument reports."));
            Gui.waitFor(() -> report.isShowing() && "Reporting".equals(
                String.valueOf(Gui.find(gen, JTree.class, t -> true).getLastSelectedPathComponent())));
        }
    }

    // ---- helpers ----

    /** Launches the plug-in, connects to the simulated DTP70 by its serial number and waits for its tabs. */
    private static FrmToolCrib connect(PnlToolCrib panel) throws Exception
    {
        FrmToolCrib frame = Gui.connectUsb(panel, DTP70, DlgConnectDTP70.class,
                                           dialog -> field(dialog, "Serial number:").setText(SERIAL));
        Gui.waitFor(() -> TITLE.equals(frame.getTitle()) && tabs(frame) != null);
        return frame;
    }

    /** The DTP70's tabs. */
    private static JTabbedPane tabs(FrmToolCrib frame)
    {
        return Gui.tabs(frame, "TDL Generator");
    }

    /** The tree node of the TDL Generator with the given name ("Target", "Sheet 1", "Grid"...), or null. */
    private static DefaultMutableTreeNode node(PnlTDLGenerator gen, String name)
    {
        JTree tree = Gui.find(gen, JTree.class, t -> true);
        Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (name.equals(n.toString())) {
                return n;
            }
        }
        return null;
    }

    /** Selects the node in the TDL tree, as a click does, and returns its editor once it shows. */
    private static <T extends PnlEditorBase> T select(PnlTDLGenerator gen, String name, Class<T> editor)
        throws Exception
    {
        Gui.edt(() -> {
            JTree tree = Gui.find(gen, JTree.class, t -> true);
            tree.setSelectionPath(new TreePath(node(gen, name).getPath()));
        });
        Object[] found = new Object[1];
        Gui.waitFor(() -> (found[0] = Gui.find(gen, editor, Component::isShowing)) != null);
        return editor.cast(found[0]);
    }

    /** The value field of the first measurement command row. */
    private static JTextField parameter(Container script)
    {
        PnlParameter p = Gui.find(script, PnlParameter.class, Component::isShowing);
        return p == null ? null : Gui.find(p, JTextField.class, t -> true);
    }

    /** Types the text into the field and leaves it, as tabbing away does (on the event thread). */
    private static void type(JTextField field, String text)
    {
        field.setText(text);
        FocusEvent lost = new FocusEvent(field, FocusEvent.FOCUS_LOST);
        for (FocusListener l : field.getFocusListeners()) {
            l.focusLost(lost);
        }
    }

    /**
     * The showing component of the given class beside the showing label: in the same row of a grid-bag group,
     * or else in the label's own small panel.
     */
    private static <T extends Component> T beside(Container root, String label, Class<T> cls)
    {
        JLabel l = Gui.find(root, JLabel.class, x -> label.equals(x.getText()) && x.isShowing());
        assertNotNull("no label " + label, l);
        Container group = l.getParent();
        if (group.getLayout() instanceof GridBagLayout) {
            GridBagLayout grid = (GridBagLayout) group.getLayout();
            int row = grid.getConstraints(l).gridy;
            T t = Gui.find(group, cls, x -> x != l && x.getParent() == group && grid.getConstraints(x).gridy == row);
            if (t != null) {
                return t;
            }
        }
        T t = Gui.find(group, cls, x -> x != l);
        assertNotNull("nothing beside " + label, t);
        return t;
    }

    private static JTextField field(Container root, String label)
    {
        return beside(root, label, JTextField.class);
    }

    /** The text of the information field beside the showing label (on the event thread). */
    private static String info(Container root, String label)
    {
        return field(root, label).getText();
    }

    @SuppressWarnings("unchecked")
    private static JComboBox<Object> combo(Container root, String label)
    {
        return beside(root, label, JComboBox.class);
    }

    private static String selected(Container root, String label)
    {
        return Gui.selected(combo(root, label));
    }

    /** Selects the item with the given text in the labelled combo box, as the user does (on the event thread). */
    private static void choose(Container root, String label, String item)
    {
        Gui.choose(combo(root, label), item);
    }

    /**
     * An XRC calibration reference of the simulated plaque 034930EZ: white or black data of 16 reflectances,
     * 85.00 to 92.50, for 400 to 700 nm.
     */
    private File xrc(String name, String data) throws Exception
    {
        List<String> reflectances = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            reflectances.add(String.format(Locale.ROOT, "%.2f", 85 + i * 0.5));
        }
        return Gui.xrcFile(new File(tmp.getRoot(), name), "034930EZ", data, reflectances);
    }
}

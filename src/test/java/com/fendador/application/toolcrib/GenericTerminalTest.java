package com.fendador.application.toolcrib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendador.application.toolcrib.xkey.MainPanel;
import com.fendador.swing.DlgMessage;

import java.awt.Color;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Generic on the stand-in's simulated DTP32, driven as the user does from the main list: connection dialog,
 * Terminal pane, comm and error logs, X-Key, Disconnect, and a connection that nothing answers.
 */
public class GenericTerminalTest
{
    private static final String PORT = "SIM-DTP32";
    private static final String VERSION = "X-Rite DTP32 V5A15";
    private static final String BAD_RANGE = "The interval must be a whole number of seconds between 1 and 86400.";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception
    {
        Gui.disposeAll();
    }

    @Test
    public void genericConnectsOnTheSimulatedSerialPortAndShowsTheTerminal() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        assertEquals("ToolCrib - Generic Serial: " + PORT, frame.getTitle());
        assertTrue(terminal(frame).isShowing());
    }

    @Test
    public void aTypedCommandComesBackInTheTerminalAndTheCommLogShowsTheBytes() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        PnlTerminalContainer term = terminal(frame);
        send(term, "sv");
        Gui.waitFor(() -> Gui.text(screen(term)).contains(VERSION));
        assertEquals("sv\r\n" + VERSION + "<00>", Gui.text(screen(term)));

        Container commLog = Gui.logTab(frame, "Comm Log");
        Gui.waitFor(() -> Gui.text(commLog).contains("<-" + VERSION + "<00>"));
        assertTrue(Gui.text(commLog), Gui.text(commLog).startsWith("->sv[0D]\r\n<-" + VERSION));
    }

    @Test
    public void terminalShowsAHexDumpAndCopiesSavesAndClearsIt() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        PnlTerminalContainer term = terminal(frame);
        Gui.click(term, "Binary (hex dump)");
        send(term, "sv");
        Gui.waitFor(() -> Gui.text(screen(term)).contains("15<00>"));
        String dump = Gui.text(screen(term));
        assertTrue(dump, dump.contains("0000   58 2D 52 69 74 65 20 44   54 50 33 32 20 56 35 41   X-Rite DTP32 V5A\r\n"
                                       + "0010   31 35 3C 30 30 3E "));

        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(new StringSelection("before"), null);
        Gui.click(term, "Copy");
        Gui.waitFor(() -> dump.equals(clipboard.getData(DataFlavor.stringFlavor)));

        File file = new File(tmp.getRoot(), "terminal.log");
        Gui.click(term, "Save...");
        Gui.chooseFile(file);
        Gui.waitFor(() -> file.isFile() && dump.equals(new String(Files.readAllBytes(file.toPath()))));

        Gui.click(term, "Clear");
        Gui.waitFor(() -> Gui.text(screen(term)).isEmpty());
    }

    @Test
    public void repeatSendSendsEverySecondUntilSwitchedOff() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        PnlTerminalContainer term = terminal(frame);
        Gui.edt(() -> Gui.find(term, JTextField.class, f -> true).setText("sv"));
        Gui.click(term, "Repeat Send (Off)");
        Gui.answer(Gui.showing(JOptionPane.class), "1");
        Gui.waitFor(() -> Gui.count(Gui.text(screen(term)), VERSION) >= 3);

        JToggleButton toggle = Gui.find(term, JToggleButton.class, b -> true);
        assertEquals("Repeat Send (1 secs)", toggle.getText());
        Gui.click(term, "Repeat Send (1 secs)");
        Gui.waitFor(() -> !toggle.isSelected() && toggle.getText().equals("Repeat Send (Off)"));
        int[] sent = new int[1];
        Gui.edt(() -> sent[0] = Gui.count(Gui.text(screen(term)), "sv\r\n"));
        Thread.sleep(2500); // two more periods: nothing may be sent
        Gui.edt(() -> assertEquals(sent[0], Gui.count(Gui.text(screen(term)), "sv\r\n")));
    }

    @Test
    public void aRepeatIntervalOutOfRangeShowsACriticalErrorInThePopupAndTheErrorLog() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        PnlTerminalContainer term = terminal(frame);
        Gui.click(term, "Repeat Send (Off)");
        Gui.answer(Gui.showing(JOptionPane.class), "0");

        DlgMessage popup = Gui.window(DlgMessage.class);
        assertEquals("ToolCrib Error", popup.getTitle());
        assertEquals(BAD_RANGE, Gui.text(popup));
        Gui.click(popup, "OK");

        // The error log shows it in red, the critical error colour. (Its "  Module: <file>, line <n>" suffix is
        // missing on Linux: util/Debug.java splits stack traces on CR only, so SourceCode gives "" and 0.)
        Container errors = Gui.logTab(frame, "Errors");
        StyledDocument doc = (StyledDocument) Gui.find(errors, JTextComponent.class, t -> true).getDocument();
        Gui.waitFor(() -> Gui.text(errors).startsWith(BAD_RANGE)
                && Color.red.equals(StyleConstants.getForeground(doc.getCharacterElement(0).getAttributes())));
        // The prompt comes back; cancelling it leaves Repeat Send off.
        JOptionPane again = Gui.showing(JOptionPane.class);
        Gui.click(again, UIManager.getString("OptionPane.cancelButtonText"));
        JToggleButton toggle = Gui.find(term, JToggleButton.class, b -> true);
        Gui.waitFor(() -> !again.isShowing() && !toggle.isSelected());
    }

    @Test
    public void xKeyTypesAReceivedMessageIntoTheFocusedField() throws Exception
    {
        FrmToolCrib frame = connect(Gui.start());
        Gui.clickMenu(frame, "Tools", "X-Key");
        Gui.waitFor(() -> Gui.find(frame, MainPanel.class, MainPanel::isShowing) != null);

        JFrame other = new JFrame("X-Key target");
        JTextField field = new JTextField(30);
        Gui.edt(() -> {
            other.add(field);
            other.pack();
            other.setLocation(0, 0);
            other.setVisible(true);
        });
        Gui.waitFor(() -> {
            if (!field.isFocusOwner()) {
                other.toFront();
                field.requestFocus();
            }
            return field.isFocusOwner();
        });

        Gui.edt(() -> frame.m_itcd.send("sv"));
        Gui.waitFor(() -> field.getText().equals(VERSION));
    }

    @Test
    public void disconnectReturnsToTheListAndGenericConnectsAgain() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        FrmToolCrib frame = connect(panel);
        Gui.clickMenu(frame, "Tools", "Disconnect");
        Gui.waitFor(() -> panel.m_frmOwner.isVisible() && !frame.isDisplayable());

        FrmToolCrib again = connect(panel);
        PnlTerminalContainer term = terminal(again);
        send(term, "sv");
        Gui.waitFor(() -> Gui.text(screen(term)).contains(VERSION));
    }

    @Test
    public void aDeviceThatNothingAnswersShowsTheErrorAndKeepsTheDialog() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        Gui.launch(panel, "Generic");
        DlgMakeConnection dialog = Gui.window(DlgMakeConnection.class);
        Gui.click(dialog, "USB");
        Gui.edt(() -> Gui.find(dialog, JTextField.class,
                               f -> "USB device ID of the instrument".equals(f.getToolTipText())).setText("0"));
        Gui.click(dialog, "Connect");

        DlgMessage popup = Gui.window(DlgMessage.class);
        assertTrue(Gui.text(popup), Gui.text(popup).startsWith("Could not connect to the USB instrument.\n"));
        Gui.click(popup, "OK");
        Gui.waitFor(() -> !popup.isShowing());
        assertTrue(dialog.isShowing());
        assertTrue(Gui.find(dialog, JButton.class, b -> "Connect".equals(b.getText())).isEnabled());
    }

    // ---- helpers ----

    /** Launches Generic from the main list, picks the simulated port in the connection dialog and connects. */
    private static FrmToolCrib connect(PnlToolCrib panel) throws Exception
    {
        FrmToolCrib frame = Gui.connect(panel, "Generic", PORT);
        Gui.waitFor(() -> terminal(frame) != null);
        return frame;
    }

    private static PnlTerminalContainer terminal(FrmToolCrib frame)
    {
        return Gui.find(frame, PnlTerminalContainer.class, PnlTerminalContainer::isShowing);
    }

    /** The terminal's log, where commands and replies show. */
    private static PnlTerminal screen(PnlTerminalContainer term)
    {
        return Gui.find(term, PnlTerminal.class, p -> true);
    }

    /** Types the command into the Terminal pane's field and presses Send. */
    private static void send(PnlTerminalContainer term, String command) throws Exception
    {
        Gui.edt(() -> Gui.find(term, JTextField.class, f -> true).setText(command));
        Gui.click(term, "Send");
    }
}

package com.fendador.application.toolcrib.tcd.xdsiiisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.Gui;
import com.fendador.xdsiii.EventType;
import com.fendador.xdsiii.MessageTerminator;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

/**
 * The XDSIII SDK plug-in on the stand-in's simulated DTP32, from the main list: its Setup pane holds the connection
 * information, the terminal log, the event log and the broadcast panel that TCDXdsIIISdk builds.
 */
public class XdsIIISdkPluginTest
{
    private static final String PORT = "SIM-DTP32";
    private static final String VERSION = "X-Rite DTP32 V5A15";

    @After
    public void tearDown() throws Exception
    {
        Gui.disposeAll();
    }

    @Test
    public void connectsOnTheSimulatedPortAndShowsTheSdkPanels() throws Exception
    {
        FrmToolCrib frame = connect();
        assertEquals("ToolCrib - XDSIII SDK Serial: " + PORT, frame.getTitle());
        assertTrue(panel(frame, PnlConnectionInformation.class).m_inst.isConnected());
        assertTrue(panel(frame, PnlTerminalLog.class).isShowing());
        assertTrue(panel(frame, PnlEventLog.class).isShowing());
        assertTrue(panel(frame, PnlBroadcastEvent.class).isShowing());
    }

    @Test
    public void connectionInformationShowsTheParametersOfTheConnection() throws Exception
    {
        PnlConnectionInformation ci = panel(connect(), PnlConnectionInformation.class);
        List<String> labels = new ArrayList<>();
        Gui.edt(() -> {
            for (Component c : ci.getComponents()) {
                if (c instanceof JLabel) {
                    labels.add(((JLabel) c).getText());
                }
            }
        });
        assertEquals(Arrays.asList("Serial", "Protocol:", "RCI", "Parameters:", PORT + ", 9600 baud", "Handle:",
                                   Long.toString(ci.m_inst.getConnectionHandle()), "Status:", "Connected",
                                   "Transport:"),
                     labels);
    }

    @Test
    public void terminalLogSendsWithTheChosenTerminatorAndShowsTheReply() throws Exception
    {
        PnlTerminalLog tl = panel(connect(), PnlTerminalLog.class);
        Gui.edt(() -> {
            tl.m_cboMsgTerminator.setSelectedItem(MessageTerminator.NONE);
            tl.m_txtCommand.setText("sv");
        });
        Gui.click(tl, "Send and Receive");
        // Under NONE the reply is the raw bytes, status code included.
        Gui.waitFor(() -> tl.m_txtaTerminalLog.getText().equals("-> sv\n<- " + VERSION + "<00>\n"));
    }

    @Test
    public void eventLogListsTheEventsOfTheConnection() throws Exception
    {
        FrmToolCrib frame = connect();
        PnlEventLog log = panel(frame, PnlEventLog.class);
        Gui.click(log, "Debug");
        Gui.click(log, "Debug Mode");
        Gui.waitFor(() -> log.m_chkDebug.isSelected());
        PnlTerminalLog tl = panel(frame, PnlTerminalLog.class);
        Gui.edt(() -> tl.m_txtCommand.setText("sv"));
        Gui.click(tl, "Send Async");
        List<String> expected = Arrays.asList("Framework 12 sv[0D] Raw send",
                                              "Debug 0 sv\r send",
                                              "Framework 13 " + VERSION + "<00> Raw receive",
                                              "Debug 0 " + VERSION + "<00> receive",
                                              "Msg Received 0 " + VERSION + " Message received");
        Gui.waitFor(() -> rows(log, 2, 3, 6, 7).size() >= expected.size());
        String handle = Long.toString(tl.m_inst.getConnectionHandle());
        Gui.edt(() -> {
            assertEquals(expected, rows(log, 2, 3, 6, 7));
            assertEquals(Arrays.asList(handle, handle, handle, handle, handle), rows(log, 1));
        });
    }

    @Test
    public void broadcastEventsAppearInTheEventLogAndABadIdIsRefused() throws Exception
    {
        FrmToolCrib frame = connect();
        PnlBroadcastEvent bc = panel(frame, PnlBroadcastEvent.class);
        PnlEventLog log = panel(frame, PnlEventLog.class);
        for (String id : new String[] { "abc", "-1" }) {
            broadcast(bc, EventType.ERROR, id);
            JOptionPane refusal = Gui.showing(JOptionPane.class);
            assertEquals("The ID, subclass and line number must be whole numbers of 0 or more.", refusal.getMessage());
            Gui.click(refusal, UIManager.getString("OptionPane.okButtonText"));
            Gui.waitFor(() -> !refusal.isShowing());
        }
        broadcast(bc, EventType.ERROR, "42");
        broadcast(bc, EventType.FRAMEWORK, "43");
        broadcast(bc, EventType.MESSAGE_RECEIVED, "");
        broadcast(bc, EventType.USER, "44");
        List<String> expected = Arrays.asList("Error 42 2 data desc module 9",
                                              "Framework 43 2 data desc module 9",
                                              "Msg Received 0 2 data desc module 9",
                                              "User 44 2 data desc module 9");
        Gui.waitFor(() -> rows(log, 2, 3, 4, 6, 7, 8, 9).size() >= expected.size());
        Gui.edt(() -> assertEquals(expected, rows(log, 2, 3, 4, 6, 7, 8, 9)));
    }

    // ---- helpers ----

    /** Launches the plug-in from the main list, connects on the simulated port and waits for its Setup pane. */
    private static FrmToolCrib connect() throws Exception
    {
        FrmToolCrib frame = Gui.connect(Gui.start(), "XDSIII SDK", PORT);
        Gui.waitFor(() -> panel(frame, PnlConnectionInformation.class) != null);
        return frame;
    }

    private static <T extends Component> T panel(FrmToolCrib frame, Class<T> cls)
    {
        return Gui.find(frame, cls, Component::isShowing);
    }

    /** Fills in the broadcast panel and presses Broadcast. */
    private static void broadcast(PnlBroadcastEvent bc, EventType type, String id) throws Exception
    {
        Gui.edt(() -> {
            bc.m_cboEventType.setSelectedItem(type);
            bc.m_txtId.setText(id);
            bc.m_txtSubClass.setText("2");
            bc.m_txtData.setText("data");
            bc.m_txtDesc.setText("desc");
            bc.m_txtModuleName.setText("module");
            bc.m_txtLineNum.setText("9");
        });
        Gui.click(bc, "Broadcast");
    }

    /** The event log's rows, each as the given columns joined by spaces; call on the event thread. */
    private static List<String> rows(PnlEventLog log, int... columns)
    {
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < log.m_modelEventLog.getRowCount(); r++) {
            StringBuilder row = new StringBuilder();
            for (int c : columns) {
                row.append(row.length() == 0 ? "" : " ").append(log.m_modelEventLog.getValueAt(r, c));
            }
            rows.add(row.toString());
        }
        return rows;
    }
}

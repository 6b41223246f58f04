/*
 * A Swing panel that shows an instrument's connection details (transport, protocol, parameters,
 * handle and status) and offers connect, reconnect and disconnect buttons. The constructor builds
 * the widgets and the string bundle through jbInit, then stores the instrument; init must then be
 * called to fill the labels from the instrument. Each button handler calls the instrument, tells
 * the registered observers only after a successful connect or reconnect, and then refreshes the
 * status label and the button enablement through updateUIStatus.
 */
package com.fendador.application.toolcrib.tcd.xdsiiisdk;

import com.fendador.xdsiii.Parity;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.StopBits;
import com.fendador.xdsiii.instrument.ConnectionType;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.xdsiiisdk.InstrumentXdsIIISdk;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PnlConnectionInformation extends JPanel {
    /**
     * String lookup for every caption and pattern. It is created at the top of jbInit, so it is
     * null until the constructor has run jbInit.
     */
    TCDSdkResourceBundle m_strings;
    private JLabel m_lblConnectionHandleValue = new JLabel();
    private JLabel jLblParameters = new JLabel();
    private JLabel	   m_lblParametersValue = new JLabel();
    private JLabel jLblTransport = new JLabel();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private JLabel jLblConnectionHandle = new JLabel();
    private JLabel jLblProtocol = new JLabel();
    private JLabel m_lblTransportValue = new JLabel();
    private JLabel m_lblStatusValue = new JLabel();
    private JLabel jLblStatus = new JLabel();
    private JLabel m_lblProtocolValue = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Observers registered through addObserverToTerminatorSubject are told only after a successful
     * connect or reconnect, never on disconnect or failure.
     */
    private ConnectionSubject m_TerminatorCboSubject = new ConnectionSubject();

    //Connection Type information.
    int m_iBaudRate = 0;
    Parity m_Parity = null;
    int m_iBits = 0;
    StopBits m_StopBits  = null;
    boolean bUseCTS = false;
    Protocol m_Protocol = null;
    /**
     * m_iBaudRate, m_Protocol and m_strPort are written only by setSerialConnectionInfo; the USB
     * and TCP paths leave them at their previous values.
     */
    String m_strPort = "";

    //For SDK:
    InstrumentXdsIIISdk m_inst;

    /**
     * jbInit runs before m_inst is assigned, so a widget setup exception is printed and leaves
     * m_inst unassigned; init dereferences m_inst and so needs it set.
     */
    public PnlConnectionInformation(InstrumentXdsIIISdk inst) {
        try {
            jbInit();
            m_inst = inst;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    //Initializes the connection information.
    public void init()
    {
        // Any connection type other than SERIAL or USB takes the TCP branch. Each branch
        // overwrites the transport, parameters, handle and protocol labels that jbInit set at
        // startup.
        if( m_inst.getConnectionType()== ConnectionType.SERIAL)
            setSerialConnectionInfo(m_inst.getCurrentPort(), m_inst.getCurrentBaudRate(), m_inst.getCurrentProtocol(),
                                m_inst.getPluginName());
        else if( m_inst.getConnectionType() == ConnectionType.USB)
            setUSBConnectionInfo( String.valueOf(m_inst.getCurrentDeviceID()), m_inst.getCurrentSN(),
                                  m_inst.getCurrentProtocol(), m_inst.getPluginName());
        else
            setTCPConnectionInfo(m_inst.getCurrentIPAddress(), m_inst.getCurrentTCPPort(),
                                  m_inst.getCurrentProtocol(), m_inst.getPluginName());

        // Status and button state come from the instrument's live connection flag rather than from
        // which branch ran.
        updateUIStatus(m_inst.isConnected());

    }

    //-------------------------------------------------------------------------
    //
    //    Function:   addObserverToTerminatorSubject
    //
    /**
     *
     * @param ob Observer
     */
    public void addObserverToTerminatorSubject(Observer ob)
    {
       // Registered observers are notified through updateObserver in onBtnConnect_actionPerformed
       // and onBtnReconnect_actionPerformed.
       m_TerminatorCboSubject.addObserver(ob);
    }




    private void setSerialConnectionInfo(String strPort, int iBaudRate, Protocol protocol,
                            String strPluginName)
    {
        m_lblTransportValue.setText(m_strings.getString("label.transportserial.text"));

        m_iBaudRate = iBaudRate;
        m_Protocol = protocol;
        m_strPort = strPort;

        MessageFormat formatter;

        // strPluginName must be non-null. An empty name selects the two-argument pattern, and a
        // non-empty one selects the three-argument pattern with the plugin as {2}. The baud rate
        // is passed as a string so MessageFormat inserts it without locale digit grouping; for
        // example 9600 stays "9600" instead of "9,600".
        if( strPluginName.length() > 0)
        {
            formatter = new MessageFormat(m_strings.getString("label.parameterplugin.text") );
            m_lblParametersValue.setText(formatter.format( new Object[]{strPort, Integer.toString(iBaudRate),
                                                             strPluginName }));
        }
        else
        {
           formatter = new MessageFormat(m_strings.getString("label.parameternoplugin.text") );
           m_lblParametersValue.setText(formatter.format( new Object[]{strPort, Integer.toString(iBaudRate)}));
        }

        // The handle and protocol labels are set the same way for all three transports.
        setCommonConnectionInfo(protocol);
    }

    private void setUSBConnectionInfo(String strDeviceID, String strSerialNumber, Protocol protocol,
                             String strPluginName)
    {
        m_lblTransportValue.setText(m_strings.getString("label.transportusb.text"));
        // The text starts with the device ID. The serial number is appended only when it is
        // non-null and non-empty, and the plugin only inside that branch. For example, ID "3" with
        // SN "A12" and no plugin gives "3 : A12", while ID "3" with an empty SN gives "3" even if
        // a plugin name is set.
        StringBuffer strbufParams = new StringBuffer(strDeviceID);
        if( strSerialNumber != null &&
            strSerialNumber.length()>0)
        {
           strbufParams.append(" : ");
           strbufParams.append(strSerialNumber);

           // Reached only when a serial number was appended; strPluginName must be non-null here.
           if( strPluginName.length()>0)
           {
               strbufParams.append(" ");
               strbufParams.append(m_strings.getString("label.parameters.plugin.text"));
               strbufParams.append(" : ");
               strbufParams.append(strPluginName);
           }
        }

        m_lblParametersValue.setText(strbufParams.toString());
        setCommonConnectionInfo(protocol);
    }

    private void setTCPConnectionInfo(String strIPAddress, int iTCPPort, Protocol protocol,
                             String strPluginName)
    {
        m_lblTransportValue.setText(m_strings.getString("label.transporttcp.text"));
        // The port is appended only when it is greater than zero, and the plugin only after a
        // port. For host "h", port 5000 and plugin "P" the text is "h : 5000 " followed by the
        // plugin caption, then " : P". With port 0 the result is just "h".
        StringBuffer strbufParams = new StringBuffer(strIPAddress);
        if( iTCPPort > 0)
        {
           strbufParams.append(" : ");
           strbufParams.append(String.valueOf(iTCPPort));

           if( strPluginName.length()>0)
           {
               strbufParams.append(" ");
               strbufParams.append(m_strings.getString("label.parameters.plugin.text"));
               strbufParams.append(" : ");
               strbufParams.append(strPluginName);
           }
        }

        m_lblParametersValue.setText(strbufParams.toString());
        setCommonConnectionInfo(protocol);
    }

    /**
     *
     * @param protocol Protocol
     */
    private void setCommonConnectionInfo(Protocol protocol) {

        // The handle is read from the instrument each time this runs and is not cached, so the
        // label reflects the moment init was called.
        String strHandle = Long.toString(m_inst.getConnectionHandle());
        m_lblConnectionHandleValue.setText(strHandle);

        // protocol must be non-null, because toString is called on it directly.
        m_lblProtocolValue.setText(protocol.toString());

    }

    private void jbInit() throws Exception {
        // Must come first, since every caption lookup below reads from this bundle.
        m_strings = new TCDSdkResourceBundle();
        // The texts set in this method are initial values that init replaces once the instrument
        // is known.
        m_lblProtocolValue.setText(m_strings.getString("label.protocolrci.text"));
        // Value labels get a 17-pixel preferred height and a very wide maximum so the grid can
        // stretch them across the column.
        m_lblProtocolValue.setMaximumSize(new Dimension(9999, 17));
        m_lblProtocolValue.setPreferredSize(new Dimension(100, 17));
        m_lblProtocolValue.setToolTipText(m_strings.getString("label.protocolrci.tooltip"));
        jLblStatus.setBackground(Color.lightGray);
        jLblStatus.setMaximumSize(new Dimension(9999, 17));
        jLblStatus.setPreferredSize(new Dimension(100, 17));
        jLblStatus.setText(m_strings.getString("label.status.text"));
        m_lblStatusValue.setBackground(Color.lightGray);
        m_lblStatusValue.setForeground(Color.red);
        m_lblStatusValue.setMaximumSize(new Dimension(9999, 17));
        m_lblStatusValue.setPreferredSize(new Dimension(100, 17));
        m_lblStatusValue.setText(m_strings.getString("label.status.value.disconnected.text"));
        m_lblTransportValue.setMaximumSize(new Dimension(9999, 17));
        m_lblTransportValue.setPreferredSize(new Dimension(100, 17));
        m_lblTransportValue.setText(m_strings.getString("label.transport.value.serial.text"));
        jLblProtocol.setMaximumSize(new Dimension(9999, 17));
        jLblProtocol.setPreferredSize(new Dimension(100, 17));
        jLblProtocol.setText(m_strings.getString("label.protocol.text"));
        jLblConnectionHandle.setMaximumSize(new Dimension(9999, 17));
        jLblConnectionHandle.setPreferredSize(new Dimension(100, 17));
        jLblConnectionHandle.setText(m_strings.getString("label.handle.text"));

        jLblTransport.setMaximumSize(new Dimension(999, 17));
        jLblTransport.setMinimumSize(new Dimension(50, 17));
        jLblTransport.setPreferredSize(new Dimension(100, 17));
        jLblTransport.setText(m_strings.getString("label.transport.text"));

        m_lblParametersValue.setMaximumSize(new Dimension(9999, 17));
        m_lblParametersValue.setPreferredSize(new Dimension(100, 17));
        m_lblParametersValue.setText("1");

        jLblParameters.setMaximumSize(new Dimension(9999, 17));
        jLblParameters.setPreferredSize(new Dimension(100, 17));
        jLblParameters.setToolTipText(m_strings.getString("label.parameters.tooltip"));
        jLblParameters.setText(m_strings.getString("label.parameters.text"));
        m_lblConnectionHandleValue.setMaximumSize(new Dimension(9999, 17));
        m_lblConnectionHandleValue.setPreferredSize(new Dimension(100, 17));
        m_lblConnectionHandleValue.setText(" 0");
        // The GridBagConstraints passed to the adds below are handed to the layout manager
        // installed at add time, so the layout must be set before them.
        setLayout(gridBagLayout1);


        m_btnConnect.setMaximumSize(new Dimension(999, 27));
        m_btnConnect.setMinimumSize(new Dimension(50, 27));
        // The mnemonic character comes from the bundle, so the shortcut follows the localized
        // strings.
        m_btnConnect.setMnemonic(m_strings.getChar("button.connect.shortcut"));
        m_btnConnect.setText(m_strings.getString("button.connect.text") );
        // Each button listener only forwards to a package-private handler method, which is where
        // the connection logic lives.
        m_btnConnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onBtnConnect_actionPerformed(e);
            }
        });

        m_btnDisconnect.setMaximumSize(new Dimension(999, 27));
        m_btnDisconnect.setMinimumSize(new Dimension(50, 27));
        m_btnDisconnect.setToolTipText(m_strings.getString("button.disconnect.tooltip"));
        m_btnDisconnect.setMnemonic(m_strings.getChar("button.disconnect.shortcut"));
        m_btnDisconnect.setText(m_strings.getString("button.disconnect.text"));
        m_btnDisconnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onBtnDisconnect_actionPerformed(e);
            }
        });
        jPnlButtons.setLayout(flowLayout1);

        m_btnReconnect.setMaximumSize(new Dimension(999, 27));
        m_btnReconnect.setMinimumSize(new Dimension(50, 27));
        m_btnReconnect.setText(m_strings.getString("button.reconnect.text"));
        m_btnReconnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onBtnReconnect_actionPerformed(e);
            }
        });
        jPnlButtons.setMinimumSize(new Dimension(100, 37));
        jPnlButtons.setPreferredSize(new Dimension(200, 37));
        this.setMinimumSize(new Dimension(200, 150));
        this.setPreferredSize(new Dimension(200, 150));

        // Column 0 holds captions and column 1 holds values. Rows 0 to 4 are transport, protocol,
        // parameters, handle and status, each with weightx 1.0 and BOTH fill.
        this.add(m_lblTransportValue, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jLblProtocol, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_lblProtocolValue, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jLblParameters, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_lblParametersValue, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        this.add(jLblConnectionHandle, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_lblConnectionHandleValue, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jLblStatus, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_lblStatusValue, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Row 5 holds the button panel, spanning both columns with horizontal fill only.
        this.add(jPnlButtons, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        jPnlButtons.add(m_btnConnect, null);
        jPnlButtons.add(m_btnReconnect, null);
        jPnlButtons.add(m_btnDisconnect, null);
        // This caption is added last but still lands at column 0, row 0, because the grid position
        // comes from its constraints and not from add order.
        this.add(jLblTransport, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                          ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));


    }

    //------------------------------------------------------------------------------------
    void onBtnConnect_actionPerformed(ActionEvent e)
    {
       // On success, observers are notified before the UI changes, so they run while the panel
       // still shows the old status.
       boolean bRtn = m_inst.connect();
       if( bRtn )
       {
          //Notify the observers of the new connection
          m_TerminatorCboSubject.updateObserver();
          System.out.println("Connected:");
       }
       else
       {
          System.out.println("DisConnected:");
       }

       // The status and buttons follow the connect result, whether it succeeded or failed.
       updateUIStatus(bRtn);
    }
    //------------------------------------------------------------------------------------
    void onBtnDisconnect_actionPerformed(ActionEvent e) {

        // Any result of disconnect is not used; the UI is always switched to disconnected, and
        // observers are not notified.
        m_inst.disconnect();
        updateUIStatus(false);
    }

    void onBtnReconnect_actionPerformed(ActionEvent e)
    {
       try{
       // A thrown InstrumentException is handled like a false result: the panel shows disconnected
       // and no observer is notified.
       boolean bRtn = m_inst.reconnectConnection();
       if( bRtn)
       {
           m_TerminatorCboSubject.updateObserver();
           System.out.println("Connected:");
       }
       else
       {
           System.out.println("DisConnected:");
       }
       updateUIStatus(bRtn);
       }
       catch (InstrumentException ie)
       {
           System.out.println("DisConnected:");
           updateUIStatus(false);
       }
    }
    //----------------------------------------------------------------------------
    //
    // updateUIStatus
    //
    //
    private void updateUIStatus(boolean bConnected)
    {
        // Connected shows the connected text in green, and anything else shows the disconnected
        // text in red. Button enablement is then updated from the same flag.
        if(bConnected)
        {
            m_lblStatusValue.setForeground(Color.green);
           m_lblStatusValue.setText( m_strings.getString("label.status.value.connected.text"));
        }
        else
        {
          m_lblStatusValue.setForeground(Color.red);
          m_lblStatusValue.setText( m_strings.getString("label.status.value.disconnected.text"));
        }

        updateUIButtons(bConnected);
    }

    /**
     * Connect and disconnect are always enabled opposite to each other. The reconnect button is
     * not changed here, so it keeps its enabled state in every status.
     */
    private void updateUIButtons(boolean bConnected)
    {
        //disable connect btn
        m_btnConnect.setEnabled(!bConnected);

        //enable disconnect btn
        m_btnDisconnect.setEnabled(bConnected);
    }


    /**
     * Although these field declarations come after the methods, Java runs all instance field
     * initializers before the constructor body, so they already exist when jbInit uses them.
     */
    JPanel jPnlButtons = new JPanel();
    JButton m_btnConnect = new JButton();
    JButton m_btnDisconnect = new JButton();
    JButton m_btnReconnect = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();
}

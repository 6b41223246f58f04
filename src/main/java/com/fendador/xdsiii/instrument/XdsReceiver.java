package com.fendador.xdsiii.instrument;

import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.InstrumentConnection;
import com.fendador.xdsiii.MessageReceivedEvent;

import java.util.GregorianCalendar;

/**
 * <p>A reusable class for synchronous message receiving</p>
 * <p>This class takes care of synchronous receiving of InstrumentConnection MessageReceived events.
 * It can be used to receive messages as follows:</p>
 *
 * <pre>
 * m_msgReceiver = new XdsReceiver(m_inst.getInstrumentConnection());
 * if (m_msgReceiver.waitForData(fTimeout) == true) {
 * iNumBytes = m_msgReceiver.getNumBytesReceived();
 * dataArray = m_msgReceiver.getDataReceived();
 * iStatusCode = m_msgReceiver.getStatusCode();
 * }
 * </pre>
 */
public class XdsReceiver {
    private InstrumentConnection m_instrumentConnection;
    private IMessageReceivedListener m_msgRecvdListener;
    private volatile boolean m_bIsMessageComplete;
    private byte[] m_DataArray;
    private int m_iNumBytesReceived;
    private int m_iStatusCode;

    /**
     * Constructor
     * @param connection Instrument connection
     */
    public XdsReceiver(InstrumentConnection connection) {
        m_instrumentConnection = connection;
    }

    /**
     * Obtains number of bytes received
     * @return Number of bytes received.
     */
    public int getNumBytesReceived() {
        return m_iNumBytesReceived;
    }

    /**
     * Obtains the data array received
     * @return The data array received (returns <code>null</code> if no message received)
     */
    public byte[] getDataReceived() {
        return m_DataArray;
    }

    /**
     * Obtains the Status Code received
     * @return Status Code (0x000 if no message received)
     */
    public int getStatusCode() {
        return m_iStatusCode;
    }

    /**
     * Waits for data to be received during a specific time period
     * @param dTimeoutMilliSecs Timeout interval in milliseconds
     * @return <code>true</code> if data is recieved before timointerval elapses, <code>false</code> otherwise
     */
    public boolean waitForData(double dTimeoutMilliSecs) {
        // Reset so that a completion from an earlier call cannot end this wait at once.
        m_bIsMessageComplete = false;
        m_msgRecvdListener = new IMessageReceivedListener() {
            public boolean onMessageReceived(MessageReceivedEvent msgRecvdEvent) {
                setReceivedData(msgRecvdEvent.getData(), msgRecvdEvent.getSubClass());
                return true;
            }

        };
        try {
            m_instrumentConnection.addMessageReceivedListener(m_msgRecvdListener, true);
        } catch (Exception ex) {
            // If registration fails, the wait still runs until the timeout.
            ex.printStackTrace();
        }
        // getTime() returns seconds, so the timeout is converted: 2500 ms gives an end time 2.5 s
        // after now.
        double dEndTime = getTime() + dTimeoutMilliSecs / 1000.0;
        try {
            while (!m_bIsMessageComplete && (getTime() <= dEndTime)) {
                Thread.sleep(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        m_instrumentConnection.removeMessageReceivedListener(m_msgRecvdListener);
        // Returns the flag rather than the loop's outcome, so a message that lands between the
        // loop ending and the listener removal still counts.
        return m_bIsMessageComplete;
    }

    /**
     * After receiving the message, this method sets the data and status code
     * @param DataArray	Data array
     * @param iStatusCode	Status Code
     */
    void setReceivedData(byte[] DataArray, int iStatusCode) {
        // DataArray must not be null.
        m_iNumBytesReceived = DataArray.length;
        m_iStatusCode = iStatusCode;
        m_DataArray = DataArray;
        // The flag is written last; as a volatile write it makes the data and status stored above
        // visible to the thread polling in waitForData, so it must stay after them.
        m_bIsMessageComplete = true;
    }

    /**
     * Gets current time in seconds based on GregorianCalendar function.
     */
    double getTime() {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        long lMilliSeconds = gregorianCalendar.getTime().getTime();
        return (lMilliSeconds / 1000.0);
    }
}

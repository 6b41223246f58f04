package com.fendador.swing;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

import com.fendador.util.Broadcaster;
import com.fendador.util.IListener;
import com.fendador.util.Utility;

/**
 * A JFrame that can be centred and asks its listeners before it closes.
 */
public class JFrameEx extends JFrame
{
    private Broadcaster m_closeBroadcaster = new Broadcaster();

    public JFrameEx()
    {
    }

    /**
     * Sizes the frame (at most the screen size) and centres it on the screen.
     */
    public void center(int width, int height)
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        width = Math.min(width, screenSize.width);
        height = Math.min(height, screenSize.height);
        setSize(width, height);
        setLocation((screenSize.width - width) / 2, (screenSize.height - height) / 2);
    }

    /**
     * Names every Component field after the field.
     */
    public void setComponentNames()
    {
        Utility.setComponentNames(this);
    }

    /**
     * Asks the listeners whether the frame may close.
     * @return false if any listener returned false
     */
    protected boolean onFrameClosing()
    {
        return m_closeBroadcaster.fireEvent(null);
    }

    /**
     * Adds a listener asked by onFrameClosing().
     */
    public void addListener(IListener listener)
    {
        m_closeBroadcaster.addListener(listener);
    }

    /**
     * Removes a listener added by addListener().
     */
    public void removeListener(IListener listener)
    {
        m_closeBroadcaster.removeListener(listener);
    }
}

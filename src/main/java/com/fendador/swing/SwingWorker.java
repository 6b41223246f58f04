package com.fendador.swing;

import javax.swing.SwingUtilities;

/**
 * The classic SwingWorker: construct() runs on a new thread, then
 * finished() runs on the event dispatch thread.
 */
public abstract class SwingWorker
{
    private Object m_value;
    private Thread m_thread;

    /**
     * Creates the worker thread; start() runs it.
     */
    public SwingWorker()
    {
        m_thread = new Thread(new Runnable()
        {
            public void run()
            {
                setValue(construct());
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        finished();
                    }
                });
            }
        });
    }

    /**
     * The work, done on the worker thread.
     * @return the value get() returns
     */
    public abstract Object construct();

    /**
     * Called on the event dispatch thread after construct() returns.
     */
    public void finished()
    {
    }

    /**
     * Waits for the worker thread to end.
     * @return the value construct() returned
     */
    public Object get()
    {
        try
        {
            m_thread.join();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        return getValue();
    }

    /**
     * @return the value construct() returned, without waiting
     */
    protected synchronized Object getValue()
    {
        return m_value;
    }

    private synchronized void setValue(Object value)
    {
        m_value = value;
    }

    /**
     * Starts the worker thread.
     */
    public void start()
    {
        m_thread.start();
    }

    /**
     * Interrupts the worker thread.
     */
    public void interrupt()
    {
        m_thread.interrupt();
    }
}

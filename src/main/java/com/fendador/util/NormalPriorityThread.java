package com.fendador.util;

/**
 * Used for creating threads of normal priority.
 */
abstract public class NormalPriorityThread extends Thread
{
    public NormalPriorityThread()
    {
        super();
        setPriority(Thread.NORM_PRIORITY);
    }
}

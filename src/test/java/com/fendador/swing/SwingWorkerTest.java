package com.fendador.swing;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class SwingWorkerTest
{
    @Test
    public void constructRunsOffTheEdtThenFinishedRunsOnTheEdtAndGetsTheValue() throws Exception
    {
        final StringBuffer log = new StringBuffer();
        final CountDownLatch done = new CountDownLatch(1);

        new SwingWorker()
        {
            public Object construct()
            {
                log.append("construct edt=" + SwingUtilities.isEventDispatchThread());
                return "Ok";
            }

            public void finished()
            {
                log.append(", finished edt=" + SwingUtilities.isEventDispatchThread() + " get=" + get());
                done.countDown();
            }
        }.start();

        done.await(10, TimeUnit.SECONDS);
        assertEquals("construct edt=false, finished edt=true get=Ok", log.toString());
    }
}

package com.fendador.xdsiii.instrument.dtp70;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an input stream to an output stream.
 *
 * Can be used synchronously or asynchronously.
 */
public class StreamPiper
	implements Runnable
{
	private static ThreadGroup streamThreads = new ThreadGroup("StreamPiper group");
	private Thread runner;
	InputStream[] in;
	OutputStream[] out;
	Throwable thrownException = null;
	boolean stop = false;
	boolean doCloseIn = false;
	boolean doCloseOut = false;

/**
 * Starts moving data <CODE>from</CODE> an input stream <CODE>to</CODE> an output stream.
 *
 * @param copyIn	The source of the data to be copied.
 * @param copyOut	The destination of the copied data.
 * @param start		Whether or not to commence the operation immediately on another thread.
 * @param closeIn	If true, will close <CODE>copyIn</CODE> once all data is copied from it.
 * @param closeOut	If true, will close <CODE>copyOut</CODE> once all data is copied to it.
 */
	public StreamPiper(InputStream copyIn, OutputStream copyOut, boolean start,
		boolean closeIn, boolean closeOut)
	{	this(copyIn, new OutputStream[]{copyOut}, start, closeIn, closeOut);	}

/**
 * Starts moving data <CODE>from</CODE> an input stream <CODE>to</CODE> several output streams,
 * sequentially.
 *
 * @param copyIn	The source of the data to be copied.
 * @param copyOut	The destinations of the copied data.
 * @param start		Whether or not to commence the operation immediately on another thread.
 * @param closeIn	If true, will close <CODE>copyIn</CODE> once all data is copied from it.
 * @param closeOut	If true, will close <CODE>copyOut</CODE> once all data is copied to it.
 */
	public StreamPiper(InputStream copyIn, OutputStream[] copyOut, boolean start,
		boolean closeIn, boolean closeOut)
	{	this(new InputStream[]{copyIn}, copyOut, start, closeIn, closeOut);	}

/**
 * Starts moving data <CODE>from</CODE> several input streams <CODE>to</CODE> several output
 * streams, sequentially.
 *
 * @param copyIn	The sources of the data to be copied. Each will be concatenated together.
 * @param copyOut	The destinations of the copied data. Each will receive the entire concatenated
 *  				set of data.
 * @param start		Whether or not to commence the operation immediately on another thread.
 * @param closeIn	If true, will close each <CODE>copyIn</CODE> once all data is copied
 *  				from them.
 * @param closeOut	If true, will close each <CODE>copyOut</CODE> once all data is copied
 *  				to them.
 */
	public StreamPiper(InputStream[] copyIn, OutputStream[] copyOut, boolean start,
		boolean closeIn, boolean closeOut)
	{
		in = copyIn;
		out = copyOut;
		doCloseIn = closeIn;
		doCloseOut = closeOut;
		if (start)
			start();
	}

/**
 * Fetches the thread being used to perform the stream copying. This is only set after
 * {@link #start()} begins the operation.
 * @return The copying thread, or null if none was started.
 */
	public Thread getThread()
	{   return runner;            }
/**
 * Asks the copying to stop before the next block is written. This method returns immediately.
 */
	public void stop()
	{   stop = true;        }

/**
 * Gives the exception recorded during copying, if any.
 */
	public Throwable getThrownException()
	{  return thrownException;   }

/**
 * Starts the copying operation on a new thread.
 */
	public void start()
	{
		runner = new Thread(streamThreads, this,
			"StreamPiper: " + System.currentTimeMillis());
		runner.start();
	}


	public void run()
	{
		final int blen = 10240;
		byte[] buf = new byte[blen];
		int c = blen;
		int instream;

		if ((in == null) || (in.length == 0) || (out == null) || (out.length == 0))
			return;

		try
		{
			for (instream = 0; instream < in.length; instream++)
			{
				c = in[instream].read(buf, 0, blen);
				while (thrownException == null && !stop && c != -1)
				{
					for (int i = 0; i < out.length; i++)
					{
						try
						{	out[i].write(buf, 0, c);	}
						catch (IOException ie)
						{   thrownException = ie;   }
					}
					c = in[instream].read(buf, 0, blen);
				}
			}
		}
		catch (IOException ie)
		{   thrownException = ie;   }

		if (thrownException == null)
		{
			if (doCloseIn)
			{
				try
				{
					for (instream = 0; instream < in.length; instream++)
						in[instream].close();
				}
				catch (IOException ie)
				{   thrownException = ie;   }
			}
			for (int i = 0; i < out.length; i++)
			{
				try
				{   out[i].flush();	}
				catch (IOException ie)
				{   thrownException = ie;   }
				if (doCloseOut)
				{
					try
					{   out[i].close();	}
					catch (IOException ie)
					{   thrownException = ie;   }
				}
			}
		}
	}
}

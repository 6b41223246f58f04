package com.fendador.application.toolcrib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class to pipe input streams to output streams, either in the calling
 * thread via <code>run()</code> or in a background thread via
 * <code>start()</code>.
 */
public class StreamPiper 
	implements Runnable
{

	/**
	 * Constructor from InputStream to OutputStream
	 * @param in stream which characters will come from
	 * @param out stream which characters will go to
	 * @param bStart <code>true</code> to start automatically,
	 *               <code>false</code> to wait
	 * @param bCloseIn <code>true</code> to close in, <code>false</code> to
	 *                 let the creator close it.
	 * @param bCloseOut <code>true</code> to close out, <code>false</code> to
	 *                 let the creator close it. <br>
	 *                 <b>Note</b> that no flush() is needed before the close. 
	 */
	public StreamPiper(InputStream in,
					   OutputStream out,
					   boolean bStart,
					   boolean bCloseIn,
					   boolean bCloseOut)
	{
	    this(new InputStream[]{in}, new OutputStream[]{out}, bStart, bCloseIn, bCloseOut);
	}

	/**
	 * Constructor from InputStream to OutputStream[]
	 * @param in stream which characters will come from
	 * @param out streams which characters will go to
	 * @param bStart <code>true</code> to start automatically,
	 *               <code>false</code> to wait
	 * @param bCloseIn <code>true</code> to close in, <code>false</code> to
	 *                 let the creator close it.
	 * @param bCloseOut <code>true</code> to close out, <code>false</code> to
	 *                 let the creator close it.<br>
	 * <b>Note</b> that no flush() is needed before the close. 
	 */
	public StreamPiper(InputStream in,
					   OutputStream[] out,
					   boolean bStart,
					   boolean bCloseIn,
					   boolean bCloseOut)
	{
	    this(new InputStream[]{in}, out, bStart, bCloseIn, bCloseOut);
	}
	
	/**
	 * Constructor from InputStream[] to OutputStream[]
	 * @param in streams which characters will come from
	 * @param out streams which characters will go to
	 * @param bStart <code>true</code> to start automatically,
	 *               <code>false</code> to wait
	 * @param bCloseIn <code>true</code> to close in, <code>false</code> to
	 *                 let the creator close it.
	 * @param bCloseOut <code>true</code> to close out, <code>false</code> to
	 *                 let the creator close it.<br>
	 * <b>Note</b> that no flush() is needed before the close. 
	 */
	public StreamPiper(InputStream[] in,
					   OutputStream[] out,
					   boolean bStart,
					   boolean bCloseIn,
					   boolean bCloseOut)
	{
	    this.in = in;
	    this.out = out;
	    doCloseIn = bCloseIn;
	    doCloseOut = bCloseOut;

	    if (bStart) {
			start();
		}
	}
	
	/**
	 * Returns the thread used to run this copier, if it was started
	 * @return the thread
	 */
	public Thread getThread() {
		return runner;
	}

	/**
	 * Stops this copier
	 */
	public void stop() {
		stop = true;
	}
	
	/**
	 * Returns an exception if it was thrown. Returns <code>null</code> if
	 * no exception was thrown. Note that a <code>null</code> may also mean
	 * that an active Thread is running
	 * @return the exception
	 */
	public Throwable getThrownException() {
		return thrownException;
	}
	
	/**
	 * Starts this copier in a new thread
	 */
	public void start() {
		runner = new Thread(streamThreads, this,
				"StreamPiper: " + System.currentTimeMillis()); 
		runner.start();
	}

	/**
	 * Copies all input streams to all output streams, then flushes and
	 * optionally closes them
	 * {@inheritDoc}
	 */
	public void run()
	{
		final int blen = 10240;
		final byte[] buf = new byte[blen];
		if (in == null || in.length == 0)
			return;
		if (out == null || out.length == 0)
			return;
		
		try {
			for (final InputStream element : in) {
				int c;
				for (c = element.read(buf, 0, blen);
					   thrownException == null &&
					   !stop &&
					   c != -1;  
					   c = element.read(buf, 0, blen))
				{
					for (int i = 0; i < out.length; ++i) {
						try {
							out[i].write(buf, 0, c);
						} catch (final IOException ie) {
							thrownException = ie;
						}
					}
				}
			}
		} catch (final IOException ie) {
			thrownException = ie;
		}
		
		if (thrownException == null) {
			if (doCloseIn) {
				try {
					for (final InputStream element : in) {
						element.close();
					}
				} catch (final IOException ie) {
					thrownException = ie;
				}
			}
			for (int i = 0; i < out.length; ++i) {
				try {
					out[i].flush();
				} catch (final IOException ie) {
					thrownException = ie;
				}
				if (doCloseOut) {
					try {
						out[i].close();
					} catch (final IOException ie) {
						thrownException = ie;
					}
				}
			}
		}
	}
	
	private Thread runner;
	InputStream[] in;
	OutputStream[] out;
	Throwable thrownException = null;
	boolean stop = false;
	boolean doCloseIn = false;
	boolean doCloseOut = false;

	private static ThreadGroup streamThreads
		= new ThreadGroup("StreamPiper group");
}

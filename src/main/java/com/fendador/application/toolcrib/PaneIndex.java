package com.fendador.application.toolcrib;

public class PaneIndex
	{
	// These can be any integer as long as they are different.
	public static final PaneIndex SETUP_PANE = new PaneIndex(0);
	public static final PaneIndex TERM_PANE = new PaneIndex(1);
	public static final PaneIndex XKEY_PANE = new PaneIndex(2);
	public static final PaneIndex NO_PANE = new PaneIndex(3);	// No node in tree selected
	
	private int m_iPaneIndex = 4;	// Invalid value
	
	public PaneIndex(int index)
		{
		m_iPaneIndex = index;
		}
		
	/**
	 * Convert to an <code>int</code>.
	 * @return - The <code>PaneIndex</code> as an <code>int</code>
	 */
	public int toInt()
		{
		return(m_iPaneIndex);
		}
	}

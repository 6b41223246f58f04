/*
 * A FormatNode subtype that only supplies a fixed grid name string.
 */
package com.fendador.application.toolcrib.tcd.dtp70;

public class GridNode extends FormatNode
{
	public GridNode(Object userObject)
	{
		// Every instance passes the same name; only the user object varies.
		super("tdleditor.nodenames.grid", userObject);
	}

}

package com.fendador.application.toolcrib.tcd.dtp70;

/**
 * Nodes for an alignment mark tree.
 */
public class AlignmentMarkNode extends FormatNode
{
	public AlignmentMarkNode(Object userObject)
	{
		super("tdleditor.nodenames.alignmentmark", userObject);
	}

}

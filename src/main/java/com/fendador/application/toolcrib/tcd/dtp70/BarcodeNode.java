package com.fendador.application.toolcrib.tcd.dtp70;

/**
 * A tree node representing a barcode
 */
public class BarcodeNode extends FormatNode
{
	public BarcodeNode(Object userObject)
	{
		super("tdleditor.nodenames.barcode", userObject);
	}
	
}

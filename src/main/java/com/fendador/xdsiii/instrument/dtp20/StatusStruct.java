package com.fendador.xdsiii.instrument.dtp20;

public class StatusStruct {
	public byte cmd;           /* send bytes in multiple write */
	public byte page;          /* 64K pages of the loadable data flash */
	public byte vm;            /* VERIFY, MODIFY, and EPROM loader */
	public byte ret;           /* Return status */
	public short cksum;        /* checksum, set on VERIFY */
	public int bytes;	   /* number of bytes to send per trip */
}

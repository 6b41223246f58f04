package com.fendador.xdsiii.instrument.motorola68032;

/**
 * Contents of an XRC calibration reference file as read by XRCReader:
 * the serial number of the calibration plaque and its 33 white
 * reflectances (390 nm to 710 nm in 10 nm steps).
 */
public class XRCData
{
	public String	strCalSN;
	public float[]	fCalPlackRefls = new float[33];

	public XRCData(){}
}

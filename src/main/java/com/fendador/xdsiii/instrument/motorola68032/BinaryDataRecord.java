/*
 * Builds a record whose packet is the 4-byte big-endian address followed by copies of the first
 * iLength data bytes.
 */
package com.fendador.xdsiii.instrument.motorola68032;


//===========================================================================
public class BinaryDataRecord
{
  public int m_iAddress = 0;
  public byte[] m_byaPacket;
  public byte[] m_byaAddress = new byte[4];
  public byte[] m_byaData;
  public int m_iCodeType;
  

//---------------------------------------------------------------------------
public BinaryDataRecord( int iAddress, byte[] byaData, int iLength, int iCodeType )
{
  // 4 bytes are used to hold the address and the remaining bytes for
  // the actual body.
  m_byaData = new byte[iLength];
  // The packet is the data length plus 4 address bytes, so an iLength of 16 gives a 20-byte
  // packet.
  m_byaPacket  = new byte[m_byaData.length + m_byaAddress.length];
  m_iCodeType = iCodeType;
  m_iAddress = iAddress;
  
  // The most significant byte goes first: address 0x00012345 becomes 00 01 23 45.
  m_byaAddress[0] = (byte) (iAddress >> 24);
  m_byaAddress[1] = (byte) (iAddress >> 16);
  m_byaAddress[2] = (byte) (iAddress >>  8);
  m_byaAddress[3] = (byte)  iAddress;


  m_byaPacket[0] = m_byaAddress[0];
  m_byaPacket[1] = m_byaAddress[1];
  m_byaPacket[2] = m_byaAddress[2];
  m_byaPacket[3] = m_byaAddress[3];

  // byaData needs at least iLength bytes or this throws. An iLength of 0 leaves a packet holding
  // only the address.
  for( int Ndx = 0; Ndx < iLength; Ndx++)
  {
    m_byaData[Ndx] = byaData[Ndx];
    m_byaPacket[Ndx+4] =  byaData[Ndx];
  }

}

}

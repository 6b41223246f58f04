package com.fendador.xdsiii.instrument;

public class HexRecord16 {
    /**
     * Constructor
     */
    HexRecord16() {
        clear();
    }

    public HexRecord16(String strRecord) throws HexRecordException {
        this();
        fromString(strRecord);
    }

    /**
     * Reset to a default state, no legal values
     */
    void clear() {
        m_iRecordLength = 0;
        m_iLoadAddress = -1;
        m_iRecordType = -1;
        m_iChecksum = -1;
        m_strData = "";
    }

    void fromString(String strDataRecord) throws HexRecordException {
        // Verify that we have been given a non-null string
        if (strDataRecord == null)
            throw new HexRecordException ("Record was null", null);

        clear();

        // A data record must be at least 9 characters in length,
        // with the first being ':'.

        if (strDataRecord.charAt(0) != ':')
            throw new HexRecordException ("Record didn't begin with ':'",
                                          strDataRecord);

        // 9-length minimum
        //  => ':' + #Data + Addrx4 + Type
        //  => '1' + '2' + '4' + '2'
        //  => 9

        int totalLen = strDataRecord.length ();
        if (totalLen < 9)
            throw new HexRecordException ("Records are minimum 9 chars in length",
                strDataRecord);

        // The next two characters are the length of the data string
        StringBuffer strBufData = new StringBuffer (6);

        // Start off verifying the total line length before parsing fields out
        strBufData.append (strDataRecord.charAt(1));
        strBufData.append (strDataRecord.charAt(2));
        m_iRecordLength = Integer.parseInt( strBufData.toString (), 16);

        // Line length is the total datalen + 9 header + 2 checksum
        int neededLength = (m_iRecordLength * 2) + 9 + 2;
        if (totalLen != neededLength) {
            if( (totalLen + 2) == neededLength )
                throw new HexRecordException( "Checksum required at end of record", strDataRecord );
            else
                throw new HexRecordException( "Total string length needed to be [" + neededLength + "] but was ["+totalLen+"]", strDataRecord);
        }

        // Get the data
        int iChecksumNdx = totalLen - 2;
        m_strData = strDataRecord.substring(9, iChecksumNdx);

        // The next 4 bytes are the Load address
        strBufData.delete (0, strBufData.length ());
        strBufData.append (strDataRecord.charAt(3));
        strBufData.append (strDataRecord.charAt(4));
        strBufData.append (strDataRecord.charAt(5));
        strBufData.append (strDataRecord.charAt(6));
        m_iLoadAddress = Integer.parseInt (strBufData.toString (), 16);

        // The next byte is the record type
        strBufData.delete (0, strBufData.length ());
        strBufData.append (strDataRecord.charAt(7));
        strBufData.append (strDataRecord.charAt(8));
        m_iRecordType = Integer.parseInt (strBufData.toString (), 16);

        // The final two bytes are the record checksum
        strBufData.delete (0, strBufData.length ());
        strBufData.append (strDataRecord.charAt(iChecksumNdx));
        strBufData.append (strDataRecord.charAt(iChecksumNdx + 1));
        m_iChecksum = Integer.parseInt (strBufData.toString (), 16);

        // Verify the checksum
        int calcd = calculateMyChecksum (m_iRecordLength, strDataRecord);
        if (calcd != m_iChecksum)
        {
            throw new HexRecordException ("Checksum ["+m_iChecksum+"] didn't match data", strDataRecord);
        }
    }

    /**
     * Calculates the two's complement checksum of the record's bytes.
     */
    int calculateMyChecksum (int recordLength, String strLine) throws HexRecordException {

        StringBuffer strBufHexLinePair = new StringBuffer(3);
        int iHexLinePair = 0;
        int iChecksum = 0;

        /*
         read two characters at a time from the hex line and convert them to a byte.
         The summed bytes are the record length, the two load offset bytes,
         the record type and the data bytes: reclen + 4 bytes in total.
         */
        int iSumLoops = recordLength + 4;
        for (int Ndx = 1; Ndx <= iSumLoops; Ndx++)
        {
            strBufHexLinePair.delete (0, strBufHexLinePair.length ());
            strBufHexLinePair.append (strLine.charAt((Ndx*2) - 1));
            strBufHexLinePair.append (strLine.charAt(Ndx*2));

            try {
                iHexLinePair = Integer.parseInt (strBufHexLinePair.toString (), 16);
                iChecksum += iHexLinePair;
            } catch (NumberFormatException e) {
                throw new HexRecordException ("Couldn't parse hex value of pair [" +
                    strBufHexLinePair.toString () + "]", strLine);
            }

        }

        iChecksum = (~iChecksum + 1) & 0x000000FF;

        return iChecksum;
    }

    /**
     * Is this the EOF record ?
     * @return <code>true</code> if it is, <code>false</code> otherwise.
     */
    public boolean isEOF () {
        if ((m_iRecordLength == 0) && (m_iRecordType == 0x01))
            return true;

        return false;
    }

    /**
     * Is this an extended address record
     * @return <code>true</code> if it is, <code>false</code> otherwise.
     */
    public boolean isExtendedAddress () {
        return (m_iRecordType == 0x02);
    }

    /**
     * Is this a Data record ?
     * @return <code>true</code> if it is, <code>false</code> otherwise.
     */
    public boolean isData () {
        return (m_iRecordType == 0x00);
    }

    /**
     * Returns length of data strig in this record.
     * @return Length of data string for this record
     */
    public int getRecordLength () {
        return m_iRecordLength;
    }

    /**
     * Load offset of this record.  Returned value applies only to Data records
     * (and basically just to addresses 0x00 - 0xffff)
     * @return Load offset for this record.
     */
    public int getLoadAddress () {
        return m_iLoadAddress;
    }

    /**
     * Gets the hex digits stored in this record.  <br>
     * Will return <code>null</code> if called on EOF record.
     * @return String of hex digits or null
     */
    public String getData () {
        return isEOF() ? null : m_strData;
    }

    /**
     * Gets the SBA (Segment Base Address)
     * @return SBA as an integer
     * @throws HexRecordDataException If not an Extended address record
     */
    public int getSBA () throws HexRecordDataException {
         if (isExtendedAddress() == false)
            throw new HexRecordDataException ("Cannot interpret data as a segment base address for this record type", this);

        int iSBA = Integer.parseInt (getData (), 16);
        // The value is stored as segment address, so multiply it
        // by 16 to get the real SBA
        iSBA = iSBA * 16;

        return iSBA;
    }

    /**
     * Returns the actual data in the Data string as an array of bytes
     * @return Byte array version of the data in this record
     * @throws HexRecordDataException If this is the EOF record, the data string has an odd
     * number of characters or its size doesn't match the record length
     */
    public byte[] getDataBytes () throws HexRecordDataException {
        if (isEOF())
            throw new HexRecordDataException ("EOF record (type=" + m_iRecordType+")", this);

        String stringData = getData ();
        int stringSize = stringData.length ();

        // Verify the size of the data string is even
        if ((1.0 * stringSize / 2.0) != (stringSize / 2))
            throw new HexRecordDataException ("Data string had an odd number of characters", this);

        byte[] bytes = new byte [stringSize / 2];

        // Verify the number of bytes we will record matches the record length

        if (bytes.length != getRecordLength ())
            throw new HexRecordDataException ("Calculated byte array size [" + 
                bytes.length + "] doesn't match declared record size [" +
                getRecordLength () + "]", this);

        StringBuffer pair = new StringBuffer ();
        for (int i = 0; i < bytes.length; i++) {
            pair.delete (0, 2); // clear out the previous pair
            pair.append (stringData.charAt ((i * 2)));
            pair.append (stringData.charAt ((i * 2) + 1));

            bytes[i] = (byte) Integer.parseInt (pair.toString (), 16);
        }

        return bytes;

    }

    /*
     Data member definitions
     */
    int         m_iRecordLength;// Length of data portion
    int         m_iLoadAddress; // Load address of record
    int         m_iRecordType;  // Type of record
    int         m_iChecksum;    // Record checksum
    String      m_strData;      // Data for record, if any

} // HexRecord16

package com.fendador.xdsiii.instrument.dtp94;

import java.util.StringTokenizer;

public class MeasurementDtp94
{

    /**
     * Construct a DTP94 measurement from a data string returned from
     * the instrument.
     *
     * @param data the data returned from the instrument
     *
     * @exception MeasurementParseException if input data could not be
     * parsed correctly
     */
    public MeasurementDtp94(String data)
        throws MeasurementParseException
    {
        if (data == null) {
            throw new IllegalArgumentException("data was null");
        }

        // exceptions carry the untrimmed input
        String raw = data;
        data = data.trim();

        if ("".equals(data)) {
            throw new MeasurementParseException("data was empty", raw);
        }

        char[] expect = null;
        switch (data.charAt(0)) {
        case 'X':
            expect = XYZ_EXPECT;
            break;
        case 'Y':
            expect = Yxy_EXPECT;
            break;
        default:
            throw new MeasurementParseException("Unrecognized identifier: " + data.charAt(0), raw);
        }

        m_fieldValues = new String[3];
        String[] names = new String[3];
        int index = 0;
        try {
            for (int i = 0; i < 3; i++) {
                String token = data.substring(index, index + 11);
                StringTokenizer toke = new StringTokenizer(token);
                names[i] = toke.nextToken();
                if (names[i].charAt(0) != expect[i]) {
                    throw new MeasurementParseException("Unexpected field id: " + names[i], raw);
                }
                m_fieldValues[i] = toke.nextToken();
                if (toke.hasMoreTokens()) {
                    throw new MeasurementParseException("Field formatted badly", raw);
                }
                index += 11;
                if (i < 2) {
                    while ((index < data.length()) && (data.charAt(index) != expect[i + 1])) {
                        index++;
                    }
                }
            }
        } catch (Exception x) {
            throw new MeasurementParseException("Measurement results unparseable", raw);
        }
    }

    /**
     * Construct a measurement directly from its three field values
     */
    public MeasurementDtp94(String v1, String v2, String v3)
    {
        if (v1 == null) {
            throw new IllegalArgumentException("val1 was null");
        }
        if (v2 == null) {
            throw new IllegalArgumentException("val2 was null");
        }
        if (v3 == null) {
            throw new IllegalArgumentException("val3 was null");
        }
        m_fieldValues = new String[] { v1, v2, v3 };
    }

    /**
     * Index starts at 0
     *
     * @param index the index of which value to return.  Index starts at 0 (X is index 0)
     */
    public String getValue(int index)
    {
        return m_fieldValues[index];
    }

    public static final char[] Yxy_EXPECT = { 'Y', 'x', 'y' };
    public static final char[] XYZ_EXPECT = { 'X', 'Y', 'Z' };

    String[] m_fieldValues;
}

package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.xdsiii.instrument.dtp70.TDLAccessException;
import com.fendador.xdsiii.instrument.dtp70.TDLAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Allows for building prototype components in the absence of the DTP-70.
 */
public class ProtoTDLAdapter extends TDLAdapter {
    Map txMap = new HashMap();

	// Types of things we might need
	public static final Integer NEEDS_STRING = new Integer(0);
	public static final Integer NEEDS_INT = new Integer(1);
	public static final Integer NEEDS_DOUBLE = new Integer(2);
	public static final Integer NEEDS_RECTANGLE = new Integer(3);

	// values for various things
	public static final String INT_VALUE = "01";
	public static final String STRING_VALUE = "GRID-52";
	public static final String DOUBLE_VALUE = "344.04";
	public static final String RECT_VALUE = "123.45123.45123.45123.45";
	public static final String VOID_VALUE = "void";

	public ProtoTDLAdapter() {
		super(null);

		// String values
		txMap.put(CMD_PREAMBLE_DESC, NEEDS_STRING);
		txMap.put(CMD_PREAMBLE_PRINT_COND, NEEDS_STRING);
		txMap.put(CMD_PREAMBLE_MANUFACTURER, NEEDS_STRING);
		txMap.put(CMD_GRID_IDENTIFIER, NEEDS_STRING);
		txMap.put(CMD_PATCH_LABEL, NEEDS_STRING);
		txMap.put(CMD_FIELD_IDENTIFIER, NEEDS_STRING);
		txMap.put(CMD_MEASUREMENT_COMMAND, NEEDS_STRING);
		txMap.put(CMD_MEASUREMENT_QUERY, NEEDS_STRING);

		// Integer values
		txMap.put(CMD_PREAMBLE_SAMPLE_BACKING, NEEDS_INT);
		txMap.put(CMD_PREAMBLE_UV_FILTER, NEEDS_INT);
		txMap.put(CMD_NUMBER_SHEETS, NEEDS_INT);
		txMap.put(CMD_NUMBER_GRIDS, NEEDS_INT);
		txMap.put(CMD_GRID_ROWS, NEEDS_INT);
		txMap.put(CMD_GRID_COLUMNS, NEEDS_INT);
		txMap.put(CMD_NUMBER_ALIGNMENTMARKS, NEEDS_INT);
		txMap.put(CMD_ALIGNMENT_MARK_STYLE, NEEDS_INT);
		txMap.put(CMD_NUMBER_BARCODES, NEEDS_INT);
		txMap.put(CMD_FIELD_COUNT, NEEDS_INT);
		txMap.put(CMD_NUMBER_MEASUREMENTS, NEEDS_INT);
		txMap.put(CMD_UNITS, NEEDS_INT);

		// double-precision floats
		txMap.put(CMD_SHEET_WIDTH, NEEDS_DOUBLE);
		txMap.put(CMD_SHEET_HEIGHT, NEEDS_DOUBLE);
		txMap.put(CMD_GRID_TOP, NEEDS_DOUBLE);
		txMap.put(CMD_GRID_LEFT, NEEDS_DOUBLE);
		txMap.put(CMD_PATCH_HEIGHT, NEEDS_DOUBLE);
		txMap.put(CMD_PATCH_WIDTH, NEEDS_DOUBLE);
		txMap.put(CMD_PATCH_GAP, NEEDS_DOUBLE);
		txMap.put(CMD_PATCH_ROW_SEPARATOR, NEEDS_DOUBLE);

		// rectangles
		txMap.put(CMD_BARCODE_RECTANGLE, NEEDS_RECTANGLE);
		txMap.put(CMD_ALIGNMENT_MARK_RECTANGLE, NEEDS_RECTANGLE);
		txMap.put(CMD_SHEET_RECTANGLE, NEEDS_RECTANGLE);
	} // end - ProtoTDLAdapter()
	
	/** retrieves the measurement command for the specified recall id
	 * @param id the id of the type of recall that you want to query for
	 * @return the name of the measurement command 
	 * @exception TDLAccessException thrown if the access fails
	 */
	public String getMeasurementCommand(int id) throws TDLAccessException {
		return "AlignOnMark Howdy";
	}

	public String measurementCommandQuery()
		throws TDLAccessException {
		URL fred = getClass().getResource("proto-descriptor.xml");
		
		StringBuffer result = null;
		
		try {
			BufferedReader bread = new BufferedReader(new InputStreamReader(
				fred.openStream()));
			String line = bread.readLine();
			result = new StringBuffer();
			while(line != null) {
				result.append(line);
				result.append("\n");
				line = bread.readLine();
			}
		} catch(IOException ex) {
			return "";
		}
		
		return result.toString();
	}

	/** retrieves the number of measurement commands
	 * @return the number of measurement commands
	 * @exception TDLAccessException thrown if the access fails
	 */
	public int getNumMeasurementCommands() throws TDLAccessException {
		return 1;
	}

	public String sendTX(String cmd) {
		if (cmd == null) {
			System.err.println("null command in ProtoTDLAdapter.sendTX");
			return VOID_VALUE;
		}
		
		int category;
		int length = cmd.length();
		
		if (txMap.get(cmd.substring(length -2)) == null) {
			category = -1;
		} else {
			category = ((Integer) txMap.get(cmd.substring(length -2))).
				intValue();
		}
		
		switch(category) {
			case 0 : // NEEDS_STRING
				return STRING_VALUE;
			case 1 : // NEEDS_INT
				return INT_VALUE;
			case 2 : // NEEDS_DOUBLE
				return DOUBLE_VALUE;
			case 3 : // NEEDS_RECTANGLE
				return RECT_VALUE;
			default :
				return VOID_VALUE;
		}
	}
	

} // end - ProtoTDLAdapter

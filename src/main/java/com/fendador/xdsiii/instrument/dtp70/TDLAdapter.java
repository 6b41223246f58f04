/*
 * Wraps a device command set in typed getters and setters. Each call builds a string from
 * formatted arguments and a two-letter mnemonic, sends it through sendTX, and where a value comes
 * back, parses the reply with TXFormatter. The argument order is fixed: the value to set comes
 * first, then the innermost index (grid, barcode, mark, field, patch column), then the outer ones,
 * ending with the sheet index and then the mnemonic. sendTX appends the TX suffix, passes the
 * string to the shared instrument m_inst with a timeout, and wraps any failure in
 * TDLAccessException. m_inst also supplies the separator used when rectangle replies are parsed.
 */
package com.fendador.xdsiii.instrument.dtp70;

import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;

import java.awt.geom.Rectangle2D;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TDLAdapter {

	// Communications commands.
	public static String CMD_TDL_EXTENSION				= "TX";	

	/**
	 * The preamble mnemonics are read by sending the mnemonic alone and written by putting the
	 * value in front of it; none of them takes an index.
	 */
	public static String CMD_PREAMBLE_DESC 				= "HD";
	public static String CMD_PREAMBLE_PRINT_COND 			= "HC";
	public static String CMD_PREAMBLE_SAMPLE_BACKING 		= "HB";
	public static String CMD_PREAMBLE_UV_FILTER			= "HF";
	public static String CMD_PREAMBLE_MANUFACTURER 		= "HM";
	public static String CMD_UNITS 						= "HU";

	/**
	 * SN, SH and SW are sent with no sheet index, while SR, SA, SD and SM are preceded by one or
	 * two formatted sheet indexes.
	 */
	public static String CMD_NUMBER_SHEETS				= "SN";
	public static String CMD_SHEET_HEIGHT					= "SH";
	public static String CMD_SHEET_WIDTH 					= "SW";
	public static String CMD_SHEET_RECTANGLE				= "SR";
	public static String CMD_SHEET_ADD 					= "SA";
	public static String CMD_SHEET_DELETE					= "SD";
	public static String CMD_SHEET_MOVE					= "SM";
	
	/**
	 * Grid commands are addressed by grid index followed by sheet index, in that order in the
	 * command string.
	 */
	public static String CMD_NUMBER_GRIDS 				= "GN";
	public static String CMD_GRID_IDENTIFIER				= "GI";
	public static String CMD_GRID_ADD 	 				= "GA";	
	public static String CMD_GRID_DELETE 				= "GD";	
	public static String CMD_GRID_TOP     				= "GT";
	public static String CMD_GRID_LEFT					= "GL";						
	public static String CMD_GRID_ROWS 					= "GR";
	public static String CMD_GRID_COLUMNS 				= "GC";
	/**
	 * Patch commands use the same grid and sheet addressing; PL also puts the column and row in
	 * front of the grid index.
	 */
	public static String CMD_PATCH_HEIGHT 				= "PH";
	public static String CMD_PATCH_WIDTH 					= "PW";
	public static String CMD_PATCH_ROW_SEPARATOR 			= "PS";
	public static String CMD_PATCH_GAP 					= "PG";
	public static String CMD_PATCH_LABEL 					= "PL";
	
	/**
	 * Barcode commands put the barcode index before the sheet index.
	 */
	public static String CMD_NUMBER_BARCODES 				= "BN";
	public static String CMD_BARCODE_RECTANGLE			= "BR";
	public static String CMD_BARCODE_ADD 					= "BA";	
	public static String CMD_BARCODE_DELETE 			= "BD";	
	public static String CMD_BARCODE_TYPE				= "BS";

	/**
	 * Alignment mark commands put the mark index before the sheet index.
	 */
	public static String CMD_NUMBER_ALIGNMENTMARKS		= "AN";
	public static String CMD_ALIGNMENT_MARK_STYLE			= "AS";
	public static String CMD_ALIGNMENT_MARK_ADD 			= "AA";	
	public static String CMD_ALIGNMENT_MARK_DELETE 		= "AD";
	public static String CMD_ALIGNMENT_MARK_RECTANGLE 	= "AR";
	
	/**
	 * FN gives the field count that the field loops below use as their bound.
	 */
	public static String CMD_FIELD_COUNT 				= "FN";
	public static String CMD_FIELD_IDENTIFIER 			= "FI";
	public static String CMD_FIELD_DELETE 				= "FD";
	public static String CMD_FIELD_ADD 					= "FA";
	public static String CMD_REPORTING_STYLE 				= "RS";

	/**
	 * MC is addressed by command index, while MN and MQ are sent without one.
	 */
	public static String CMD_NUMBER_MEASUREMENTS			= "MN";
	public static String CMD_MEASUREMENT_COMMAND			= "MC";
	public static String CMD_MEASUREMENT_QUERY			= "MQ";
	public static String CMD_MEASUREMENT_ADD 				= "MA";
	public static String CMD_MEASUREMENT_DELETE 			= "MD";
	
	/**
	 * Every command goes through this instrument, and the rectangle getters also ask it for the
	 * reply separator; it is stored as given, with no null check.
	 */
	public InstrumentDtp70 m_inst;
	private static Logger logger = Logger.getLogger( TDLAdapter.class.getName() );
	
	public TDLAdapter( InstrumentDtp70 inst ) {
		m_inst = inst;
	}
	
	/**
	 * A query is the mnemonic alone, so the string sent here is "HD" plus the suffix, and the
	 * reply text goes through parseString.
	 */
	public String getPreambleDescriptor() throws TDLAccessException {
		return TXFormatter.parseString( sendTX( TDLAdapter.CMD_PREAMBLE_DESC ) );
	}
	
	/**
	 * The setting is prefixed exactly as passed, not through formatString as the grid and barcode
	 * setters do, so any formatting must already be in the string.
	 */
	public void setPreambleDescriptor( String setting ) throws TDLAccessException {
		sendTX( setting + TDLAdapter.CMD_PREAMBLE_DESC );
	}
	
	public String getPreamblePrintConditions() throws TDLAccessException {
		return TXFormatter.parseString( sendTX( TDLAdapter.CMD_PREAMBLE_PRINT_COND ) );
	}
	
	public void setPreamblePrintConditions( String setting ) throws TDLAccessException {
		sendTX( setting + TDLAdapter.CMD_PREAMBLE_PRINT_COND );
	}
	
	public int getPreambleSampleBacking() throws TDLAccessException {
		return TXFormatter.parseInt( sendTX( TDLAdapter.CMD_PREAMBLE_SAMPLE_BACKING ) );

	}
	
	public void setPreambleSampleBacking( int i ) throws TDLAccessException {
		// formatInt turns the value into text; for example, the command becomes formatInt(i)
		// followed by "HB" and then the suffix.
		sendTX( TXFormatter.formatInt( i ) + TDLAdapter.CMD_PREAMBLE_SAMPLE_BACKING );
	}
	
	public int getPreambleUVFilter() throws TDLAccessException {
		return TXFormatter.parseInt( sendTX( TDLAdapter.CMD_PREAMBLE_UV_FILTER ) );
	}
	
	public void setPreambleUVFilter( int inOrEx ) throws TDLAccessException {
		// The number is joined as plain decimal text rather than through formatInt; for example, 1
		// gives "1HF", and sendTX turns that into "1HFTX".
		sendTX( "" + inOrEx + TDLAdapter.CMD_PREAMBLE_UV_FILTER );
	}
	
	public String getPreambleManufacturer() throws TDLAccessException {
		return TXFormatter.parseString( sendTX( TDLAdapter.CMD_PREAMBLE_MANUFACTURER ) );
	}

	public void setPreambleManufacturer( String manuf ) throws TDLAccessException {
		// As with the descriptor, the manufacturer text is sent unformatted.
		sendTX( manuf + TDLAdapter.CMD_PREAMBLE_MANUFACTURER );
	}
	
	public double getUnits() throws TDLAccessException {
		// The reply is parsed as a double, so a non-numeric reply fails inside parseDouble.
		return TXFormatter.parseDouble( sendTX( TDLAdapter.CMD_UNITS ) );
	}

	public void setUnits( double units ) throws TDLAccessException {
		sendTX( TXFormatter.formatDouble( units ) + TDLAdapter.CMD_UNITS );
	}

	public void addSheet(int index) throws TDLAccessException {
		sendTX(TXFormatter.formatIndex(index) + TDLAdapter.CMD_SHEET_ADD);
	}

	public void deleteSheet(int index) throws TDLAccessException {
		sendTX(TXFormatter.formatIndex(index) + TDLAdapter.CMD_SHEET_DELETE);
	}

	public void moveSheet(int oldIndex, int newIndex) throws TDLAccessException {
		// The new position comes first and is written with formatInt, while the old position that
		// follows it is written with formatIndex.
		sendTX(TXFormatter.formatInt(newIndex) + TXFormatter.formatIndex(oldIndex)
				+ TDLAdapter.CMD_SHEET_MOVE);
	}
	
	public double getSheetHeight() throws TDLAccessException {
		// No sheet index is sent, so this reads a single value rather than one per sheet.
		return TXFormatter.parseDouble( sendTX( TDLAdapter.CMD_SHEET_HEIGHT ) );
	}

	public void setSheetHeight( double d ) throws TDLAccessException {
		sendTX( TXFormatter.formatDouble( d ) + TDLAdapter.CMD_SHEET_HEIGHT );
	}

	public double getSheetWidth() throws TDLAccessException {
		return TXFormatter.parseDouble( sendTX( TDLAdapter.CMD_SHEET_WIDTH ) );
	}

	public void setSheetWidth( double d ) throws TDLAccessException {
		sendTX( TXFormatter.formatDouble( d ) + TDLAdapter.CMD_SHEET_WIDTH );
	}

	public int getNumSheets() throws TDLAccessException {
		return TXFormatter.parseInt( sendTX( TDLAdapter.CMD_NUMBER_SHEETS ) );
	}

	/**
	 * Takes one round trip for the count and one per identifier. A count of zero returns an empty
	 * array after the single FN query.
	 */
	public String[] getReportingFieldIdentifiers() throws TDLAccessException {
		logger.finer( "ENTERING" );
		int numIds = TXFormatter.parseInt( sendTX( TDLAdapter.CMD_FIELD_COUNT ) );
		logger.finer( "Number of reporting field ids: " + numIds );
		String[] ret = new String[numIds];
		for( int i = 0; i < ret.length; i++ ) {
			// For i = 2 the command is formatIndex(2) followed by "FI" and the suffix, and the
			// reply goes through parseString.
			ret[i] = TXFormatter.parseString( sendTX( TXFormatter.formatIndex( i ) + TDLAdapter.CMD_FIELD_IDENTIFIER ) );
			logger.finer( " Reporting field[" + i + "]={" + ret[i] + "}" );
		}
		return ret;
	}
	
	/**
	 * Replaces the device's whole field list: it reads the old count, deletes every entry, then
	 * adds and names one entry per element of ids. An exception from any command stops the
	 * sequence, and the device keeps whatever deletes and adds already went through.
	 */
	public void setReportingFieldIdentifiers(String[] ids) throws TDLAccessException {

		logger.finer("ENTERING");
		
		// first delete all of the existing ids
		int numOldIds = TXFormatter.parseInt( sendTX( TDLAdapter.CMD_FIELD_COUNT ) );
		logger.finer( "Original number of reporting field ids: " + numOldIds );
		// Deleting from the last index down means each index sent still names an existing entry,
		// even if the remaining entries shift down after a delete.
		for (int i = numOldIds-1; i >= 0; i-- ) {
			logger.finer( "Deleting old field id " + i );
			sendTX( TXFormatter.formatIndex( i ) + TDLAdapter.CMD_FIELD_DELETE );			
		}
		
		// now add the requested ones
		for( int i = 0; i < ids.length; i++ ) {
			String strIndex = TXFormatter.formatIndex( i );
			sendTX( strIndex + TDLAdapter.CMD_FIELD_ADD );
			// The identifier goes through formatString and is placed before the index, matching
			// the value-then-index order of the other setters.
			sendTX( TXFormatter.formatString(ids[i]) + strIndex + TDLAdapter.CMD_FIELD_IDENTIFIER );
			logger.finer( "Set field " + strIndex + " to " + TXFormatter.formatString(ids[i]));
		}
		
	}
	
	public int getNumMeasurementCommands() throws TDLAccessException {
		return TXFormatter.parseInt( sendTX( TDLAdapter.CMD_NUMBER_MEASUREMENTS ) );		
	}
	
	public void addMeasurementCommand( int idx ) throws TDLAccessException {
		sendTX( TXFormatter.formatIndex( idx ) + TDLAdapter.CMD_MEASUREMENT_ADD );
	}

	public void deleteMeasurementCommand( int idx ) throws TDLAccessException {
		sendTX( TXFormatter.formatIndex( idx ) + TDLAdapter.CMD_MEASUREMENT_DELETE );
	}
	
	/**
	 * Unlike the other string getters, this reply goes through parseMeasurement instead of
	 * parseString.
	 */
	public String measurementCommandQuery() throws TDLAccessException {
		logger.finer( "ENTERING" );
		return TXFormatter.parseMeasurement( sendTX( TDLAdapter.CMD_MEASUREMENT_QUERY ) );
	}

	public String getMeasurementCommand( int i ) throws TDLAccessException {
		return TXFormatter.parseString( sendTX( TXFormatter.formatIndex( i ) + TDLAdapter.CMD_MEASUREMENT_COMMAND ) );
	}

	public void setMeasurementCommand( int i, String cmd ) throws TDLAccessException
	{
		// The formatted command text comes first, then the slot index, then MC.
		sendTX( TXFormatter.formatString( cmd ) + TXFormatter.formatIndex( i ) + TDLAdapter.CMD_MEASUREMENT_COMMAND );
	}

	public Rectangle2D getSheetMargins(int sheetIdx) throws TDLAccessException {
		// The separator is fetched from the instrument after the reply arrives and is passed to
		// parseRectangle to split the reply into its coordinates.
		return TXFormatter.parseRectangle( sendTX( TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_SHEET_RECTANGLE ), m_inst.getCurrentResponseSeparatorString() );
	}

	public void setSheetMargins(int sheetIdx, Rectangle2D rect) throws TDLAccessException {
		// formatRectangle produces the whole value part, and the sheet index follows it.
		sendTX( TXFormatter.formatRectangle( rect ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_SHEET_RECTANGLE );
	}

	public int getNumGrids(int sheetIdx) throws TDLAccessException {
		return TXFormatter.parseInt( sendTX( TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_NUMBER_GRIDS ) );
	}

	public int getNumBarcodes(int sheetIdx) throws TDLAccessException {
		return TXFormatter.parseInt( sendTX( TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_NUMBER_BARCODES ) );
	}

	public String getBarcodeType(int barcodeIdx, int sheetIdx) throws TDLAccessException {
		// The Java parameters are barcode then sheet, and the command string keeps that same
		// order, barcode index first.
		return TXFormatter.parseString( sendTX( TXFormatter.formatIndex( barcodeIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_BARCODE_TYPE ) );
	}

	public void setBarcodeType(int barcodeIdx, int sheetIdx, String type) throws TDLAccessException {
		sendTX( TXFormatter.formatString( type ) + TXFormatter.formatIndex( barcodeIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_BARCODE_TYPE );
	}

	public int getNumAlignmentMarks(int sheetIdx) throws TDLAccessException {
		return TXFormatter.parseInt( sendTX( TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_NUMBER_ALIGNMENTMARKS ) );
	}

	public void addGrid(int sheetIdx, int gridIdx) throws TDLAccessException {
		// The method takes the sheet first, but the command string is built grid index first, then
		// sheet index.
		sendTX( TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_GRID_ADD );
	}

	public void deleteGrid(int sheetIdx, int gridIdx) throws TDLAccessException {
		sendTX( TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_GRID_DELETE );
	}

	public double getGridTop(int sheetIdx, int gridIdx) throws TDLAccessException {
		// Like every grid getter, this sends grid index, sheet index and mnemonic with no value in
		// front.
		return TXFormatter.parseDouble( sendTX( TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_GRID_TOP ) );
	}

	public void setGridTop(int sheetIdx, int gridIdx, double val) throws TDLAccessException {
		sendTX( TXFormatter.formatDouble( val ) + TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_GRID_TOP );
	}

	public double getGridLeft(int sheetIdx, int gridIdx) throws TDLAccessException {
		return TXFormatter.parseDouble( sendTX( TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_GRID_LEFT ) );
	}

	public void setGridLeft(int sheetIdx, int gridIdx, double val) throws TDLAccessException {
		sendTX( TXFormatter.formatDouble( val ) + TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_GRID_LEFT );
	}

	public int getGridNumRows(int sheetIdx, int gridIdx) throws TDLAccessException {
		// Reads the row count for one grid through the GR mnemonic, parsed as an int.
		int i = TXFormatter.parseInt(sendTX(TXFormatter.formatIndex(gridIdx)
				+ TXFormatter.formatIndex(sheetIdx) + TDLAdapter.CMD_GRID_ROWS));
		return i;
	}

	public void setGridNumRows(int sheetIdx, int gridIdx, int val) throws TDLAccessException {
		// The count is written with formatInt, while the two addresses after it use formatIndex.
		sendTX( TXFormatter.formatInt( val ) + TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_GRID_ROWS );
	}

	public int getGridNumColumns(int sheetIdx, int gridIdx) throws TDLAccessException {
		return TXFormatter.parseInt( sendTX( TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_GRID_COLUMNS ) );
	}

	public void setGridNumColumns(int sheetIdx, int gridIdx, int val) throws TDLAccessException {
		sendTX( TXFormatter.formatInt( val ) + TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_GRID_COLUMNS );
	}

	public double getGridPatchHeight(int sheetIdx, int gridIdx) throws TDLAccessException {
		return TXFormatter.parseDouble( sendTX( TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_PATCH_HEIGHT ) );
	}

	public void setGridPatchHeight(int sheetIdx, int gridIdx, double val) throws TDLAccessException {
		sendTX( TXFormatter.formatDouble( val ) + TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_PATCH_HEIGHT );
	}

	public double getGridPatchWidth(int sheetIdx, int gridIdx) throws TDLAccessException {
		return TXFormatter.parseDouble( sendTX( TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_PATCH_WIDTH ) );
	}

	public void setGridPatchWidth(int sheetIdx, int gridIdx, double val) throws TDLAccessException {
		sendTX( TXFormatter.formatDouble( val ) + TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_PATCH_WIDTH );
	}

	public double getGridStripGap(int sheetIdx, int gridIdx) throws TDLAccessException
	{
		// The strip gap is read through the PS mnemonic, not PG, which getGridPatchGap uses.
		return TXFormatter.parseDouble(sendTX(TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx )
				+ TDLAdapter.CMD_PATCH_ROW_SEPARATOR));
	}

	public void setGridStripGap(int sheetIdx, int gridIdx, double val) throws TDLAccessException
	{
		sendTX( TXFormatter.formatDouble(val) + TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_PATCH_ROW_SEPARATOR);
	}

	public double getGridPatchGap(int sheetIdx, int gridIdx) throws TDLAccessException {
		// PG is the patch gap command, kept separate from the PS strip gap above.
		return TXFormatter.parseDouble( sendTX( TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_PATCH_GAP ) );
	}

	public void setGridPatchGap(int sheetIdx, int gridIdx, double val) throws TDLAccessException {
		sendTX( TXFormatter.formatDouble( val ) + TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_PATCH_GAP );
	}

	public String getGridPatchLabel(int sheetIdx, int gridIdx, int row, int col) throws TDLAccessException {
		// All four numbers go through formatInt, not formatIndex, in the order column, row, grid,
		// sheet; for sheet 0, grid 1, row 2, column 3 the string is
		// formatInt(3)+formatInt(2)+formatInt(1)+formatInt(0)+"PL".
		return TXFormatter.parseString( sendTX( TXFormatter.formatInt( col ) + TXFormatter.formatInt( row ) + TXFormatter.formatInt( gridIdx ) + TXFormatter.formatInt( sheetIdx ) + TDLAdapter.CMD_PATCH_LABEL ) );
	}

	public void setGridPatchLabel(int sheetIdx, int gridIdx, int row, int col, String label) throws TDLAccessException {
		// Builds the same address as the getter, with the formatted label placed in front.
		String s = TXFormatter	.formatString( label )
		+ TXFormatter.formatInt(col)
		+ TXFormatter.formatInt(row)
		+ TXFormatter.formatInt(gridIdx)
		+ TXFormatter.formatInt(sheetIdx)
		+ TDLAdapter.CMD_PATCH_LABEL;
		sendTX(s);
	}

	public String getGridIdentifier(int sheetIdx, int gridIdx) throws TDLAccessException {
		return TXFormatter.parseString( sendTX( TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_GRID_IDENTIFIER ) );
	}

	public void setGridIdentifier(int sheetIdx, int gridIdx, String name) throws TDLAccessException {
		// The name is passed through formatString before the grid and sheet indexes.
		sendTX( TXFormatter.formatString( name ) + TXFormatter.formatIndex( gridIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_GRID_IDENTIFIER );
	}

	public void addBarcode(int sheetIdx, int barcodeIdx) throws TDLAccessException {
		sendTX( TXFormatter.formatIndex( barcodeIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_BARCODE_ADD );
	}

	public void deleteBarcode(int sheetIdx, int barcodeIdx) throws TDLAccessException {
		sendTX( TXFormatter.formatIndex( barcodeIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_BARCODE_DELETE );
	}

	public Rectangle2D getBarcodePosition(int sheetIdx, int barcodeIdx) throws TDLAccessException
	{
		// Uses the same separator-based rectangle parsing as getSheetMargins.
		return TXFormatter.parseRectangle( sendTX( TXFormatter.formatIndex( barcodeIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_BARCODE_RECTANGLE ), m_inst.getCurrentResponseSeparatorString() );
	}

	public void setBarcodePosition(int sheetIdx, int barcodeIdx, Rectangle2D rctPosition) throws TDLAccessException {
		sendTX( TXFormatter.formatRectangle( rctPosition ) + TXFormatter.formatIndex( barcodeIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_BARCODE_RECTANGLE);
	}

	public void addAlignmentMark(int sheetIdx, int alignmentMarkIdx) throws TDLAccessException {
		sendTX( TXFormatter.formatIndex( alignmentMarkIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_ALIGNMENT_MARK_ADD );
	}

	public void deleteAlignmentMark(int sheetIdx, int alignmentMarkIdx) throws TDLAccessException {
		sendTX( TXFormatter.formatIndex( alignmentMarkIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_ALIGNMENT_MARK_DELETE );
	}

	public String getAlignmentMarkStyle(int sheetIdx, int alignmentMarkIdx) throws TDLAccessException {
		return TXFormatter.parseString( sendTX( TXFormatter.formatIndex( alignmentMarkIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_ALIGNMENT_MARK_STYLE ) );
	}

	public void setAlignmentMarkStyle(String val, int sheetIdx, int alignmentMarkIdx) throws TDLAccessException {
		// Here the value is the first Java parameter, but in the command string it still comes
		// first, ahead of the mark and sheet indexes.
		sendTX( TXFormatter.formatString( val ) + TXFormatter.formatIndex( alignmentMarkIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_ALIGNMENT_MARK_STYLE );
	}

	public Rectangle2D getAlignmentMarkPosition(int sheetIdx, int alignmentMarkIdx) throws TDLAccessException {
		return TXFormatter.parseRectangle( sendTX( TXFormatter.formatIndex( alignmentMarkIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_ALIGNMENT_MARK_RECTANGLE ), m_inst.getCurrentResponseSeparatorString() );
	}

	public void setAlignmentMarkPosition(int sheetIdx, int alignmentMarkIdx, Rectangle2D rctAlignmentPosition ) throws TDLAccessException {
		sendTX( TXFormatter.formatRectangle( rctAlignmentPosition ) + TXFormatter.formatIndex( alignmentMarkIdx ) + TXFormatter.formatIndex( sheetIdx ) + TDLAdapter.CMD_ALIGNMENT_MARK_RECTANGLE );
	}

	public void setReportingStyle(String style) throws TDLAccessException {
		// The style is sent unformatted, in the same way as the preamble string setters.
		sendTX( style + TDLAdapter.CMD_REPORTING_STYLE );
	}

	public String getReportingStyle() throws TDLAccessException {
		// The raw reply is returned with no TXFormatter parsing, unlike every other getter here.
		return sendTX( TDLAdapter.CMD_REPORTING_STYLE );
	}

	/**
	 * Every command in this class goes through this overload, which passes the fixed timeout value
	 * 2000.
	 */
	public String sendTX( String cmd ) throws TDLAccessException {
		return sendTX(cmd,2000);
	}
	
	/**
	 * The timeout argument is handed unchanged to sendAndReceive.
	 */
	public String sendTX( String cmd ,int shortOrLongTimeout) throws TDLAccessException
	{
		logger.finest("Entering");
		// The suffix is added only here, so callers pass the command without it.
		String fullCmd = cmd + CMD_TDL_EXTENSION;
		InstrumentResponse response;
		try {
			logger.finest( "sending command [" + fullCmd+ "]" );
			response = m_inst.sendAndReceive( fullCmd, shortOrLongTimeout );
		}
		catch( InstrumentStatusCodeException ex ) {
			// Status code failures are logged with the code and the full command. The wrapped
			// exception's message uses the command without the suffix.
			logger.log(Level.WARNING,"instrument error sending command [" + fullCmd+ "] status code=["
					+ ex.getStatusCode() + "]",ex);
			TDLAccessException myEx = new TDLAccessException("Error sending [" + cmd
					+ "] to TDL model", ex);
			myEx.fillInStackTrace();
			throw myEx;
		}
		catch( Exception ex ) {
			logger.log(Level.WARNING,"error sending command [" + fullCmd+ "]",ex);
			TDLAccessException myEx = new TDLAccessException("Error sending [" + cmd
					+ "] to TDL model", ex);
			myEx.fillInStackTrace();
			throw myEx;
		}
		
		logger.finest("Exiting: response=[" + response.m_strResponse + "]");
		// The reply text is returned as received; each caller decides how to parse it.
		return response.m_strResponse;
	}
}

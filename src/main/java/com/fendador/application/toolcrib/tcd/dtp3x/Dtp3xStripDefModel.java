package com.fendador.application.toolcrib.tcd.dtp3x;

import com.fendador.util.Broadcaster;
import com.fendador.util.ErrorLevel;
import com.fendador.util.Event;
import com.fendador.util.IListener;
import com.fendador.util.PrintfFormat;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.dtp3x.InstrumentDTP3x;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * The model of the Strip Definition tab of PnlDTP3xSetUp: the definition of the selected strip of
 * the instrument, read with the strip query command (xxSD) and written with the define strip
 * command (ppssDS, then the definition).
 *
 * A strip definition is one line of fixed width fields, a strip header and then one record per
 * pass; the number of passes follows from the length. Names are padded with spaces, codes are
 * the CmdOption commands, numbers are 2 hex digits.
 *   strip header (21): name (16), patch order (1), subtract paper (1), transmit min/max (1),
 *                      extra steps (2)
 *   pass record (22):  name (16), color (1), number of steps (2), measurement type (1),
 *                      data output type (1), guide position (1)
 * An empty definition is a strip that is not defined yet.
 */
public class Dtp3xStripDefModel
{
	public static class ValidationException extends Exception
	{
		private String m_strGenericMsg;
		private String m_strDetailedMsg;

		public ValidationException( String strGenericMsg, String strDetailedMsg )
		{
			super( strGenericMsg + " " + strDetailedMsg );
			m_strGenericMsg = strGenericMsg;
			m_strDetailedMsg = strDetailedMsg;
		}

		public String getGenericMsg()
		{
			return m_strGenericMsg;
		}

		public String getDetailedMsg()
		{
			return m_strDetailedMsg;
		}
	}

	public Dtp3xStripDefModel( InstrumentDTP3x inst )
	{
		m_inst = inst;
		m_strings = new TCDDTP3xResourceBundle();

		Object[] objStrips = new Object[m_inst.getNumberOfStripsSupported()];
		for ( int i = 0; i < objStrips.length; i++ )
		{
			objStrips[i] = String.valueOf( i );
		}
		m_cboModelStrip = new StripComboBoxModel( objStrips );

		Object[] objNumPasses = new Object[MAX_PASSES];
		for ( int i = 0; i < MAX_PASSES; i++ )
		{
			objNumPasses[i] = String.valueOf( i + 1 );
		}
		m_cboModelNumPasses = new DefaultComboBoxModel( objNumPasses );
		m_cboModelPass = new PassComboBoxModel( new Object[]{ objNumPasses[0] } );

		m_cboModelPatchOrder = new DefaultComboBoxModel( new Object[]{
			new CmdOption( m_strings.getString( "patchorder.forward.text" ), "0" ),
			new CmdOption( m_strings.getString( "patchorder.reverse.text" ), "1" ) } );

		m_cboModelTransmit = new DefaultComboBoxModel( new Object[]{
			new CmdOption( m_strings.getString( "transmitminmax.none.text" ), "0" ),
			new CmdOption( m_strings.getString( "transmitminmax.min.text" ), "1" ),
			new CmdOption( m_strings.getString( "transmitminmax.max.text" ), "2" ),
			new CmdOption( m_strings.getString( "transmitminmax.both.text" ), "3" ) } );

		m_cboModelExtraSteps = new DefaultComboBoxModel( numberOptions( 0, MAX_EXTRA_STEPS ) );
		m_cboModelNumSteps = new DefaultComboBoxModel( numberOptions( 1, MAX_STEPS ) );

		m_cboModelColor = new DefaultComboBoxModel( new Object[]{
			new CmdOption( m_strings.getString( "color.cyan.text" ), "C" ),
			new CmdOption( m_strings.getString( "color.magenta.text" ), "M" ),
			new CmdOption( m_strings.getString( "color.yellow.text" ), "Y" ),
			new CmdOption( m_strings.getString( "color.black.text" ), "K" ) } );

		m_cboModelMeasType = new DefaultComboBoxModel( new Object[]{
			new CmdOption( m_strings.getString( "meastype.density.text" ), "0" ),
			new CmdOption( m_strings.getString( "meastype.dotarea.text" ), "1" ) } );

		m_cboModelDataType = new DefaultComboBoxModel( new Object[]{
			new CmdOption( m_strings.getString( "datatype.allsteps.text" ), "0" ),
			new CmdOption( m_strings.getString( "datatype.average.text" ), "1" ) } );

		Object[] objGuidePos = new Object[NUM_GUIDE_POSITIONS];
		for ( int i = 0; i < NUM_GUIDE_POSITIONS; i++ )
		{
			objGuidePos[i] = new CmdOption( String.valueOf( i + 1 ), String.valueOf( i + 1 ) );
		}
		m_cboModelGuidePos = new DefaultComboBoxModel( objGuidePos );

		setStripDef( new StripDef() );

		// Every edit of a field marks the definition modified
		//
		ModifiedListener listener = new ModifiedListener();
		m_docStripName.addDocumentListener( listener );
		m_docPassName.addDocumentListener( listener );
		m_tglSubtractPaper.addItemListener( listener );
		m_tglExtraSteps.addItemListener( listener );
		m_cboModelNumPasses.addListDataListener( listener );
		m_cboModelPatchOrder.addListDataListener( listener );
		m_cboModelTransmit.addListDataListener( listener );
		m_cboModelExtraSteps.addListDataListener( listener );
		m_cboModelNumSteps.addListDataListener( listener );
		m_cboModelColor.addListDataListener( listener );
		m_cboModelMeasType.addListDataListener( listener );
		m_cboModelDataType.addListDataListener( listener );
		m_cboModelGuidePos.addListDataListener( listener );
	}

	//------------------------------------------------------------------------------------------------------
	// Models of the panel's fields
	//------------------------------------------------------------------------------------------------------

	public Document getStripNameDoc()
	{
		return m_docStripName;
	}

	public Document getPassNameDoc()
	{
		return m_docPassName;
	}

	public ComboBoxModel getCurrentStripModel()
	{
		return m_cboModelStrip;
	}

	public ComboBoxModel getNumPassModel()
	{
		return m_cboModelNumPasses;
	}

	public ComboBoxModel getPatchOrderModel()
	{
		return m_cboModelPatchOrder;
	}

	public ComboBoxModel getTransmitModel()
	{
		return m_cboModelTransmit;
	}

	public ButtonModel getSubtractPaperToggleModel()
	{
		return m_tglSubtractPaper;
	}

	public ButtonModel getExtraStepsToggleModel()
	{
		return m_tglExtraSteps;
	}

	public ComboBoxModel getExtraStepsModel()
	{
		return m_cboModelExtraSteps;
	}

	public ComboBoxModel getCurrentPassModel()
	{
		return m_cboModelPass;
	}

	public ComboBoxModel getNumStepsModel()
	{
		return m_cboModelNumSteps;
	}

	public ComboBoxModel getDefinedColorModel()
	{
		return m_cboModelColor;
	}

	public ComboBoxModel getMeasTypeModel()
	{
		return m_cboModelMeasType;
	}

	public ComboBoxModel getDataOutputTypeModel()
	{
		return m_cboModelDataType;
	}

	public ComboBoxModel getGuidePosModel()
	{
		return m_cboModelGuidePos;
	}

	//------------------------------------------------------------------------------------------------------
	// Listeners
	//------------------------------------------------------------------------------------------------------

	// Asked whether a modified definition is to be applied; returns the answer.
	//
	public void registerModelChangeListener( IListener listener )
	{
		m_ModelChangeBroadcaster.addListener( listener );
	}

	// Told that another strip was selected.
	//
	public void registerStripChangeListener( IListener listener )
	{
		m_StripChangeBroadcaster.addListener( listener );
	}

	// Told, after a definition was read, whether the transmit min/max combo box is to be disabled.
	//
	public void registerUpdatecboMinMaxListener( IListener listener )
	{
		m_UpdatecboMinMaxBroadcaster.addListener( listener );
	}

	// Told, after a definition was read, whether the extra steps combo box is to be enabled.
	//
	public void registerUpdatecboExtraStepsListener( IListener listener )
	{
		m_UpdatecboExtraStepsBroadcaster.addListener( listener );
	}

	//------------------------------------------------------------------------------------------------------
	// Actions
	//------------------------------------------------------------------------------------------------------

	// The Strip Definition tab was left: offer to apply a modified definition.
	//
	public void onStripDefPanelHidden()
	{
		confirmApply();
	}

	// Make the pass list as long as the selected number of passes.
	//
	public void updateNumPasses()
	{
		int iNumPasses = getNumPasses();

		while ( m_cboModelPass.getSize() < iNumPasses )
		{
			m_cboModelPass.addElement( m_cboModelNumPasses.getElementAt( m_cboModelPass.getSize() ) );
		}
		while ( m_cboModelPass.getSize() > iNumPasses )
		{
			m_cboModelPass.removeElementAt( m_cboModelPass.getSize() - 1 );
		}
	}

	// Write the definition of the selected strip into the instrument. An invalid entry is not sent;
	// its error is broadcast as the panel broadcasts the query errors.
	//
	public void apply()
	{
		try
		{
			storePassFields( m_iCurrentPass );
			String strStripDef = buildStripDef();

			if ( m_inst.saveStripDef( getNumPasses(), m_iCurrentStrip, strStripDef ) )
			{
				m_bModified = false;
			}
		}
		catch ( ValidationException e )
		{
			SourceCode sc = new SourceCode();
			m_inst.broadcastUserEvent( ErrorLevel.getNonCriticalErrorID(), 0, null,
				e.getGenericMsg() + " " + e.getDetailedMsg(), sc.getModuleName(), sc.getModuleLineNumber() );
		}
		catch ( InstrumentStatusCodeException e )
		{
			m_inst.broadcastInstrumentError( e.getStatusCode() );
		}
	}

	// Read the definition of the selected strip from the instrument. If the instrument gives none
	// that is valid, the fields are reset and the error is thrown.
	//
	public void queryCurrentStrip() throws ValidationException
	{
		String strStripDef = m_inst.queryStrip( m_iCurrentStrip );

		try
		{
			if ( strStripDef == null )
			{
				throw new ValidationException( m_strings.getString( "stripdef.error.query.text" ),
											   m_strings.getString( "stripdef.error.noreply.text" ) );
			}
			setStripDef( parseStripDef( strStripDef ) );
		}
		catch ( ValidationException e )
		{
			setStripDef( new StripDef() );
			throw e;
		}
	}

	// Read the definition of the selected strip when the tab is shown.
	//
	public void queryCurrentStripAndUpdateModel() throws ValidationException
	{
		queryCurrentStrip();
	}

	//------------------------------------------------------------------------------------------------------
	// Implementation
	//------------------------------------------------------------------------------------------------------

	private void confirmApply()
	{
		if ( m_bModified )
		{
			m_ModelChangeBroadcaster.fireEvent( new Event( this ) );
			m_bModified = false;
		}
	}

	private int getNumPasses()
	{
		return m_cboModelNumPasses.getIndexOf( m_cboModelNumPasses.getSelectedItem() ) + 1;
	}

	// Build the definition from the fields.
	//
	private String buildStripDef() throws ValidationException
	{
		String strStripName = getText( m_docStripName );
		if ( !isValidName( strStripName ) )
		{
			throw new ValidationException( m_strings.getString( "stripdef.error.apply.text" ),
				new PrintfFormat( m_strings.getString( "stripdef.error.stripname.text" ) ).sprintf( NAME_LENGTH ) );
		}

		StringBuffer strbufDef = new StringBuffer();
		strbufDef.append( new PrintfFormat( NAME_FORMAT ).sprintf( strStripName ) );
		strbufDef.append( ((CmdOption)m_cboModelPatchOrder.getSelectedItem()).getRciCmd() );
		strbufDef.append( m_tglSubtractPaper.isSelected() ? "1" : "0" );
		strbufDef.append( ((CmdOption)m_cboModelTransmit.getSelectedItem()).getRciCmd() );
		if ( m_tglExtraSteps.isSelected() )
		{
			strbufDef.append( ((CmdOption)m_cboModelExtraSteps.getSelectedItem()).getRciCmd() );
		}
		else
		{
			strbufDef.append( ((CmdOption)m_cboModelExtraSteps.getElementAt( 0 )).getRciCmd() );
		}

		for ( int i = 0; i < getNumPasses(); i++ )
		{
			PassDef pass = m_passes[i];
			if ( !isValidName( pass.m_strName ) )
			{
				throw new ValidationException( m_strings.getString( "stripdef.error.apply.text" ),
					new PrintfFormat( m_strings.getString( "stripdef.error.passname.text" ) ).sprintf(
						new Integer[]{ Integer.valueOf( i + 1 ), Integer.valueOf( NAME_LENGTH ) } ) );
			}
			strbufDef.append( new PrintfFormat( NAME_FORMAT ).sprintf( pass.m_strName ) );
			strbufDef.append( pass.m_optColor.getRciCmd() );
			strbufDef.append( pass.m_optNumSteps.getRciCmd() );
			strbufDef.append( pass.m_optMeasType.getRciCmd() );
			strbufDef.append( pass.m_optDataType.getRciCmd() );
			strbufDef.append( pass.m_optGuidePos.getRciCmd() );
		}

		return strbufDef.toString();
	}

	// A name fits its field and is sent within one command line, whose reply ends at "<XX>":
	// at most NAME_LENGTH printable ASCII characters, neither '<' nor '>'.
	//
	private boolean isValidName( String strName )
	{
		if ( strName.length() > NAME_LENGTH )
		{
			return false;
		}
		for ( int i = 0; i < strName.length(); i++ )
		{
			char c = strName.charAt( i );
			if ( c < ' ' || c > '~' || c == '<' || c == '>' )
			{
				return false;
			}
		}
		return true;
	}

	// Parse a definition read from the instrument.
	//
	private StripDef parseStripDef( String strStripDef ) throws ValidationException
	{
		StripDef def = new StripDef();
		if ( strStripDef.length() == 0 )
		{
			return def;
		}

		int iNumPasses = ( strStripDef.length() - HEADER_LENGTH ) / PASS_LENGTH;
		if ( strStripDef.length() != HEADER_LENGTH + iNumPasses * PASS_LENGTH || iNumPasses < 1 || iNumPasses > MAX_PASSES )
		{
			throw badReply( strStripDef );
		}

		def.m_strName = strStripDef.substring( 0, NAME_LENGTH ).stripTrailing();
		def.m_optPatchOrder = findOption( m_cboModelPatchOrder, strStripDef.substring( 16, 17 ) );
		String strSubtractPaper = strStripDef.substring( 17, 18 );
		def.m_optTransmit = findOption( m_cboModelTransmit, strStripDef.substring( 18, 19 ) );
		def.m_optExtraSteps = findOption( m_cboModelExtraSteps, strStripDef.substring( 19, 21 ) );
		if ( def.m_optPatchOrder == null || def.m_optTransmit == null || def.m_optExtraSteps == null
			 || !( strSubtractPaper.equals( "0" ) || strSubtractPaper.equals( "1" ) ) )
		{
			throw badReply( strStripDef );
		}
		def.m_bSubtractPaper = strSubtractPaper.equals( "1" );
		def.m_iNumPasses = iNumPasses;

		for ( int i = 0; i < iNumPasses; i++ )
		{
			String strPass = strStripDef.substring( HEADER_LENGTH + i * PASS_LENGTH, HEADER_LENGTH + ( i + 1 ) * PASS_LENGTH );
			PassDef pass = def.m_passes[i];
			pass.m_strName = strPass.substring( 0, NAME_LENGTH ).stripTrailing();
			pass.m_optColor = findOption( m_cboModelColor, strPass.substring( 16, 17 ) );
			pass.m_optNumSteps = findOption( m_cboModelNumSteps, strPass.substring( 17, 19 ) );
			pass.m_optMeasType = findOption( m_cboModelMeasType, strPass.substring( 19, 20 ) );
			pass.m_optDataType = findOption( m_cboModelDataType, strPass.substring( 20, 21 ) );
			pass.m_optGuidePos = findOption( m_cboModelGuidePos, strPass.substring( 21, 22 ) );
			if ( pass.m_optColor == null || pass.m_optNumSteps == null || pass.m_optMeasType == null
				 || pass.m_optDataType == null || pass.m_optGuidePos == null )
			{
				throw badReply( strStripDef );
			}
		}
		return def;
	}

	private ValidationException badReply( String strStripDef )
	{
		return new ValidationException( m_strings.getString( "stripdef.error.query.text" ),
			new PrintfFormat( m_strings.getString( "stripdef.error.badreply.text" ) ).sprintf( strStripDef ) );
	}

	private CmdOption findOption( DefaultComboBoxModel model, String strRciCmd )
	{
		for ( int i = 0; i < model.getSize(); i++ )
		{
			CmdOption option = (CmdOption)model.getElementAt( i );
			if ( option.getRciCmd().equalsIgnoreCase( strRciCmd ) )
			{
				return option;
			}
		}
		return null;
	}

	// Show a definition in the fields; it is not modified.
	//
	private void setStripDef( StripDef def )
	{
		m_bUpdating = true;

		setText( m_docStripName, def.m_strName );
		m_cboModelPatchOrder.setSelectedItem( def.m_optPatchOrder );
		m_tglSubtractPaper.setSelected( def.m_bSubtractPaper );
		m_cboModelTransmit.setSelectedItem( def.m_optTransmit );
		m_tglExtraSteps.setSelected( m_cboModelExtraSteps.getIndexOf( def.m_optExtraSteps ) > 0 );
		m_cboModelExtraSteps.setSelectedItem( def.m_optExtraSteps );

		m_passes = def.m_passes;
		m_cboModelNumPasses.setSelectedItem( m_cboModelNumPasses.getElementAt( def.m_iNumPasses - 1 ) );
		updateNumPasses();
		m_cboModelPass.setSelectedItem( m_cboModelPass.getElementAt( 0 ) );
		loadPassFields( 0 );

		m_bUpdating = false;
		m_bModified = false;

		m_UpdatecboExtraStepsBroadcaster.fireEvent( new Event( m_tglExtraSteps.isSelected() ) );
		m_UpdatecboMinMaxBroadcaster.fireEvent( new Event( false ) );
	}

	private void loadPassFields( int iPass )
	{
		boolean bUpdating = m_bUpdating;
		m_bUpdating = true;

		PassDef pass = m_passes[iPass];
		setText( m_docPassName, pass.m_strName );
		m_cboModelColor.setSelectedItem( pass.m_optColor );
		m_cboModelNumSteps.setSelectedItem( pass.m_optNumSteps );
		m_cboModelMeasType.setSelectedItem( pass.m_optMeasType );
		m_cboModelDataType.setSelectedItem( pass.m_optDataType );
		m_cboModelGuidePos.setSelectedItem( pass.m_optGuidePos );

		m_bUpdating = bUpdating;
	}

	private void storePassFields( int iPass )
	{
		PassDef pass = m_passes[iPass];
		pass.m_strName = getText( m_docPassName );
		pass.m_optColor = (CmdOption)m_cboModelColor.getSelectedItem();
		pass.m_optNumSteps = (CmdOption)m_cboModelNumSteps.getSelectedItem();
		pass.m_optMeasType = (CmdOption)m_cboModelMeasType.getSelectedItem();
		pass.m_optDataType = (CmdOption)m_cboModelDataType.getSelectedItem();
		pass.m_optGuidePos = (CmdOption)m_cboModelGuidePos.getSelectedItem();
	}

	private static String getText( Document doc )
	{
		try
		{
			return doc.getText( 0, doc.getLength() );
		}
		catch ( BadLocationException e )
		{
			return "";
		}
	}

	private static void setText( Document doc, String strText )
	{
		try
		{
			doc.remove( 0, doc.getLength() );
			doc.insertString( 0, strText, null );
		}
		catch ( BadLocationException e )
		{
		}
	}

	// Options labelled iFirst .. iLast, each with its number as 2 hex digits.
	//
	private static Object[] numberOptions( int iFirst, int iLast )
	{
		Object[] objOptions = new Object[iLast - iFirst + 1];
		for ( int i = iFirst; i <= iLast; i++ )
		{
			objOptions[i - iFirst] = new CmdOption( String.valueOf( i ), new PrintfFormat( "%02X" ).sprintf( i ) );
		}
		return objOptions;
	}

	// One strip definition; a new one holds the defaults, which are also an undefined strip's.
	//
	private class StripDef
	{
		StripDef()
		{
			for ( int i = 0; i < MAX_PASSES; i++ )
			{
				m_passes[i] = new PassDef();
			}
		}

		String m_strName = "";
		CmdOption m_optPatchOrder = (CmdOption)m_cboModelPatchOrder.getElementAt( 0 );
		boolean m_bSubtractPaper = false;
		CmdOption m_optTransmit = (CmdOption)m_cboModelTransmit.getElementAt( 0 );
		CmdOption m_optExtraSteps = (CmdOption)m_cboModelExtraSteps.getElementAt( 0 );
		int m_iNumPasses = 1;
		PassDef[] m_passes = new PassDef[MAX_PASSES];
	}

	private class PassDef
	{
		String m_strName = "";
		CmdOption m_optColor = (CmdOption)m_cboModelColor.getElementAt( 0 );
		CmdOption m_optNumSteps = (CmdOption)m_cboModelNumSteps.getElementAt( 0 );
		CmdOption m_optMeasType = (CmdOption)m_cboModelMeasType.getElementAt( 0 );
		CmdOption m_optDataType = (CmdOption)m_cboModelDataType.getElementAt( 0 );
		CmdOption m_optGuidePos = (CmdOption)m_cboModelGuidePos.getElementAt( 0 );
	}

	// The strip list: selecting another strip first offers to apply the modified definition of
	// the strip left, then tells the strip change listeners.
	//
	private class StripComboBoxModel extends DefaultComboBoxModel
	{
		StripComboBoxModel( Object[] objItems )
		{
			super( objItems );
		}

		public void setSelectedItem( Object obj )
		{
			int iStrip = getIndexOf( obj );
			if ( iStrip < 0 || iStrip == m_iCurrentStrip )
			{
				return;
			}
			confirmApply();

			m_iCurrentStrip = iStrip;
			super.setSelectedItem( obj );
			m_StripChangeBroadcaster.fireEvent( new Event( obj ) );
		}
	}

	// The pass list: selecting another pass keeps the fields of the pass left and shows those of
	// the pass selected.
	//
	private class PassComboBoxModel extends DefaultComboBoxModel
	{
		PassComboBoxModel( Object[] objItems )
		{
			super( objItems );
		}

		public void setSelectedItem( Object obj )
		{
			int iPass = getIndexOf( obj );
			if ( iPass < 0 || iPass == m_iCurrentPass )
			{
				super.setSelectedItem( obj );
				return;
			}
			if ( !m_bUpdating )
			{
				storePassFields( m_iCurrentPass );
			}
			m_iCurrentPass = iPass;
			super.setSelectedItem( obj );
			loadPassFields( iPass );
		}
	}

	private class ModifiedListener implements DocumentListener, ListDataListener, ItemListener
	{
		public void insertUpdate( DocumentEvent e )
		{
			onModified();
		}

		public void removeUpdate( DocumentEvent e )
		{
			onModified();
		}

		public void changedUpdate( DocumentEvent e )
		{
			onModified();
		}

		public void contentsChanged( ListDataEvent e )
		{
			onModified();
		}

		public void intervalAdded( ListDataEvent e )
		{
		}

		public void intervalRemoved( ListDataEvent e )
		{
		}

		public void itemStateChanged( ItemEvent e )
		{
			onModified();
		}

		private void onModified()
		{
			if ( !m_bUpdating )
			{
				m_bModified = true;
			}
		}
	}

	private static final int NAME_LENGTH = 16;
	private static final String NAME_FORMAT = "%-16s";
	private static final int HEADER_LENGTH = 21;
	private static final int PASS_LENGTH = 22;
	private static final int MAX_PASSES = 4;
	private static final int MAX_STEPS = 72;
	private static final int MAX_EXTRA_STEPS = 10;
	private static final int NUM_GUIDE_POSITIONS = 4;

	private InstrumentDTP3x m_inst = null;
	private TCDDTP3xResourceBundle m_strings = null;

	private Document m_docStripName = new PlainDocument();
	private Document m_docPassName = new PlainDocument();
	private JToggleButton.ToggleButtonModel m_tglSubtractPaper = new JToggleButton.ToggleButtonModel();
	private JToggleButton.ToggleButtonModel m_tglExtraSteps = new JToggleButton.ToggleButtonModel();

	private StripComboBoxModel m_cboModelStrip;
	private DefaultComboBoxModel m_cboModelNumPasses;
	private PassComboBoxModel m_cboModelPass;
	private DefaultComboBoxModel m_cboModelPatchOrder;
	private DefaultComboBoxModel m_cboModelTransmit;
	private DefaultComboBoxModel m_cboModelExtraSteps;
	private DefaultComboBoxModel m_cboModelNumSteps;
	private DefaultComboBoxModel m_cboModelColor;
	private DefaultComboBoxModel m_cboModelMeasType;
	private DefaultComboBoxModel m_cboModelDataType;
	private DefaultComboBoxModel m_cboModelGuidePos;

	private PassDef[] m_passes;
	private int m_iCurrentStrip = 0;
	private int m_iCurrentPass = 0;
	private boolean m_bModified = false;
	private boolean m_bUpdating = false;

	private Broadcaster m_ModelChangeBroadcaster = new Broadcaster();
	private Broadcaster m_StripChangeBroadcaster = new Broadcaster();
	private Broadcaster m_UpdatecboMinMaxBroadcaster = new Broadcaster();
	private Broadcaster m_UpdatecboExtraStepsBroadcaster = new Broadcaster();
}

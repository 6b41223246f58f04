/*
 * Builds the main ToolCrib window, where a menu bar and a toolbar switch among setup, terminal and
 * XKey panes in the top half of a vertical split pane, and a log-and-errors panel fills the bottom
 * half. Control runs from setupAndShow to promptForConnect. Once the connection dialog is
 * confirmed, that method builds the log panel, registers this frame as a user and framework
 * listener on the ITCD, and switches to the pane the ITCD chooses. Every pane change goes through
 * doPaneSwitch. It lets toolbar listeners veto, lets the ITCD prepare, hides the old pane and
 * shows the new one, and doCommonShowPane then records m_iCurrentTab and re-enables the controls.
 * Exit, window close and Disconnect all go through onDisconnect, which drops back to no pane and
 * tears down the connection.
 */
package com.fendador.application.toolcrib;

import com.fendador.application.toolcrib.i18n.ToolCribBundle;
import com.fendador.application.toolcrib.osx.MacOSUtil;
import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.application.toolcrib.xkey.MainPanel;
import com.fendador.swing.JFrameEx;
import com.fendador.util.AppProperties;
import com.fendador.util.ErrorLevel;
import com.fendador.util.Event;
import com.fendador.util.IListener;
import com.fendador.util.Utility;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.IUserListener;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.UserEvent;
import com.fendador.xdsiii.instrument.Instrument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class FrmToolCrib
     extends JFrameEx
     implements IUserListener, IFrameworkListener, IToolBarActionHandler, AncestorListener
{
	/**
	 * Base name of the resource bundle that jbInit loads into m_strings, which supplies every
	 * localized menu text and mnemonic.
	 */
	public static final String TOOLCRIB_MAIN_STRINGS = "com.fendador.application.toolcrib.i18n.toolcrib_main";
	
	/**
	 * doPaneSwitch, onDisconnect and initErrorAndComLogWindow return at once when this is null, as
	 * it is when main builds the frame.
	 */
	protected ITCD				m_itcd					=null;
	protected JSplitPane		m_SplitPane 			= new JSplitPane();
	protected JToolBar 			m_toolbar				= new JToolBar();
	protected JButton 			m_btnShowSetup 			= new JButton();
	protected JButton 			m_btnShowTerminal 		= new JButton();
	protected JButton 			m_btnShowXKey 			= new JButton();
	protected JMenuItem 		m_MnuItemConnect 		= new JMenuItem();
	protected JMenuBar 			m_MnuBarToolCrib 		= new JMenuBar();
	protected JMenu 			m_MnuFile			 	= new JMenu();
	protected JMenuItem 		m_MnuItemExit			= new JMenuItem();
	protected JMenu 			m_MnuTools 				= new JMenu();
	protected JMenuItem 		m_MnuItemTerminal 		= new JMenuItem();
	protected JMenu 			m_MnuHelp 				= new JMenu();
	protected JMenuItem 		m_MnuItemAbout 			= new JMenuItem();
	/**
	 * Set by showTerminalPane and set back to null by doPaneSwitch whenever another pane is
	 * chosen; hideTerminalPane returns early when it is null.
	 */
	protected PnlTerminalContainer m_terminalContainer = null;
	protected JMenuItem 		m_MnuItemSetup 			= new JMenuItem();
	protected JMenuItem 		m_MnuItemXKey			= new JMenuItem();
	protected BorderLayout 		borderLayout1 			= new BorderLayout();
	/**
	 * Built anew on each confirmed connect in promptForConnect and placed in the bottom half of
	 * the split pane.
	 */
	protected PnlCommLogAndErrors m_pnlLogAndErrors 	= null;
	protected Border 			border1;
	protected TitledBorder 		titledBorder1;
	/**
	 * Set by showXKeyPane and set back to null by doPaneSwitch after hideXKeyPane has used it to
	 * unregister.
	 */
	protected MainPanel 		m_xKeyPanel;
	protected JMenuItem 		m_MnuItemDisconnect 	= new JMenuItem();
	protected String 			m_strIconsPath;
	/**
	 * Stops promptForConnect from opening a second dialog while one is already modal.
	 */
	protected boolean 			m_isConnectDlgShowing 	= false;
	/**
	 * Appended to the application path on macOS to locate the icons and toolcrib.jar inside the
	 * bundle.
	 */
	protected final String 		m_strMacInternalPath = "ToolCrib.app/Contents/Resources/Java/";
	/**
	 * Pane currently in the top half: null until the first switch and NO_PANE after a disconnect;
	 * enableMenus disables the controls for this pane.
	 */
	protected PaneIndex 		m_iCurrentTab;
	/**
	 * Divider position as a fraction of the frame height; frameResized turns it into pixels, e.g.
	 * 0.75 on a 600-pixel frame gives 450, and 1 puts the divider at the bottom edge.
	 */
	protected double 			m_dPercentSplit 		= 1;
	/**
	 * Last divider location in pixels, written by frameResized and ancestorMoved and applied by
	 * setDividerPos.
	 */
	protected int 				m_iSplitAbsolute 		= 0;
  
	Border border2;
	Border border3;
	Border border4;
  
	ConnectionDialog m_connectionDialog;
  
	/**
	 * When true, the terminal pane switches the ITCD to MessageTerminator.NONE and hides status
	 * codes; hideTerminalPane restores the terminator it replaced.
	 */
	boolean m_useTermNoneForTerminal;
  
	/**
	 * Terminator returned by setMsgTerminator when the terminal pane was shown, put back by
	 * hideTerminalPane.
	 */
	MessageTerminator m_oldTerminator;
	Instrument m_inst;
	
	/**
	 * A single listener; addExitListener replaces any earlier one rather than adding to a list.
	 */
	protected ExitListener exitListener;
  
	/**
	 * Opaque handle from MacOSUtil.setupAppListener, kept only so removeMacAppListener can hand it
	 * back.
	 */
	Object m_osxAppListener;

  
	private Logger logger=Logger.getLogger(FrmToolCrib.class.getName());

  public FrmToolCrib ( ITCD tcd )
  {
	m_itcd 		= tcd;
		
	// The constructor turns the NONE terminator on by default; setUseTerminatorNoneForTerminal can
	// change it before the terminal pane is shown.
	m_useTermNoneForTerminal=true;
		
    try
    {
		// Closing goes through CloseAndDeiconifyListener to onWindowClosing, so that
		// onFrameClosing can veto it; a default close action would bypass that check.
		setDefaultCloseOperation (DO_NOTHING_ON_CLOSE);  // Remove any default close actions.  
		
			//If we're on the mac, then the icons path should not be set to the application path
		if( Utility.isMac() )
		{
			// m_strIconsPath must be set before jbInit, because jbInit builds the toolbar icon
			// file names from it.
			m_strIconsPath = Utility.getAppPath()+m_strMacInternalPath;
		}
		else
			m_strIconsPath = Utility.getAppPath();
		
		System.out.println("App path = "+m_strIconsPath);
		
		jbInit(); //Adds all of the buttons, etc. to the window
		
		this.setComponentNames();
		
		//Hmmm, not sure this is the best way to use images in the app without the resources
		//Maybe we should use the Utility class which takes a string with the name of a resource...
		setIconImage(Toolkit.getDefaultToolkit().getImage(m_strIconsPath+"MainIcon32-32.gif") );
	
		// Pane controls stay disabled until a connection exists; enableMenus turns them on after
		// the first pane switch.
		m_MnuItemTerminal.setEnabled( false );
	    m_MnuItemSetup.setEnabled( false );
	    m_MnuItemXKey.setEnabled( false );

		addMacAppListener();
	}
	catch( Exception e )
	{
		// An exception here is only printed, which can leave the frame partly built.
		e.printStackTrace();
    }
  }
  

  public void setUseTerminatorNoneForTerminal( boolean val )
  {
	  m_useTermNoneForTerminal = val; 
  }
  public void setInstrument( Instrument inst )
  {
	  m_inst = inst;
  }
  // Add an application listener for the Mac
  void addMacAppListener() {
     if (Utility.isMac()) {
        // The handle is kept only on macOS, so removeMacAppListener does nothing elsewhere.
        m_osxAppListener = MacOSUtil.setupAppListener(this);
     	
     }
  }

  // Remove an application listener for the Mac
  void removeMacAppListener() {
     if (m_osxAppListener != null) {
        MacOSUtil.removeAppListener( m_osxAppListener );
     }
  }

	public void addExitListener( ExitListener el )
	{
		exitListener = el;	
	}
  
  public void setConnectionDialog( ConnectionDialog dlg )
  {
    m_connectionDialog = dlg;
  }
  
  public void  setDividerPos()
  {
  	m_SplitPane.setDividerLocation(m_iSplitAbsolute);
  }
  
  /**
   * The steps run in this order: the properties are loaded, the window is centered at 800x600 and
   * shown, and the modal connect prompt blocks until the dialog closes; only then are the
   * properties saved.
   */
  public void setupAndShow()
  {
    AppProperties.load();

    center( 800, 600 );
    
    setVisible( true );
    
    promptForConnect();
    
    AppProperties.save();    
  }
  
  /**
   * The main program for the FrmToolCrib class
   *
   * @param args The command line arguments
   */
  public static void main( String[] args )
  {
    // No ConnectionDialog is set here, so promptForConnect logs a severe message and returns,
    // leaving an empty window.
    FrmToolCrib frame = new FrmToolCrib( null );
	
    frame.setupAndShow();
  }
  
  //Component initialization
  protected void jbInit()
          throws Exception
  {

	// This must run first, because every later menu text, tooltip and mnemonic is read from
	// m_strings.
	m_strings = new ToolCribBundle(TOOLCRIB_MAIN_STRINGS);
	
	border1 = BorderFactory.createBevelBorder( BevelBorder.LOWERED,Color.white,Color.white,
        	                               	   new Color( 148, 145, 140 ),new Color( 103, 101, 98 ) );
	
	titledBorder1 = new TitledBorder( border1,"BevelBorder" );
	
	border2 = BorderFactory.createEmptyBorder( 0, 2, 0, 2 );
	border3 = BorderFactory.createEmptyBorder( 0, 2, 0, 2 );
	border4 = BorderFactory.createEmptyBorder( 0, 2, 0, 2 );
	
	this.setJMenuBar( m_MnuBarToolCrib );
	this.setTitle( m_strings.getString("window.title") );
	
	// On iconify the Tools menu is hidden, and CloseAndDeiconifyListener shows it again on
	// deiconify.
	addWindowListener(new IconifyListener(this));
	
	// Two resize listeners run: one enforces the 700x500 minimum, the other rescales the divider
	// from m_dPercentSplit.
	addComponentListener(new MinimumSizeListener(this));
	
	addComponentListener(new SplitResizeListener(this));
	
	
	addWindowListener(new CloseAndDeiconifyListener(this));
				
	m_MnuFile.setText( m_strings.getString("filemenu.text") );
	m_MnuFile.setMnemonic( m_strings.getChar("filemenu.shortcut") );  
	
	m_MnuItemExit.setText( m_strings.getString("filemenu.exit.text") );
	m_MnuItemExit.setMnemonic( m_strings.getChar("filemenu.exit.shortcut") );
	m_MnuItemExit.addActionListener(new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
			onExit( e );		}
		});
			
	m_MnuTools.setText( m_strings.getString("toolsmenu.text") );
	m_MnuTools.setMnemonic( m_strings.getChar("toolsmenu.shortcut") );

	m_MnuItemConnect.setText( m_strings.getString("toolsmenu.connect.text") );
	m_MnuItemConnect.setMnemonic( m_strings.getChar("toolsmenu.connect.shortcut") );
	m_MnuItemConnect.addActionListener(new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
			onMnuConnect();		}
		});      
	
	m_MnuItemTerminal.setText( m_strings.getString("toolsmenu.terminal.text") );
	m_MnuItemTerminal.setMnemonic( m_strings.getChar("toolsmenu.terminal.shortcut") );
	m_MnuItemTerminal.addActionListener(new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
			onShowTerminal( e );		}
		});


	m_MnuHelp.setText( m_strings.getString("helpmenu.text") );
	m_MnuHelp.setMnemonic( m_strings.getChar("helpmenu.shortcut") );
	
	m_MnuItemAbout.setText( m_strings.getString("helpmenu.about.text") );
	m_MnuItemAbout.setMnemonic( m_strings.getChar("helpmenu.about.shortcut") );
	m_MnuItemAbout.addActionListener(new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
			onHelpAbout( e );		}
		});
	
	this.getContentPane().setLayout( borderLayout1 );
	
	m_MnuItemSetup.setActionCommand( "Set-Up" );
	m_MnuItemSetup.setText( m_strings.getString("toolsmenu.setup.text") );
	m_MnuItemSetup.setMnemonic( m_strings.getChar("toolsmenu.setup.shortcut") );
	m_MnuItemSetup.addActionListener(new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
			onShowSetup( e );		}
		});

	m_MnuItemXKey.setText( m_strings.getString("toolsmenu.xkey.text") );
	m_MnuItemXKey.setMnemonic( m_strings.getChar("toolsmenu.xkey.shortcut") );
	m_MnuItemXKey.addActionListener(new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
			onShowXKey( e );		}
		});

	titledBorder1.setTitle( "" );
	
	m_SplitPane.setOrientation( JSplitPane.VERTICAL_SPLIT );
	m_SplitPane.setMinimumSize( new Dimension( 500, 300 ) );
	// Both halves start empty. promptForConnect fills them after a successful connect, and
	// onDisconnect empties them again.
	m_SplitPane.setOneTouchExpandable( true );

	m_btnShowSetup.setBorder( null );
	m_btnShowSetup.setIcon( new ImageIcon( m_strIconsPath+"buttonSetup32-32.gif" ) );
	m_btnShowSetup.setToolTipText( m_strings.getString("toolsmenu.setup.text") );
	m_btnShowSetup.setMnemonic( m_strings.getChar("toolsmenu.setup.shortcut") );
	m_btnShowSetup.addActionListener(new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
			onShowSetup( e );		}
		});

	m_btnShowTerminal.setBorder( null );
	m_btnShowTerminal.setIcon(  new ImageIcon( m_strIconsPath+"buttonTerminal32-32.gif" ) );
	m_btnShowTerminal.setToolTipText( m_strings.getString("toolsmenu.terminal.text") );
	m_btnShowTerminal.setMnemonic( m_strings.getChar("toolsmenu.terminal.shortcut") );
	m_btnShowTerminal.addActionListener(new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
			onShowTerminal( e );		}
		});
	
	m_btnShowXKey.setBorder( null );
	m_btnShowXKey.setIcon(  new ImageIcon( m_strIconsPath+"buttonXkey32-32.gif" ) );
	m_btnShowXKey.setToolTipText( m_strings.getString("toolsmenu.xkey.text") );
	m_btnShowXKey.setMnemonic( m_strings.getChar("toolsmenu.xkey.shortcut") );
	m_btnShowXKey.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e)
		{
			onShowXKey( e );
		}
		});   

	m_toolbar.setFloatable(false);

	m_MnuItemDisconnect.setText( m_strings.getString("toolsmenu.disconnect.text") );
	m_MnuItemDisconnect.setMnemonic( m_strings.getChar("toolsmenu.disconnect.shortcut") );
	m_MnuItemDisconnect.addActionListener(new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
			onDisconnectMenuItemSelected( e );		}
		});
	
	m_MnuBarToolCrib.add( m_MnuFile );
	m_MnuBarToolCrib.add( m_MnuTools );
	m_MnuBarToolCrib.add( m_MnuHelp );
	m_MnuHelp.add( m_MnuItemAbout );
	m_MnuFile.add( m_MnuItemExit );
	m_MnuTools.add( m_MnuItemConnect );
	m_MnuTools.add( m_MnuItemDisconnect );
	m_MnuTools.addSeparator();
	m_MnuTools.add( m_MnuItemTerminal );
	m_MnuTools.add( m_MnuItemSetup );
	m_MnuTools.add( m_MnuItemXKey );
	this.getContentPane().add( m_SplitPane,  BorderLayout.CENTER);
	this.getContentPane().add( m_toolbar,  BorderLayout.NORTH);
	m_toolbar.add( m_btnShowSetup, null );
	m_toolbar.add( m_btnShowTerminal, null );
	m_toolbar.add( m_btnShowXKey, null );
	
	m_SplitPane.setTopComponent(null);
	m_SplitPane.setBottomComponent(null);
	
	// Disconnect is enabled only once promptForConnect completes a connection.
	m_MnuItemDisconnect.setEnabled(false);
  }

  /** Notification that a framework event has transpired. 
    * @param e The event being sent to the listener.
   */
  public boolean onFramework( FrameworkEvent e )
  {
    // While the ITCD runs a long process, all pane controls and Disconnect are disabled; when it
    // ends, enableMenus restores them by the current-pane and supported-pane rules. Every event
    // returns true.
    switch( e.getId() )
    {
      case ITCD.LONG_PROCESS_STARTED:
        disableMenusAndButtons(); 
		m_MnuItemDisconnect.setEnabled(false);
        break;
        
      case ITCD.LONG_PROCESS_ENDED:
        enableMenus();  
        m_MnuItemDisconnect.setEnabled( true );
        break;
        
      default:
        break;

    }
    return true;
  }  
  
  	/** Notification that a user event has transpired. 
  	* @param userEvent The event being sent to the listener.
   */
  public boolean onUser( UserEvent userEvent )
  {
  	// If there's a CRITICAL error, then display it.
	if( ErrorLevel.isCriticalError(userEvent) )
	{
		// Only critical user events are shown; all others pass with no action and the method still
		// returns true.
		ErrorDisplayer errorDisplayer = new ErrorDisplayer( this );
		errorDisplayer.showMessageDialog( userEvent.getDesc() );
	}
    return true;
  }   
  
  /**
   * Handle when the Exit menu item is selected 
   *
   * @param e The triggering action event
   */
  protected void onExit( ActionEvent e )
  {		
	// Unlike a window close, the menu exit offers no onFrameClosing veto.
	onDisconnect();	
	exit();
  }

protected boolean isPaneSupported(PaneIndex pane) {
	// A linear search of the ITCD's supported panes using equals. A null array means no pane is
	// supported.
	PaneIndex[] Supportedpanes = m_itcd.getSupportedPanes();
	if(Supportedpanes == null) 
		return false;
	for(int i=0; i< Supportedpanes.length; i++) {
		if ( Supportedpanes[i].equals(pane) ) {
			return true;
		}
	}
    return false;
  }
  
  protected void enableMenus()
  {
   	// Each control is enabled only if its pane is not the one already shown and the ITCD lists it
   	// as supported.
   	m_MnuItemTerminal.setEnabled( (PaneIndex.TERM_PANE != m_iCurrentTab) && isPaneSupported (PaneIndex.TERM_PANE));
    m_btnShowTerminal.setEnabled( ( PaneIndex.TERM_PANE != m_iCurrentTab) && isPaneSupported (PaneIndex.TERM_PANE));
    m_MnuItemSetup.setEnabled( ( PaneIndex.SETUP_PANE != m_iCurrentTab) &&	isPaneSupported (PaneIndex.SETUP_PANE));
    m_btnShowSetup.setEnabled( ( PaneIndex.SETUP_PANE != m_iCurrentTab) && isPaneSupported (PaneIndex.SETUP_PANE));
	 
	m_btnShowXKey.setEnabled( ( PaneIndex.XKEY_PANE != m_iCurrentTab) && isPaneSupported (PaneIndex.XKEY_PANE) );
	m_MnuItemXKey.setEnabled( ( PaneIndex.XKEY_PANE != m_iCurrentTab) && isPaneSupported (PaneIndex.XKEY_PANE) );
  }
  
  protected void disableMenusAndButtons()
  {
    m_MnuItemTerminal.setEnabled( false );
    m_btnShowTerminal.setEnabled( false );
    m_MnuItemSetup.setEnabled( false );
    m_btnShowSetup.setEnabled( false );
   
    m_btnShowXKey.setEnabled( false );
    m_MnuItemXKey.setEnabled( false ); 
  }
  
  /**
   * Shows the About box with the version information
   *
   * @param e The triggering action event
   */
  protected void onHelpAbout( ActionEvent e )
  {
	  // Fallback shown when the jar manifest cannot be read or has no usable value.
	  String strToolCribVersion = "5.0.0.0";
	
	try {
	      //Get the version of the product from the jar's manifest
	    String strFile = Utility.getAppPath();
		
		if( Utility.isMac() )
			strFile += m_strMacInternalPath;
	    
	    // Backslashes become forward slashes, and File.separator is then appended before the jar
	    // name.
	    strFile = strFile.replace('\\', '/');
	    
		JarFile tcJar = 
			new JarFile(strFile + File.separator + "toolcrib.jar");
		
		Manifest tcManifest = tcJar.getManifest();
		// Reads the manifest section named ToolCrib, not the main attributes. A missing jar,
		// manifest or section ends in the Throwable catch and keeps the fallback.
		Attributes tcAtts = tcManifest.getAttributes("ToolCrib");
		
		String tcVersion = 
			tcAtts.getValue(new Attributes.Name("ToolCrib-Version"));
		
		// An empty attribute also keeps the fallback version.
		if (tcVersion != null && tcVersion.length() > 0)
			strToolCribVersion = tcVersion;
	}
	catch (Throwable ex) {
		logger.log(Level.WARNING, "Failed to lookup toolcrib version from Jar", ex);
	}
	
    String strTCDVersion = null;
    String strMinToolCribVersion = null;
    String strMinXDSIIIVersion = null;
	try {
		String strVinfoFile = "/version_info.properties";
      // Looked up from the classpath root; a null URL only logs a warning, and all three values
      // stay null.
      URL url = this.getClass().getResource(strVinfoFile);
      if (url != null) {
		  Properties props = new Properties();
		  props.load(url.openStream());
		  strTCDVersion = props.getProperty("TCD-Version");
		  strMinXDSIIIVersion = props.getProperty("XdsIII-Version");
		  strMinToolCribVersion = props.getProperty("ToolCrib-Version");
      }
      else {
			logger.log(Level.WARNING,
			"Couldn't access [" + strVinfoFile + "]");
      }
	}
	catch (Throwable ex) {
		logger.log(Level.WARNING, "Failed to lookup TCD version info", ex);
	}
	
    // Each missing value is shown as "(unknown)" in the About text.
    if(strTCDVersion==null)
      strTCDVersion = "(unknown)";
    
    if(strMinToolCribVersion==null)
      strMinToolCribVersion = "(unknown)";
	
	if(strMinXDSIIIVersion==null)
		strMinXDSIIIVersion = "(unknown)";

	String strTCDName = "";
	
	try {
		// If m_itcd is null or toString throws, the catch logs it and the name stays empty.
		strTCDName = m_itcd.toString();
    }
	catch (Throwable ex) {
		logger.log(Level.WARNING, "Trouble getting TCD name", ex);
    }
	
	String message="Acme ToolCrib v" + strToolCribVersion.substring(0, 3) +
		" Copyright (c) 2001-2004, Acme Corporation." ;
	message += "\r\n"+ "All Rights reserved.";
	message += "\r\n";
	message += "\r\n"+ "   TCD "+strTCDName+" Version: " + strTCDVersion;
	message += "\r\n"+ "   Minimum ToolCrib Version: " + strMinToolCribVersion;
	message += "\r\n"+ "   Installed ToolCrib Version: " + strToolCribVersion;
	message += "\r\n"+ "   Minimum XDSIII Version: " + strMinXDSIIIVersion;
      
      //Display About box
      JOptionPane.showMessageDialog( this, message,  "About ToolCrib", 
                                     JOptionPane.INFORMATION_MESSAGE );
    }
	
  
  /**
   * Handles when the Connect menu item is selected
   */
  protected void onMnuConnect(  )
  {
	promptForConnect();
  }
  
  protected void promptForConnect()
  {
    // Without a dialog, connecting is impossible, so the method returns before touching m_itcd.
    if( m_connectionDialog==null )
    {
      logger.log(Level.SEVERE, "No ConnectionDialog instance!");
    
      return;
    }
    
    if( m_isConnectDlgShowing )
      return;
    
    m_isConnectDlgShowing = true;
    // doModal returns true on confirmation. Any other result disables the pane controls and leaves
    // the frame unconnected.
    if( m_connectionDialog.doModal() )//If the user hit OK, etc...
    {
      // The title becomes "ToolCrib - " followed by the ITCD's text and the dialog's connection
      // parameters.
      StringBuffer strbufParams = new StringBuffer( "ToolCrib - " );
      strbufParams.append( m_itcd.toString() );
      strbufParams.append( " " );
      strbufParams.append( m_connectionDialog.getConnectionParamsString() );
          
      this.setTitle( strbufParams.toString() );
      
      m_MnuItemConnect.setEnabled( false );
      m_MnuItemDisconnect.setEnabled( true );
      
      // A fresh log panel is built on each connect. initErrorAndComLogWindow then attaches it and
      // registers the listeners.
      m_pnlLogAndErrors = new PnlCommLogAndErrors( this, m_itcd, 
      												m_itcd.isComLogSupported() );
      
      initErrorAndComLogWindow();

      this.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
      
      // The ITCD picks the first pane; a wait cursor covers the switch because building a pane can
      // be slow.
      doPaneSwitch( m_itcd.getIndexOfPaneToDisplay() );
          
      this.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
      	  
	    // Resetting the fraction to 1 makes frameResized place the divider at the full frame
	    // height, so the log panel starts collapsed.
	    m_dPercentSplit = 1;
	    frameResized(null);
	    	  
		m_SplitPane.setBottomComponent( m_pnlLogAndErrors );
	
      // The framework listener is added only after the first pane switch, so long-process events
      // before this point are not seen.
      m_itcd.addFrameworkListener( this );
    }
    else //User quit dialog or hit Cancel, etc....
      this.disableMenusAndButtons();

    m_isConnectDlgShowing = false;
  }
  
  protected void initErrorAndComLogWindow()
  {
	if( m_itcd == null )
      return;
      
	m_pnlLogAndErrors.attachLogPanel( m_itcd );
		
	// The ancestor listener makes divider drags, which move the log panel, reach ancestorMoved and
	// update m_dPercentSplit.
	m_pnlLogAndErrors.addAncestorListener( this );
	
	m_itcd.addUserListener( this );
	
	System.out.println("Add XDSIII user listener in FrmToolCrib.");
  }
  
  /**
   * Handles when the Terminal buttons are clicked
   *
   * @param e The triggering action event
   */
  protected void onShowTerminal( ActionEvent e )
  {
    doPaneSwitch( PaneIndex.TERM_PANE );
  }
  
  /**
   * Handles when the Setup buttons get clicked
   *
   * @param e The triggering action event
   */
  protected void onShowSetup( ActionEvent e )
  {
    doPaneSwitch( PaneIndex.SETUP_PANE );
  }
  
  /**
   * Handles when the XKey buttons get clicked
   *
   * @param e The triggering action event
   */
  protected void onShowXKey( ActionEvent e )
  {
    doPaneSwitch( PaneIndex.XKEY_PANE );
  }
  
  /**
   * Disconnects and exits when the window is being closed
   *
   * @param e The triggering window event
   */
  protected void onWindowClosing( WindowEvent e )
  {
    // onFrameClosing can cancel the close, in which case nothing is disconnected.
    if( !onFrameClosing() )
      return;
      
    onDisconnect();
    exit();
  }
  
  public void notifyExitListeners()
  {
		if(exitListener != null) {
			logger.log(Level.INFO, "Notifying exitListener");
			exitListener.notifyExit();	
		}
  }
  
  protected void onDisconnectMenuItemSelected( ActionEvent e )
  {
    // Unlike onExit, the frame is disposed and the exit listener notified, and System.exit is not
    // called.
    onDisconnect();    
    this.dispose();
    removeMacAppListener();    
	
	notifyExitListeners();
  }
  
  protected void onDisconnect()
  {
    if( m_itcd == null )
      return;
      
    this.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
    
	//Make sure that the Connect menu is enabled...
    m_MnuItemConnect.setEnabled( true );
    m_MnuItemDisconnect.setEnabled( false );
    
    // Switching to NO_PANE runs the current pane's hide method, which unregisters listeners and
    // restores the terminator while the connection still exists. It is skipped if a toolbar
    // listener vetoes the switch.
    doPaneSwitch( PaneIndex.NO_PANE );

	if( m_pnlLogAndErrors != null )
      m_pnlLogAndErrors.detachLogPanel( m_itcd );
	  	
	m_SplitPane.setTopComponent(null);
	m_SplitPane.setBottomComponent(null);
				
    // The connection is torn down only after the panes and the log panel have been detached from
    // it.
    m_itcd.disconnectAndDestroyConnection();
		    			  	
	 // Set here because a switch to NO_PANE never reaches doCommonShowPane, which is what normally
	 // records the tab.
	 m_iCurrentTab = PaneIndex.NO_PANE;
      
    this.disableMenusAndButtons();
    this.setTitle( "ToolCrib" );
    
    this.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
  }
  
  /**
   * Update internals, so that we know the location of the log splitter in %.
   * So that when a user re-sizes the window, we keep the log at a constant %
   * of the panel size.
   *
   * @param event The triggering ancestor event
   */
  	public void ancestorMoved(AncestorEvent event)
	{
	    	  // The divider is read back as a fraction: 1 counts as collapsed and gives 0.0, a
	    	  // zero-height log panel gives 1.0, and otherwise the location is divided by the
	    	  // frame height, e.g. 300 / 600 = 0.5.
	    	  m_iSplitAbsolute = m_SplitPane.getDividerLocation();
	    	  if( m_iSplitAbsolute == 1 ) {
				  m_dPercentSplit = 0.0;
	    	  }
	    	  else if(m_pnlLogAndErrors.getSize().getHeight()==0) {
				  // window has not been layed out yet
				  m_dPercentSplit = 1.0;
	    	  }
	    	  else
	    		  m_dPercentSplit = m_iSplitAbsolute / getSize().getHeight();
	}

	public void ancestorAdded(AncestorEvent event) {	
	}

	public void ancestorRemoved(AncestorEvent event) {	
	}   
	
  	/**
   * Update the Log & Error panel when the overall frame gets resized
   *
   * @param e The triggering component event
   */
	void frameResized( ComponentEvent e )
	{
		// The fraction is scaled by the current frame height and truncated, e.g. 0.5 * 601 = 300.5
		// gives 300.
		m_iSplitAbsolute = (int) (m_dPercentSplit * getSize().getHeight());
		setDividerPos();
	}  
	
  /** Switches to a particular pane within the splitter panel	
   * @param NewPane is the pane to switch to  */
	protected void doPaneSwitch( PaneIndex NewPane )
	{
    	if( m_itcd == null )
      		return;
      		
    	// A toolbar listener can block the switch by making fireEvent return false; the event
    	// carries the tab being left.
    	if( !onToolBarAction() )
			return;
			
		PaneIndex OldPane = m_iCurrentTab;
      
 	// Give TCD a chance to do any prep necessary for switching panes. 
    	if( m_itcd instanceof PaneSwitchListener )
      		((PaneSwitchListener)m_itcd).paneSwitching( OldPane, NewPane );
      	
	// Take down the old pane
		if( OldPane == PaneIndex.SETUP_PANE )
			hideSetupPane();
		
		if( OldPane == PaneIndex.TERM_PANE )
			hideTerminalPane();
		
		if( OldPane == PaneIndex.XKEY_PANE )
			hideXKeyPane();

    // Bring in the new pane
		if( NewPane == PaneIndex.SETUP_PANE )
			showSetupPane();
		
		if( NewPane == PaneIndex.TERM_PANE )
			showTerminalPane();
		
		if( NewPane == PaneIndex.XKEY_PANE )
			showXKeyPane();
		
    // Don't hang any references to the pane
		if( NewPane != PaneIndex.TERM_PANE )
			m_terminalContainer = null;
		
		if( NewPane != PaneIndex.XKEY_PANE )
			m_xKeyPanel = null;
	}
	
	protected void showSetupPane()
	{	
	  this.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
		  
	  JPanel panel = m_itcd.getSetUpPanel( this );
	  
	  // With no setup panel, the terminal pane is shown instead through a nested doPaneSwitch.
	  if( panel == null )
		onShowTerminal( null );  //show default pane, in case Setup doesn't exist.
	  else
		doCommonShowPane( panel, PaneIndex.SETUP_PANE );
	  
	  this.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
    	 
	}
	
	/**
	 * The setup pane registers no listeners, so there is nothing to undo.
	 */
	protected void hideSetupPane()
	{
    
	}
	
	protected void showTerminalPane()
	{

    	if( m_useTermNoneForTerminal )
		m_oldTerminator = m_itcd.setMsgTerminator( MessageTerminator.NONE);
	
		this.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
    
					
        m_terminalContainer = new PnlTerminalContainer(this,m_itcd,
       									m_itcd,m_itcd);
        
		if( m_useTermNoneForTerminal )
			m_terminalContainer.setDisplayStatusCode( false );

		// The container's listener is registered so that messages from the ITCD appear in the
		// terminal; hideTerminalPane removes it.
		m_itcd.addMessageReceivedListener( m_terminalContainer.
											GetMessageReceivedListener() );
	
		doCommonShowPane( m_terminalContainer, PaneIndex.TERM_PANE );
	
        
        m_terminalContainer.setPanelInitialFocus();
		
		this.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
	
	}
  
	protected void hideTerminalPane()
	{
    // The terminator is restored before the null check on the container, so it comes back even
    // when no container exists.
    if( m_useTermNoneForTerminal )
    	if( m_oldTerminator !=null )
			m_itcd.setMsgTerminator( m_oldTerminator );
		
	if( m_terminalContainer == null )
		return;

	// Timed commands are stopped before the listeners are removed, and the container is left
	// otherwise intact until doPaneSwitch drops the reference.
	m_terminalContainer.stopSendingTimedCommands();
	
	m_itcd.removeFrameworkListener( m_terminalContainer.GetFrameworkListener() );
	m_itcd.removeMessageReceivedListener( m_terminalContainer.GetMessageReceivedListener() );
    
	}
  
	protected void showXKeyPane()
	{
	
	this.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );	
		
	m_xKeyPanel = new MainPanel( this, m_itcd, 
 									m_itcd, m_itcd, m_itcd );
			
	m_itcd.addMessageReceivedListener( m_xKeyPanel );
	
    doCommonShowPane( m_xKeyPanel, PaneIndex.XKEY_PANE );       

    this.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );    
	}
	
	protected void hideXKeyPane()
	{
	    
    // This relies on m_xKeyPanel still being set, because doPaneSwitch clears it only after this
    // call.
    m_itcd.removeMessageReceivedListener( m_xKeyPanel );
	}
	
	protected void doCommonShowPane( JPanel panel, PaneIndex tab)
	{
		// The divider is positioned before the new top component is inserted. Setting the minimum
		// size to zero lets the divider move over the full height.
		frameResized(null);
		
		panel.setMinimumSize(new Dimension( 0, 0 ));	    
		m_SplitPane.setTopComponent(panel);
		// initUI runs only after the panel is placed in the split pane; the tab is then recorded
		// so that enableMenus disables the right controls.
		if( panel instanceof JPanelTCD )
			((JPanelTCD)panel).initUI();
			   	
    	m_iCurrentTab = tab;     
    	this.enableMenus();	
	}	
	
	/**
   * Updates the FRM Size when it gets resized
   *
   * @param e The event which occurs when the FRM gets resized
   */
	void onResized( ComponentEvent e )
	{
	// Keeps the frame at least 700x500, e.g. 650x600 is reset to 700x600 and 800x450 to 800x500.
	if( (this.getWidth() <= 700) && (this.getHeight() <= 500) )
	{
	  	this.setSize(new Dimension( 700, 500 ) );
	}
	else
	if( this.getWidth() <= 700 )
	{
	  	this.setSize( new Dimension( 700, this.getHeight() ) );
	}
	else
	if( this.getHeight() <= 500 )
	{
	    this.setSize(new Dimension( this.getWidth(),500 ) );
	}
	}
	
	public void handleAbout(){
		onHelpAbout(null);
	}
	
	public void handleQuit(){		
		onExit(null);
	}
	
	void onWindowsIconified( WindowEvent e )
	{
		m_MnuTools.setVisible( false );	
	}
	
	void onWindowDeiconified( WindowEvent e )
	{
		m_MnuTools.setVisible( true );
	}
	
	public void addToolBarListener( IListener listener )
	{
		m_ToolBarEventBroadcaster.addListener( listener );
	}
	
	public void removeToolBarListener( IListener listener )
	{
		m_ToolBarEventBroadcaster.removeListener( listener );
	}

	public boolean onToolBarAction()
	{
		// The event carries the tab currently shown, which is the pane being left when called from
		// doPaneSwitch.
		Event event = new Event( m_iCurrentTab );
		return m_ToolBarEventBroadcaster.fireEvent( event );
	}
  protected void exit()
  {
	logger.log(Level.INFO, "Exit");
	// Ends the JVM without notifying the exit listener; only onDisconnectMenuItemSelected does
	// that.
	System.exit(0);
  }
  
  ToolCribBundle m_strings;

	/**
	 * The four nested listener classes are static adapters that forward AWT events to
	 * package-level methods of the frame reference they hold.
	 */
	private static class IconifyListener extends WindowAdapter
	{

		public void windowIconified(WindowEvent e)
		{
			frmToolCrib.onWindowsIconified(e);
		}

		IconifyListener(final FrmToolCrib frmToolCrib)
		{
			this.frmToolCrib = frmToolCrib;
		}

		private final FrmToolCrib frmToolCrib;
	}

	private static class MinimumSizeListener extends ComponentAdapter
	{

		public void componentResized(ComponentEvent e)
		{
			frmToolCrib.onResized(e);
		}

		MinimumSizeListener(final FrmToolCrib frmToolCrib)
		{
			this.frmToolCrib = frmToolCrib;
		}

		private final FrmToolCrib frmToolCrib;
	}

	private static class SplitResizeListener extends ComponentAdapter
	{
		public void componentResized(ComponentEvent e)
		{
			frmToolCrib.frameResized(e);
		}

		SplitResizeListener(final FrmToolCrib frmToolCrib)
		{
			this.frmToolCrib = frmToolCrib;
		}

		private final FrmToolCrib frmToolCrib;
	}

	private static class CloseAndDeiconifyListener extends WindowAdapter
	{

		public void windowClosing(WindowEvent e)
		{
			frmToolCrib.onWindowClosing(e);
		}

		public void windowDeiconified(WindowEvent e)
		{
			frmToolCrib.onWindowDeiconified(e);
		}

		CloseAndDeiconifyListener(final FrmToolCrib frmToolCrib)
		{
			this.frmToolCrib = frmToolCrib;
		}

		private final FrmToolCrib frmToolCrib;
	}
}

package com.fendador.application.toolcrib;

import com.fendador.application.toolcrib.osx.ToolCribOSXUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Main panel for ToolCrib.
 * This is just a form at this point, populated by external tool plugins.
 */
public class PnlToolCrib extends JPanel {

    public PnlToolCrib(ResourceBundle strings)
    {
        m_strings = strings;
        m_runtimeDir = new RuntimeDirectory();
        m_tcdFinder = new TCDFinder(m_runtimeDir);
        buildGUI();
    }
    
    protected PnlToolCrib(boolean x)
    {
        
    }
    
    /**
     * Builds the GUI.
     */
    void buildGUI()
    {
		// Parent Layout
        JPanel floater = new JPanel();
        floater.setLayout(new BorderLayout());
        
        // Label
        JPanel tmp = new JPanel();
        m_lblDropIns 
                = new JLabel(getString("dropins.label.text"));
        tmp.add(m_lblDropIns);
        floater.add(tmp, BorderLayout.NORTH);
        
        // List of Drop-Ins
        m_dropInsListModel = new DefaultListModel<>();
        m_lstDropIns = new JList<>(m_dropInsListModel);
        JScrollPane pane = new JScrollPane(m_lstDropIns);
        pane.setPreferredSize(new Dimension(200, 200));
        floater.add(pane, BorderLayout.CENTER);
        
        m_lstDropIns.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_lstDropIns.addListSelectionListener(
                new ListSelectionListener(){
                    public void valueChanged(ListSelectionEvent e)
                    {
                        onDropInSelected(m_lstDropIns.getSelectedValue());
                    }
                });
        
        // Button
        m_btnLaunch = new JButton(getString("launch.button.text"));
        m_btnLaunch.setMnemonic(getChar("launch.button.shortcut"));
        ActionListener al = new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                onBtnLaunch();
            }
        };
        m_btnLaunch.addActionListener(al);
        tmp = new JPanel();
        tmp.add(m_btnLaunch);
        floater.add(tmp, BorderLayout.SOUTH);
        m_btnLaunch.setEnabled(false);

        this.add(floater);
    }
    
    /**
     * Returns the application's menu bar, creating it on the first call.
     */
    protected JMenuBar getMenuBar()
    {
        if (m_menuBar == null) {
            JMenuItem itmQuit = new JMenuItem(
                    getString("menu.file.quit.text"));
            itmQuit.setMnemonic(getChar("menu.file.quit.shortcut"));
            itmQuit.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    onFileQuit();
                }
            });
            
            JMenuItem itmAbout = new JMenuItem(
                    getString("menu.help.about.text"));
            itmAbout.setMnemonic(getChar("menu.help.about.shortcut"));
            itmAbout.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    onHelpAbout();
                }
            });
            
            m_mnuFile = new JMenu(getString("menu.file.text"));
            m_mnuFile.setMnemonic(getChar("menu.file.shortcut"));
            m_mnuFile.add(itmQuit);
            
            m_mnuHelp = new JMenu(getString("menu.help.text"));
            m_mnuHelp.setMnemonic(getChar("menu.help.shortcut"));
            m_mnuHelp.add(itmAbout);
            
            m_menuBar = new JMenuBar();
            m_menuBar.add(m_mnuFile);
            m_menuBar.add(m_mnuHelp);
        } 
        return m_menuBar;
    }
    
    /**
     * Adds our MacOSXApplication listener instance if we're running on a Mac.
     * If we aren't, it has no effect
     */
    void addMacAppListener()
    {
        if (m_runtimeDir.isMac()) {
            m_osxAppListener  = ToolCribOSXUtil.setupAppListener(this);
        }
    }
    
    /**
     * Removes ToolCrib's MacOSX Application listener
     */
    void removeMacAppListener()
    {
        if (m_osxAppListener != null) {
            ToolCribOSXUtil.removeAppListener(m_osxAppListener);
        }
    }
    
    protected void populateDropInsList()
        throws IOException
    {
        logger.log(Level.INFO, "Entering");
        m_dropInsListModel.clear();
        TCDLauncher[] tcds = m_tcdFinder.enumerate();
        
        // This is the name of the preferred TCD.
        // We scan to see we encounter this TCD.
        // Needed to default the selection in the UI
        String preferredTCD = getPreferredInstName();
        int preferredSelection = -1;
        
        for (int i = 0; i < tcds.length; i++) {
            // Skip TCds with no name
            String tcdName = tcds[i].getName();
            if (tcdName == null) {
                logger.log(Level.WARNING, "TCD from ["
                        + tcds[i].getJarFileName()
                        + "] has no name; excluding from list");
                continue;
            }
            
            // Skip TCDs which don't implement our required method
            if (!tcds[i].supportsLaunch()) {
                logger.log(Level.WARNING, "TCD from ["
                        + tcds[i].getJarFileName()
                        + "] doesn't respond to the 'launch()' method; excluding from list");
                continue;
            }
            
            if (!isTCDVersionOk(tcds[i])) {
                // Only logged; the TCD is still added to the list
                logger.log(Level.WARNING, "REJECTING TCD from ["
                        + tcds[i].getJarFileName()
                        + "] because of version conflicts");
            }
            
            m_dropInsListModel.addElement(tcds[i]);
            if (tcds[i].getName().equals(preferredTCD)) {
                preferredSelection = m_dropInsListModel.getSize() - 1;
            }
        }

        if (preferredSelection >= 0) {
            m_lstDropIns.setSelectedIndex(preferredSelection);
        }
        
        
        logger.log(Level.INFO, "Leaving");
    }
    
    /**
     * Checks that the TCD declares ToolCrib and XdsIII major versions
     * matching the ones of this ToolCrib.
     * @param tcd the TCD to check
     */
    boolean isTCDVersionOk(TCDLauncher tcd)
    {
        int tcVersion 
                    = m_versionInfo.getToolCribMajorVersion();
        int xdsVersion
                    = m_versionInfo.getXDSIIIMajorVersion();

        int tcdTcVersion = tcd.getToolCribMajorVersion();
        int tcdXdsVersion = tcd.getXDSIIIMajorVersion();
        
        if (tcdTcVersion <= 0) {
            logger.log(Level.WARNING, "TCD [" + tcd.getName()
                    + "] doesn't declare a ToolCrib version; "
                    + "assuming it's too old");
            return false;
        }
        
        if (tcdTcVersion != tcVersion) {
            logger.log(Level.WARNING, "TCD [" + tcd.getName()
                    + "] declares ToolCrib version " + tcdTcVersion
                    + ", which is not compatible with this ToolCrib ("
                    + tcVersion + ")");
            return false;
        }
        
        if (tcdXdsVersion <= 0) {
            logger.log(Level.WARNING, "TCD [" + tcd.getName()
                    + "] doesn't declare an XdsIII version; "
                    + "assuming it's too old");
            return false;
        }
        
        if (tcdXdsVersion != xdsVersion) {
            logger.log(Level.WARNING, "TCD [" + tcd.getName()
                    + "] declares XdsIII version " + tcdXdsVersion
                    + ", which is not compatible with this ToolCrib ("
                    + xdsVersion + ")");
            return false;
        }
        
        return true;
    }
    
    /**
     * Called when the user selects a tool in the UI
     * @param val the selected item (may be null for no selection)
     */
    protected void onDropInSelected(Object val)
    {
        m_btnLaunch.setEnabled(val != null);
    }
    
    protected void onBtnLaunch()
    {
        Object selected = m_lstDropIns.getSelectedValue();
        if (selected instanceof TCDLauncher) {
            setPreferredInstName(((TCDLauncher)selected).getName());
            TCDLauncher launcher = (TCDLauncher)selected;
            launchTCD(launcher);
        }
        
    }
    
    /**
     * Launches the TCDLauncher passed in
     * @param tcdLauncher the TCD to launch
     */
    protected void launchTCD(TCDLauncher tcdLauncher)
    {
        
        logger.log(Level.INFO, "Launching TCD["
                			   + tcdLauncher
                			   + "]"); 
        try {

            this.removeMacAppListener();
            this.hideFrame();
            
            TCDExitListener listener = new TCDExitListener(this);
            tcdLauncher.registerExitListener(listener);
            tcdLauncher.launch();
            
            m_currentTCDLauncher = tcdLauncher;
        } catch (TCDLaunchException ex) {
            this.showFrame();
            logger.log(Level.SEVERE, "FAILED TO LAUNCH TCD [" 
                        + tcdLauncher + "]", ex);
        }
    }
    
    /**
     * Called when the current TCD is exiting
     */
    public void onTCDExit()
    {
        
        this.showFrame();
        
        TCDLauncher exitedLauncher = m_currentTCDLauncher;
        m_currentTCDLauncher = null;
        this.addMacAppListener();
        logger.log(Level.INFO, "TCD ["
                + exitedLauncher
                + "] exited."); 
    }
    
    public void setOwnerFrame(JFrame f)
    {
        m_frmOwner = f;
        String imageName = "MainIcon32-32.gif";
		try {
		    if (m_runtimeDir == null) {
		        logger.log(Level.WARNING, "No runtime directory; not setting icon");
		        return;
		    }
		    
		    File iconFile = new File(m_runtimeDir.getAppDir(), imageName);
		    if (!iconFile.exists()) {
		        logger.log(Level.WARNING, "No image file [" + imageName + "] found; "
		                + "not setting icon");
		        return;
		    }
		    
			String iconFileName = iconFile.getPath();
			Image img = Toolkit.getDefaultToolkit().getImage(iconFileName);
			if (img != null) {
				f.setIconImage(img);
			} else {
				logger.log(Level.WARNING, "Couldn't load icon from file ["
				        + iconFileName + "]; not setting icon");
			}
		} catch (IOException ex) {
			logger.log(Level.WARNING, "Couldn't get icon image for frame", ex);
		}        
    }
    
    protected void loadVersionInfo()
    {
        m_versionInfo = new ToolCribVersionInfo();
        File f = null;
        try {
            f = new File(m_runtimeDir.getAppDir(), "xdsiii.jar");
            JarFile xdsiiiJar = new JarFile(f);
            m_versionInfo.setXDSIIIJar(xdsiiiJar);
        } catch (IOException ex) {
            logger.log(Level.SEVERE,
                    "Couldn't access xdsiii.jar! ["
                    + f
                    + "]",
                    ex);
        }
        
        f = null;
        
        try {
            f = new File(m_runtimeDir.getAppDir(), "toolcrib.jar");
            JarFile toolcribJar = new JarFile(f);
            m_versionInfo.setToolCribJar(toolcribJar);
        } catch (IOException ex) {
            logger.log(Level.SEVERE,
                    "Couldn't access toolcrib.jar! ["
                    + f
                    + "]",
                    ex);
        }
        
    }
    
    /**
     *  Called when the user selects 'File > Exit' 
     */
    public void onFileQuit()
    {
        exit();
    }
    
    /**
     *  Called when the user selects 'Help > About' 
     */
    public void onHelpAbout()
    {
        String toolcribVersion = "5.0.0.0";
        if (m_versionInfo != null) {
            String ver = m_versionInfo.getToolCribVersion();
            if (ver != null && ver.length() >= 3) {
                toolcribVersion = ver;
            }
        }
        
        String message = "Example Corp ToolCrib v"
                			+ toolcribVersion.substring(0, 3)
                			+ " Copyright (c) 2001-2004, Example Corp, Incorporated.";
    			message += "\r\nAll Rights reserved.";
	    			message += "\r\n";
		    	if (m_versionInfo == null) {
		    	    message += "\r\n(No detailed version info available)";
		    	} else {
			        message += "\r\n   ToolCrib Version: " 
			        			+ m_versionInfo.getToolCribVersion();
			        message += "\r\n   Required XDSIII: "
			        			+ m_versionInfo.getToolCribXDSIIIVersion();
			        message += "\r\n   Required XDSIII-Java: "
		        				+ m_versionInfo.getToolCribXDSIIIJavaVersion();
			    }

        JOptionPane.showMessageDialog(this, 
                                        message, 
                                        "About ToolCrib",
                                        JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     *  Disposes the owner frame and exits the application
     */
    public void exit()
    {
        m_frmOwner.dispose();
        systemExit();
    }
    
    
    public void systemExit()
    {
        System.exit(0);
    } 
    
    public static void launchToolCrib(PnlToolCrib mainPanel)
    {
        ResourceBundle bundle 
        			= ResourceBundle.getBundle(
        							"com.fendador.application.toolcrib.PnlToolCrib");
        String title = bundle.getString("frame.title");
        final JFrame frame = new JFrame(title);
        mainPanel.setOwnerFrame(frame);
        JMenuBar mbar = mainPanel.getMenuBar();
        mainPanel.addMacAppListener();
        if (mbar != null) {
            frame.setJMenuBar(mbar);
        } else {
            logger.log(Level.WARNING, "Couldn't get menu bar from PnlToolCrib");
        }
        
        Container root = frame.getContentPane();
        root.setLayout(new BorderLayout());
        root.add(mainPanel, BorderLayout.CENTER);
        
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                mainPanel.exit();
            }
        });

        frame.pack();
        centerFrame(frame);
        frame.setVisible(true);
        
        ToolCribDebugServer.launchIfEnabled(frame, mainPanel);
    }
    
    
    public static void main(String[] arg) throws Exception{
        
        configureSystemLogger();
        logger.log(Level.FINEST, "Welcome to ToolCrib 5!");

        ResourceBundle bundle
                  = ResourceBundle.getBundle(
                      "com.fendador.application.toolcrib.PnlToolCrib");               
        PnlToolCrib panel = new PnlToolCrib(bundle);
        panel.loadVersionInfo();
        panel.populateDropInsList();
        launchToolCrib(panel); 
    }
    
    /**
     * Shows ToolCrib's main frame, if such a thing 
     * is attached
     */
    protected void showFrame()
    {
        if (m_frmOwner != null) {
            m_frmOwner.setVisible(true);
        }
    }
    
    /**
     * Hides ToolCrib's main frame, if such a thing 
     * is attached
     */
    protected void hideFrame()
    {
        if (m_frmOwner != null) {
            m_frmOwner.setVisible(false);
        }
    }

    //Helper to center a frame 
    static void centerFrame(JFrame frame) 
    {
        Dimension frameSize = frame.getSize();
        int iWidth = frameSize.width;
       	int iHeight = frameSize.height;

		//Frame Size must be smaller than the screen size
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		if (iHeight > screenSize.height) {
			iHeight = screenSize.height;
		}
		
		if (iWidth > screenSize.width) {
			iWidth = screenSize.width;
		}
		
		//Center frame on the Screen
		frame.setLocation( (screenSize.width - iWidth) / 2,
		                   (screenSize.height - iHeight) / 2);
    }
    
    /**
     * Gets the name of the preferred instrument stored in 
     * the user preferences. It is used to pre-select
     * a TCD in the main UI
     */    
    protected String getPreferredInstName()
    {
        try {
            File f = getAppDefaultsFile();
            Properties props = new Properties();
            props.load(new FileInputStream(f));
            
            return props.getProperty("Instrument");
        } catch (Throwable ex) {
            logger.log(Level.WARNING, "Couldn't access user pref 'Instrument'",
                    ex);
            return null;
        }
    }
    
    /**
     * Sets the name of the preferred instrument stored in 
     * the user preferences. We call this right before we 
     * attempt to launch a TCD, so that this TCD is
     * pre-selected when ToolCrib is next launched
     */
    protected void setPreferredInstName(String s)
    {
        try {
            File f = getAppDefaultsFile();
            Properties props = new Properties();
            props.load(new FileInputStream(f));
            
            props.setProperty("Instrument", s);
            props.store(new FileOutputStream(f), "");
        } catch (Throwable ex) {
            logger.log(Level.WARNING, "Couldn't access user pref 'Instrument'",
                    ex);
        }
      
    }
    
    /**
     * Returns the user defaults file used to save
     * the preferred instrument
     */
    protected File getAppDefaultsFile()
    {
		return new File("app.defaults");
    }
    
	/**
	 * Convenience method to make resource loading fairly painless
	 * 
	 * @param key localization key
	 * @return the value associated with the key,
	 *         or an empty string if it can't be loaded
	 */
	protected String getString(String key) 
	{
		if (m_strings == null) {
			logger.log(Level.WARNING, "ResourceBundle m_strings null");
			return "";
		}
		
		if (key == null) {
			// Don't fail on a null key; log it with a stack trace instead
			Exception ex = new Exception("(trace back)");
			ex.fillInStackTrace();
			logger.log(Level.WARNING, "NULL ResourceBundle Key", ex);
			return "";
		}
		
		String ret = "";
		try {
			ret = m_strings.getString(key);
		} catch (Throwable th) {
			logger.log(Level.WARNING, "Error access "
			        + "ResourceBundle for key [" + key + "]", th);
		}
		
		// If the resource bundle returns null for some reason, return the key
		if (ret == null) {
			ret = key;
		}
		return ret;
	}
	
	/**
	 * Returns the char value associated with this key
	 */
	protected char getChar(String key)
	{
	    String val = getString(key);
	    if (key.equals(val) || val.length() < 1) {
	        // No usable value
	        return '0';
	    }
	    
	    return val.charAt(0);
	}
	
    /**
     * Configures the system logger into a safe state
     */
    protected static void configureSystemLogger()
    {
		String logPrefsPath = null;

        // Under OS X we use logging.properties in the working directory,
        // installing the bundled default_logging.properties there if
        // it doesn't exist yet
        if (System.getProperty("mrj.version") != null) {
            File lf = new File("logging.properties");
            if (!lf.exists()) {
            	// Copy the bundled resource into a file of the same name
            	try {
            		URL url = PnlToolCrib.class
            					.getResource(
            							"default_logging.properties");
            			if (url != null) {
                			FileOutputStream fos = new FileOutputStream(lf);
                			StreamPiper piper = new StreamPiper(
                        						url.openStream(), 
                        						fos, 
                        						false, 
                        						true, 
                        						true);
                			piper.run();
            			} else {
            				logger.log(Level.WARNING, 
            							"default_logging.properties not "
            							+ "available; logger config will "
            							+ "be JDK default");
            			}
            	} catch (Exception ex) {
            		logger.log(Level.WARNING, 
            					"Couldn't install default logging.properties");
            	}
            }

            // Use lf whether it existed already or was just installed
            logPrefsPath = lf.getPath();
        } else {
        	// Elsewhere, logging.properties lives in the install directory
			String installDir = System.getProperty("lax.dir");
			if (installDir == null) {
			    logger.log(Level.WARNING, "Couldnt' find logging.properties; "
			            + "logger will use default behavior");
				return;
			}
			
			logPrefsPath = installDir 
					+ File.separator 
					+ "logging.properties";
        }

		// No logger config = default java logger behavior
		if (logPrefsPath != null) {
    		System.setProperty("java.util.logging.config.file",			
	    									logPrefsPath);
		} else {
		    logger.log(Level.WARNING, "Custom log config file not setup; "
		            + "logger will use JDK default");
		}
		
		try {
	       	LogManager.getLogManager().readConfiguration();
		} catch (Throwable ex) {
		    // The logger itself is broken, so report on stderr
		    System.err.println("ERROR INITIALIZING LOGGER");
		    ex.printStackTrace();
		}
    }
    
    private static Logger logger
    			= Logger.getLogger(PnlToolCrib.class.getName());
    /** The JList Containing all the active drop-ins */
    JList m_lstDropIns;
    /** The Label describing m_lstDropIns */
    JLabel m_lblDropIns;
    /** the listmodel for m_lstDropIns */
    DefaultListModel m_dropInsListModel;
    /** Launches the active Drop-Ins */
    JButton m_btnLaunch;
    
    /** The object that allows us to find TCDs */
    TCDFinder m_tcdFinder;
    /** The currently launched TCD */
    TCDLauncher m_currentTCDLauncher;
    /** Our 'owner' frame, hidden while a TCD runs */
    JFrame m_frmOwner;
    /** Locates the application and TCD directories */
    RuntimeDirectory m_runtimeDir;
    /** Build-time information about this edition of ToolCrib */
    ToolCribVersionInfo m_versionInfo;
    /** The OS X application listener, if installed */
    Object m_osxAppListener;
    
    /** Menu Bar, if needed */
    JMenuBar m_menuBar;
    /** File Menu, if needed */
    JMenu m_mnuFile;
    /** Help Menu, if needed */
    JMenu m_mnuHelp;
    
    /** Our application strings */
	ResourceBundle m_strings;
}

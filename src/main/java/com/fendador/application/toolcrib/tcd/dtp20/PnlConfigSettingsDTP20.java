package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.application.toolcrib.tcd.ConfigController;
import com.fendador.application.toolcrib.tcd.ConfigOption;
import com.fendador.application.toolcrib.tcd.ConfigSetting;
import com.fendador.application.toolcrib.tcd.ConfigSettingListener;
import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.util.Utility;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/*
 * Panel to select configuration options.
 */
public class PnlConfigSettingsDTP20 extends JPanelTCD
{
    // list of ConfigSettingListeners
    List m_settingListeners;
    // controller handling config settings
    ConfigController m_config;
    // map from ConfigOption -> JComboBox
    Map m_mapOptionPulldowns;
    // While this lock is on, setting changes will be ignored.
    boolean m_initLockout;
    // resource bundle (access to strings)
    TCDDTP20ResourceBundle m_stringsDTP20;
    // resource bundle (access to strings)
    TCDDTP20ResourceBundle m_stringsTCD;
    // Name of DTP20-specific strings bundle
    static final String DTP20_STRINGS = "com.fendador.application.toolcrib.tcd.dtp20.dtp20_main";
    // Name of TCD-specific strings bundle
    static final String TCD_STRINGS = "com.fendador.application.toolcrib.tcd.tcd_main";

    /*
     * Default constructor.
     */
    public PnlConfigSettingsDTP20()
    {
    }
	
    /*
     * Construct a panel to set user configuration parameters; register the
     * given controller to handle setting changes.
     */
    public PnlConfigSettingsDTP20(ConfigController conf)
    {
	m_config = conf;
		
	// load donor's and ours string bundles	
	m_stringsDTP20 = new TCDDTP20ResourceBundle(DTP20_STRINGS);
	m_stringsTCD = new TCDDTP20ResourceBundle(TCD_STRINGS);
		
	setInitLockout(true);
	buildUI();
	initUI();
	setInitLockout(false);
    }
	
    /**************************************************
     * Subclass required implementations & overrides
     */
    /**
     * Since this panel does not contain instrument commands, there is no
     * need to lock out the UI, so this method left empty.
     */
    public void enableUI(boolean bEnable)
    {	
    }
	
    /**
     * Refreshes the pull-downs from the controller's current settings.
     */
    public void initUI()
    {
	logger.log(Level.FINER, "Entering initUI");
			
	// refresh combo box settings from data source
	m_config.refresh();
		
	Iterator it = m_mapOptionPulldowns.keySet().iterator();
	while (it.hasNext())
	{
	    ConfigOption opt = (ConfigOption)it.next();
	    JComboBox box = (JComboBox)m_mapOptionPulldowns.get(opt);
	    box.setSelectedItem( m_config.getCurrentSettingFor(opt) );
	}
				
	logger.log(Level.FINER, "Exiting initUI");
    }

    /**
     * Builds the user interface for the this tab.  This sets up all components
     * and add these components to the panel.
     */
    void buildUI()
    {
	// Set the layout and border for the configuration panel.
	setLayout(new GridBagLayout());
	setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, 
								    new Color(148, 145, 140)), 
				   m_stringsTCD.getString("group.instrumentconfig.title")));
		
	GridBagConstraints gbc = new GridBagConstraints();
		
	gbc.gridx =		0;
	gbc.gridy =		0;
	gbc.gridwidth = 1;
	gbc.gridheight = 1;
	gbc.weightx =	0.5;
	gbc.weighty =	0.0;
	gbc.anchor =	GridBagConstraints.WEST;
	gbc.fill =		GridBagConstraints.BOTH;
	gbc.insets =	new Insets(0,0,0,0);
	gbc.ipadx =		0;
	gbc.ipady =		0;
		
	// Ask donor for all configuration options it provides, and add these
	// to the pane.
	ConfigOption[] options = m_config.getAvailableConfigOptions();
	m_mapOptionPulldowns = new HashMap();
	for (int i=0; i < options.length; i++)
	{
	    // create label for this configuration option
	    JLabel label = new JLabel( options[i].getLabel() );
			
	    // create pull-down for this configuration option
	    JComboBox pulldown = new JComboBox();
	    m_mapOptionPulldowns.put(options[i], pulldown);
			
	    // add all settings to the pull-down
	    ConfigSetting[] settings = options[i].getConfigSettings();
	    for (int j=0; j < settings.length; j++)
		pulldown.addItem(settings[j]);
			
	    // register ourselves to listen to settings selections from this pull-down
	    pulldown.addActionListener( new ActionListener()
		{
		    public void actionPerformed(ActionEvent e) 
		    {
			JComboBox box = (JComboBox)e.getSource();
			Object item = box.getSelectedItem();
			if (item instanceof ConfigSetting)
			{
			    onSettingChanged( (ConfigSetting)item );
			}
			else
			{
			    logger.log(Level.WARNING,
				       "Selected item [" + item + "] is not a ConfigSetting");
			}
		    }
		});
			
	    pulldown.setBorder(BorderFactory.createEtchedBorder());

	    label.setLabelFor(pulldown);
			
	    add(pulldown, new GridBagConstraints(1,2,1,1,0.50,0.00,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0) ); 
	    gbc.gridx=0;
	    add(label, gbc);
	    gbc.gridx=1;
	    add(pulldown, gbc);
	    gbc.gridy++;		
	}
	Utility.setComponentNames(this);

    }

	
    /**
     * Invoked whenever the user selects a new setting from a pull-down.
     * @param setting
     * 	The new configuration setting the user selected.
     */
    void onSettingChanged(ConfigSetting setting)
    {
	// ignore changes if we're initializing
	if ( isInitLockout() ) return;
		
	// re-broadcast the setting change
	fireConfigSettingChanged(setting);
		
	// hand the change to the controller for processing
	m_config.handleSetting(setting);
    }

    /**************************************************
     * Config Setting Listener handling
     */
    /**
     * Adds the specified listener to receive config setting events from
     * the receiver.
     */
    public void addConfigSettingListener(ConfigSettingListener l)
    {
	getSettingListeners().add(l);
    }

    /**
     * Removes the specified listener; it will no longer receive
     * config setting events from the receiver.
     */
    public void removeConfigSettingListener(ConfigSettingListener l)
    {
	getSettingListeners().remove(l);
    }
	

    /**
     * Fires config setting events to all registered listeners.
     */
    void fireConfigSettingChanged(ConfigSetting s)
    {
	if (s == null)
	{
	    logger.log(Level.WARNING, "Null ConfigSetting; not notifying");
	    return;
	}
		
	Iterator it = getSettingListeners().iterator();
	while (it.hasNext())
	{
	    ConfigSettingListener item = (ConfigSettingListener)it.next();
	    item.settingChanged(s);
	}
    }

    /**
     * List of listeners to config setting changes.
     */
    public List getSettingListeners()
    {
	if (m_settingListeners == null)
	{
	    m_settingListeners = new ArrayList();
	}
	return m_settingListeners;
    }

    synchronized void setInitLockout(boolean b)
    {
	m_initLockout = b;
    }
	
    synchronized boolean isInitLockout()
    {
	return m_initLockout;
    }
    /**************************************************/

    private static Logger logger = Logger.getLogger( PnlConfigSettingsDTP20.class.getName() );

}

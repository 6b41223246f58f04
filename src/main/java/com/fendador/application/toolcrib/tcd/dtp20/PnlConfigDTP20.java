/*
 * Lays out three sub-panels and forwards lifecycle calls to them. The settings and info panels
 * share the top row, and the reset panel spans both columns beneath them. initUI and enableUI pass
 * through to all three. A refresh request from the reset panel re-runs initUI, so the info and
 * settings panels reload after a reset.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.application.toolcrib.tcd.RefreshListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * This panel wraps several other JPanels that implement the various
 * configuration tasks DTP20 needs.
 * 
 */
public class PnlConfigDTP20 extends com.fendador.application.toolcrib.tcd.JPanelTCD
{
    JPanelTCD m_infoPanel;
    JPanelTCD m_settingsPanel;
    PnlResetDTP20 m_resetPanel;

    /**
     * Creates a new instance of PnlConfigDTP20
     *
     * @param pInfoPanel
     * @param pSettingsPanel
     * @param pResetPanel
     * @param pOwner
     */
    public PnlConfigDTP20(JPanelTCD pInfoPanel, JPanelTCD pSettingsPanel,
                          PnlResetDTP20 pResetPanel, JPanelTCD pOwner )
    {
        m_infoPanel = pInfoPanel;
        m_settingsPanel = pSettingsPanel;
        m_resetPanel = pResetPanel;
        
        // The listener is registered before buildUI, so refresh requests are handled as soon as
        // the reset panel can send them.
        m_resetPanel.addRefreshListener( new RefreshListener() {
               public void refreshNeeded() {
                   initUI();
               }
            }
        );
        buildUI();
    }

    void buildUI()
    {
        setLayout( new GridBagLayout());
        
        // Weights of 0.5 split extra width evenly between settings and info; weighty 0 keeps the
        // rows from stretching vertically.
        add( m_settingsPanel, new GridBagConstraints(0,0,1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
        add( m_infoPanel, new GridBagConstraints(1,0,1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

        // gridwidth 2 makes the reset panel span both columns. The empty row 1 takes no space, so
        // it sits directly under the top row.
        add( m_resetPanel, new GridBagConstraints(0,2,2,1, 1.0, 0.0, GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0 ));
    }
   
    /**
     * @see com.fendador.application.toolcrib.tcd.JPanelTCD#initUI()
     */
    public void initUI()
    {
        m_infoPanel.initUI();
        m_settingsPanel.initUI();
        m_resetPanel.initUI();
    }

    /**
     * @see com.fendador.application.toolcrib.tcd.JPanelTCD#enableUI(boolean)
     */
    public void enableUI(boolean enabled)
    {
        m_infoPanel.enableUI( enabled );
        m_settingsPanel.enableUI( enabled );
        m_resetPanel.enableUI( enabled );
    }

}

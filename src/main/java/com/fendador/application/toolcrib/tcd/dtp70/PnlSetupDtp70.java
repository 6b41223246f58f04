package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.xdsiii.instrument.dtp70.InstrumentDtp70;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * The Setup tab of the DTP70: the instrument configuration on the left
 * and the instrument information on the right.
 */
public class PnlSetupDtp70 extends JPanelTCD implements Refreshable
{
    PnlInstrumentConfigurationDtp70 m_pnlConfiguration;
    PnlInstrumentInformationDtp70 m_pnlInformation;

    public PnlSetupDtp70(InstrumentDtp70 inst)
    {
        super(inst);

        m_pnlConfiguration = new PnlInstrumentConfigurationDtp70(inst);
        m_pnlInformation = new PnlInstrumentInformationDtp70(inst, PnlInstrumentInformationDtp70.INSTRUMENT_INFO);

        setLayout(new GridBagLayout());
        add(m_pnlConfiguration, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(m_pnlInformation, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Reads the instrument's current settings and information into both panels.
     */
    public void initUI()
    {
        m_pnlConfiguration.initUI();
        m_pnlInformation.initUI();
    }
}

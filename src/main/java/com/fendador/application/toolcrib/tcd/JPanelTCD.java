/*
 * Base panel for the tool crib screens. It optionally holds an instrument, requires subclasses to
 * build their UI in initUI, and by default ignores enableUI.
 */
package com.fendador.application.toolcrib.tcd;

import com.fendador.swing.JPanelEx;
import com.fendador.xdsiii.instrument.InstrumentEx;

public abstract class JPanelTCD extends JPanelEx
{
    public JPanelTCD()
    {
    }

    public JPanelTCD(InstrumentEx inst)
    {
        m_inst = inst;
    }

    public abstract void initUI();

    public void enableUI( boolean enable )
    {}

    public InstrumentEx m_inst = null;
}

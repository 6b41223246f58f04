package com.fendador.application.toolcrib;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class GenericLaunchTest
{
    @After
    public void tearDown() throws Exception
    {
        Gui.disposeAll();
    }

    @Test
    public void genericOpensItsFrameAndExitReturnsToTheList() throws Exception
    {
        PnlToolCrib panel = Gui.start();
        Gui.launch(panel, "Generic");
        FrmToolCrib frame = Gui.window(FrmToolCrib.class);
        DlgMakeConnection dialog = Gui.window(DlgMakeConnection.class);
        Gui.click(dialog, "Exit");
        Gui.waitFor(() -> panel.m_frmOwner.isVisible() && !frame.isDisplayable());
        assertTrue(panel.m_btnLaunch.isEnabled());
    }
}

package com.fendador.application.toolcrib;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ResourceBundle;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Test;

public class PnlToolCribTest
{
    /** A plug-in's launcher, as the TCD manifest entry names it. */
    public static class NamedLauncher
    {
        public String getName() { return "Named"; }
        public void launch() { }
    }

    @Test
    public void startListsTheTcdJarsOfTheToolsFolder() throws Exception
    {
        File appDir = Files.createTempDirectory("toolcrib").toFile();
        File tools = new File(appDir, "Tools");
        tools.mkdir();
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        mf.getMainAttributes().putValue("TCD", NamedLauncher.class.getName());
        mf.getMainAttributes().putValue("ToolCrib-Version", "5.0.0");
        new JarOutputStream(new FileOutputStream(new File(tools, "Named.tcd")), mf).close();
        new File(tools, "ignored.jar").createNewFile();

        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", appDir.getPath());
        try {
            PnlToolCrib panel = new PnlToolCrib(
                    ResourceBundle.getBundle("com.fendador.application.toolcrib.PnlToolCrib"));
            panel.loadVersionInfo();
            panel.populateDropInsList();
            assertEquals(1, panel.m_dropInsListModel.getSize());
            assertEquals("Named", ((TCDLauncher) panel.m_dropInsListModel.get(0)).getName());
            assertEquals("Launch", panel.m_btnLaunch.getText());
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }
}

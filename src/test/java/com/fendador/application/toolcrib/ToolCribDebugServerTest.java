package com.fendador.application.toolcrib;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;

public class ToolCribDebugServerTest
{
    @Test
    public void enableFileStartsTheBeanShellServer() throws Exception
    {
        File enable = new File("enable_debug_server.txt");
        enable.createNewFile();
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", "toolcrib.jar", PnlToolCrib.class.getName()).inheritIO().start();
        try {
            String page = null;
            for (int i = 0; i < 200 && page == null; i++) {
                try (InputStream in = new URL("http://localhost:" + ToolCribDebugServer.SERVER_PORT + "/").openStream()) {
                    page = new String(in.readAllBytes());
                } catch (java.io.IOException ex) {
                    Thread.sleep(100);
                }
            }
            assertTrue(page, page != null && page.toLowerCase().contains("beanshell"));
        } finally {
            p.destroy();
            enable.delete();
        }
    }
}

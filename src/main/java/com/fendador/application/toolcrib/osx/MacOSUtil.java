/*
 * Registers the tool crib frame with the macOS application menu so that About and Quit reach the
 * frame. setupAppListener returns the listener as an untyped Object, which the caller keeps and
 * later hands to removeAppListener. The nested listener forwards each event to the frame.
 */
package com.fendador.application.toolcrib.osx;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;
import com.fendador.application.toolcrib.FrmToolCrib;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MacOSUtil
{
    public static Object setupAppListener( FrmToolCrib mainFrame )
    {
        Application app = Application.getApplication();
        ApplicationListener appListener = new ToolCribAppListener( mainFrame );
        app.addApplicationListener( appListener );
        logger.log( Level.INFO, "Added TCD-level OSX app listener" );
        return appListener;
    }

    public static void removeAppListener( Object appListener )
    {
        // The instanceof test alone already rejects null. Anything that is not an
        // ApplicationListener is logged as a warning and left attached.
        if( appListener != null && appListener instanceof ApplicationListener )
        {
            Application app = Application.getApplication();
            app.removeApplicationListener( (ApplicationListener) appListener );
            logger.log( Level.INFO, "Removed TCD-level OSX app listener" );
        }
        else
        {
            logger.log( Level.WARNING, "Failed to remove TCD-level OSX app listener; App listener ["+appListener+"] null or wrong class" );
        }
    }

    static class ToolCribAppListener extends ApplicationAdapter
    {
        FrmToolCrib m_toolcrib;

        public ToolCribAppListener( FrmToolCrib toolcrib )
        {
            logger.log( Level.INFO, "Attaching OSX ToolCribAppListener to FrmToolCrib" );
            m_toolcrib = toolcrib;
        }

        public void handleAbout( ApplicationEvent e )
        {
            logger.log( Level.INFO, "OSX About event: calling m_toolcrib.handleAbout()" );
            m_toolcrib.handleAbout();
            // Marking the event handled keeps the system's default About box from appearing in
            // addition to the frame's own.
            e.setHandled( true );
        }

        public void handleQuit( ApplicationEvent e )
        {
            logger.log( Level.INFO, "OSX Quit event: calling m_toolcrib.handleQuit()" );
            // always cancel quit from OSX; the tool crib handles quitting itself
            e.setHandled( false );
            m_toolcrib.handleQuit();
        }
    }

    private static Logger logger = Logger.getLogger( MacOSUtil.class.getName() );
}

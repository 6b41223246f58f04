/*
 * Static debug helpers that print trace text, the caller's location and the system properties,
 * doing nothing unless the debug.enabled property is set. Output goes to a stream opened on first
 * use: the file named by debug.outfile, or standard error if opening it fails. The call location
 * comes from printing a throwaway exception's stack trace as text and cutting lines off its top.
 */
package com.fendador.util;

import java.io.CharArrayWriter;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

public class Debug
{   
    public static void trace( String s )
    {
        if( !isDebugEnabled )
        {
            return;
        }
        
        getPrintStream().println( s );
    }
    
    public static void dumpStack()
    {
        if( !isDebugEnabled )
        {
            return;
        }
        
        // With 2 passed in, getCallStack skips four carriage returns: the exception header and the
        // getCallStack, getCallLocation and dumpStack frames. The caller's frame is then left
        // first.
        trace( "Call stack: " + getCallLocation( 2 ) );
    }
    
    public static void dumpProps()
    {
        if( !isDebugEnabled )
        {
            return;
        }
        
        trace( "System Properties:" );
        System.getProperties().list( getPrintStream() );
    }
    
    static String getCallLocation( int numLevelsToRemove )
    {
        // Counts this method's own frame.
        ++numLevelsToRemove;
        
        String s = getCallStack( numLevelsToRemove );

        if( s == null )
        {
            return s;
        }
        
        // Keeps the first remaining frame's text between "at " and the next carriage return.
        int startIndex = s.indexOf( "at " );
            
        startIndex += 3;
        
        int endIndex = s.indexOf( (char)13, startIndex );
        
        s = s.substring( startIndex, endIndex );
        
        return s;
    }
    
    private static String getCallStack( int numLevelsToRemove )
    {
        ++numLevelsToRemove;
            
        CharArrayWriter c = new CharArrayWriter();
            
        // Create a fake exception so we can grab the stack
        new Exception( "Test" ).printStackTrace( new PrintWriter( c ) );
        
        String s = c.toString();
            
        // Remove the lines from the stack since they are only
        // the calls that performed this routine
        int startIndex = 0;
        int numRemoved = 0;
        do
        {
            // Lines are found only by carriage return (char 13). Each pass moves just past one of
            // them.
            startIndex = s.indexOf( (char)13, startIndex );
            
            if( startIndex < 0 )
            {
                break;
            }
            
            ++numRemoved;
            
            ++startIndex;
        }
        while( numRemoved < numLevelsToRemove );
        
        if( startIndex >= 0 )
        {
            s = s.substring( startIndex );
        }
        else
        {
            // Fewer carriage returns than requested yields null.
            s = null;
        }
        
        return s;
    }
    
    private static PrintStream getPrintStream()
    {
        // The stream is created once and then reused.
        if( outputStream != null )
        {
            return outputStream;
        }
        
        try
        {
            outputStream = new PrintStream( new FileOutputStream( outputDestination ) );
        }
        catch( Exception ioe )
        {
            // Any failure, including no debug.outfile being set, falls back to System.err.
            outputStream = System.err;
        }
        
        return outputStream;
    }
    
    private static boolean showAsserts = System.getProperty( "debug.showasserts", "true" ).compareToIgnoreCase( "true" ) == 0;
    /**
     * Read once at class load and compared ignoring case, so "TRUE" also enables output. If
     * absent, output is off.
     */
    private static boolean isDebugEnabled = System.getProperty( "debug.enabled", "false" ).compareToIgnoreCase( "true" ) == 0;
    private static String outputDestination = System.getProperty( "debug.outfile" );
    private static PrintStream outputStream = null;
}

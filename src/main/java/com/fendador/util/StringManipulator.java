package com.fendador.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Utility class for string manipulation functions
 */
public class StringManipulator
{

    /* Misc Static Methods
     */

    /**
     *  Retrieve a list containing each word in a string that contains a letter.
     *  This includes numbers containing a letter such as 32D3 (contains 'D').
     */
    public static Vector getListOfAlphaWords( String stringToSearch )
    {
        Vector words = new Vector();

        StringTokenizer tz = new StringTokenizer(stringToSearch);

        while( tz.hasMoreTokens() )
        {
            String s = tz.nextToken();

            int len = s.length();
            for( int n = 0 ; n < len ; ++n )
            {
                if( Character.isLetter( s.charAt(n)) && s.charAt(n) != '-'  && s.charAt(n) != '+' )
                {
                    // A token with several letters is added once, but a repeated token is added
                    // once per occurrence.
                    words.add( s );
                    break;
                }
            }
        }

        return words;
    }

    /**
     *  removeWordsFromString removes every occurrence of each word within wordsToRemove that
     *  occurs in originalString. originalString is not modified, but the returned string
     *  will have the words removed.
     */
    public static String removeWordsFromString( 
        String originalString, 
        Vector     wordsToRemove )
    {
        String workString = originalString;

        // Remove every occurance of every word in wordsToRemove from originailString
        // Remove longer words first so a shorter word inside a longer one does not break it up.
        Vector sortedWords = new Vector( wordsToRemove );
        Collections.sort( sortedWords, new Comparator()
        {
            public int compare( Object a, Object b )
            {
                // Sorts longest first. For "ab abc" with words "ab" and "abc", this order gives "
                // " instead of " c".
                return ((String)b).length() - ((String)a).length();
            }
        } );
        Iterator it = sortedWords.iterator();
        int i = 0;
        while( it.hasNext() )
        {
            String s = (String)it.next();
            // Matching is by substring, not whole word, so a removed word is also cut out of any
            // longer token that contains it.
            int nStart = workString.indexOf( s );

            // Keep removing the word until it has been totally removed.
            while( nStart >= 0 )
            {
                StringBuffer sb = new StringBuffer( workString );
                sb.delete( nStart, nStart + s.length() );

                workString = sb.toString();
                // Searching again from the start catches occurrences formed by the deletion
                // itself: removing "ab" from "aabb" leaves "ab", which is removed next.
                nStart = workString.indexOf( s );
            }

            ++i;
        }
        return workString;
    }

    /**
     *  Remove any word that contains a letter from a String.  This includes numbers containing
     *  a leter such as 32D3 (contains 'D').  This is useful for
     *  looking at a number that is read from the instrument.
     */
    public static String filterAlphaWords( String originalString )
    {
        Vector wordsToFilter = getListOfAlphaWords( originalString );
        // Only the words are removed and the whitespace around them stays, so "12.5 V" becomes
        // "12.5 ".
        return removeWordsFromString( originalString, wordsToFilter );
    }

    /**
     *  filterNonNumerics removes all letters in filtered string and does not remove numbers that
     *  contain a letter such as 32D3 (only the 'D' is removed)
     */
    public static String filterNonNumerics( String originalString )
    {
        StringBuffer sb = new StringBuffer( originalString.length() );

        int len = originalString.length();
        for( int n = 0 ; n < len ; ++n )
        {
            char c = originalString.charAt(n);

            // Digits, signs, points and whitespace are kept, so "32D3" becomes "323".
            if( !Character.isLetter( c ) )
            {
                sb.append( c );
            }
        }
        return sb.toString();
    }

}

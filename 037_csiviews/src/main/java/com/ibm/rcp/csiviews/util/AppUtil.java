/*
 * Builds and takes apart perspective URLs of the form "perspective:<id>url:<url>". It records each
 * id's URL in a static map that the PIM check and the database URL lookup read later, so those
 * return false or an empty string for an id never passed to buildPerspectiveURL. It also turns
 * dotted collection paths into int arrays, reads a folder state's caret position, and pulls a
 * keyed value out of a delimited string.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.runtime.types.RuntimeDocumentCaret;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.ServerUnavailableException;
import com.ibm.csi.types.ServiceException;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AppUtil {
	private static final Logger _logger = Logger.getLogger( AppUtil.class.getName(), "com.ibm.rcp.csiviews.util.util" );
	private static final String PERSPECTIVEX = "perspective:";
	private static final String URLX = "url:";

	/**
	 * Written only by buildPerspectiveURL; a later call for the same id replaces the earlier URL.
	 */
	private static HashMap<String, String> dbURLMap = new HashMap<String, String>();

	private static final String MAIL_FRAMESET = "mailfs";

	private static final String CONTACTS_FRAMESET = "contacts";

	private static final String CALENDAR_FRAMESET = "calendarfs";

	private static final String TODO_FRAMESET = "todofs";

	private static final String STANDALONE_APP_FRAMESET = "openview&standalone";

	private static final String AMPERSAND = "&amp;";
	public static final char COLLECTION_SEPARATOR = '.';

	/**
	 * Example: id "p1" and url "db.nsf" give "perspective:p1url:db.nsf". A null id or url is
	 * appended as the text "null", and a null id is not recorded in the map.
	 */
	public static String buildPerspectiveURL(String perspectiveId, String url) {
		if( url == null && _logger.isLoggable( Level.FINEST ) ) {
			_logger.log( Level.FINEST, "buildPerspectiveURL: url==null" );
		}

		if( perspectiveId == null && _logger.isLoggable( Level.FINEST ) ) {
			_logger.log( Level.FINEST, "buildPerspectiveURL: perspective==null" );
		}

		if( perspectiveId != null ) {
			dbURLMap.put( perspectiveId, url );
		}

		StringBuffer perspectiveURL = new StringBuffer( AppUtil.PERSPECTIVEX );
		perspectiveURL.append( perspectiveId ).append( AppUtil.URLX ).append( url );

		if( _logger.isLoggable( Level.FINEST ) )
			_logger.log( Level.FINEST, "buildPerspectiveURL: perspectiveURL=" + perspectiveURL.toString() );

		return perspectiveURL.toString();
	}

	/**
	 * Takes everything after the first "url:", so "perspective:p1url:db.nsf" gives "db.nsf"; a
	 * null input returns null.
	 */
	public static String getURLFromPerspectiveURL( String perspectiveURL ) {
		String url = null;

		if( perspectiveURL != null ) {
			int startIdx = perspectiveURL.indexOf( AppUtil.URLX );
			if( startIdx != -1 ) {
				url = perspectiveURL.substring( startIdx + AppUtil.URLX.length(), perspectiveURL.length() );
			}
		}

		if( _logger.isLoggable( Level.FINEST ) )
			_logger.log( Level.FINEST, "getURLFromPerspectiveURL: perspectiveURL=" + perspectiveURL + " url=" + url );

		if( url == null ) {
			// not perspectiveURL so we return the input
			url = perspectiveURL;
		}

		return url;
	}

	/**
	 * The input must not be null and is taken to start with the "perspective:" prefix, since the
	 * id is cut from index 12 up to the first "url:". So "perspective:p1url:x" gives "p1". Without
	 * "url:" the result is null.
	 */
	public static String getPerspectiveIdFromPerspectiveURL( String perspectiveURL ) {
		String perspective = null;

		int startIdx = perspectiveURL.indexOf( AppUtil.URLX );
		if( startIdx != -1 ) {
			perspective = perspectiveURL.substring( AppUtil.PERSPECTIVEX.length(), startIdx );
		}

		if( _logger.isLoggable( Level.FINEST ) )
			_logger.log( Level.FINEST, "getURLFromPerspectiveURL: perspectiveURL=" + perspectiveURL + " url=" + perspective );

		return perspective;
	}

	/**
	 * Returns null for a null state or when the caret is not a document caret.
	 */
	public static CollectionPosition getCaretPosition( RuntimeFolderState currentState ) {
		CollectionPosition caretPosition = null;

		if( currentState != null ) {
			if( currentState.getCaret() instanceof RuntimeDocumentCaret ) {
				caretPosition = ( (RuntimeDocumentCaret)currentState.getCaret() ).getPosition();
			}
		}

		return caretPosition;
	}

	/**
	 * Counts the separators first to size the array at count plus one, then fills it in a second
	 * pass. Each segment that is not an integer becomes 1, so "2.x.5" gives [2, 1, 5], "3." gives
	 * [3, 1] and "" gives [1]. The path must not be null.
	 */
	public static int[] parse( String path ) {
		int index = 0;
		int loop = 0;
		int count = 0;
		int start = 0;
		int values[] = null;

		while( ( index = path.indexOf( COLLECTION_SEPARATOR, loop ) ) != -1 ) {
			loop = index + 1;
			count++;
		}

		values = new int[count + 1];

		loop = 0;
		count = 0;

		while( ( index = path.indexOf( COLLECTION_SEPARATOR,
				loop ) ) != -1 ) {
			start = safeValueOf( path.substring( loop,
					index ) );
			values[count] = start;

			loop = index + 1;
			count++;
		}

		start = safeValueOf( path.substring( loop ) );

		values[count] = start;

		return ( values );
	}

	private static int safeValueOf( String value ) {
		int result = 1;

		try {
			result = Integer.valueOf( value );
		}
		catch( NumberFormatException e ) {
			// not a number, keep the default of 1
		}

		return ( result );
	}

	/**
	 * Splits url on any character of delim and uses the first token that contains key anywhere in
	 * it. With getValue true, the text after key is returned; otherwise the text before it is
	 * returned. For example, "a=1&xb=2" with "&" and "b=" gives "2" when true and "x" when false.
	 * Returns null when an argument is null or no token contains key.
	 */
	public static String getValue(String url, String delim, String key, boolean getValue)  {

		if ((url == null) || (delim == null) || (key == null)) {
			return null;
		}
		StringTokenizer st = new StringTokenizer(url, delim);
		String token;
		int index;
		String userName;

		if (st == null) {
			return null;
		}
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			if (token == null) {
				continue;
			}
			index = token.indexOf(key);
			if (index <= -1) {
				continue;
			}

			if (getValue) {
				// For "username=", the following token is joined on. So "a=1&username=bob&x" with
				// delim "&" gives "bob&amp;x".
				if ("username=".equals(key) && st.hasMoreTokens()) {
					userName = st.nextToken();
		   		       	return token.substring(index + key.length())
		   		       	+ "&amp;"
		   		       	+ userName;
				}
				return token.substring(index + key.length());
			}
			return token.substring(0, index);
		}

	   	return null;
	}

	public static boolean isServerUnavailable( ServiceException e ) {
		return ( e instanceof ServerUnavailableException );
	}

	/**
	 * checks if perspective is a PIM type of application.
	 * @param  perspectiveId
	 * @return boolean
	 */
	public static boolean isPIMApplication(String perspectiveId) {
		boolean isPIMApplication = false;
		String url = dbURLMap.get(perspectiveId);
		if (url != null) {
			url = url.toLowerCase();
			// The stored URL is lowercased first, so the match ignores case; "Mail/MailFS" matches
			// "mailfs".
			isPIMApplication = ((url.indexOf(MAIL_FRAMESET) != -1) || (url.indexOf(CONTACTS_FRAMESET) != -1) || (url.indexOf(CALENDAR_FRAMESET) != -1) || (url.indexOf(TODO_FRAMESET) != -1))|| (url.indexOf(STANDALONE_APP_FRAMESET) != -1);
		}

		return isPIMApplication;
	}

	public static String getDBUrlFromPerspectiveID(String perspectiveId) {
		String url = dbURLMap.get(perspectiveId);
		if (url != null) {
			return url;
		} else {
			return "";
		}
	}
}

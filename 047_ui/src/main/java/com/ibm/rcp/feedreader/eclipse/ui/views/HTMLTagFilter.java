package com.ibm.rcp.feedreader.eclipse.ui.views;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * HTMLTagFilter
 */
public class HTMLTagFilter {
	
	private static final String CLASS_NAME = HTMLTagFilter.class.getName();
	private static LoggingHelper _loggingHelper = null;
	
	/**
	 * Returns the LoggingHelper
	 */
    private static LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(HTMLTagFilter.class.getPackage().getName());
		} 
		return _loggingHelper;
	}
	
	/**
	 * This method returns a cleaned up string, at this time it removes HTML tags using a RegEx
	 * expression filter and will also unescape the characters.  You might think that this unescaping
	 * should not be done on the model layer but in the UI.  That is your call.
	 * 
	 * @param inputString
	 * @return
	 */
	public static String filterHTML(String inputString) {
		String filteredString = null;
		
		try {
			if (inputString==null) {
				return "";
			}
			
			// The non-greedy match removes each <...> pair, so "<b>Hi</b> there" becomes "Hi
			// there". A tag that spans a line break stays, because . does not match newlines.
			filteredString = inputString.replaceAll("\\<.*?\\>", "");
			filteredString = filteredString.trim();
			// Each CR, LF or tab becomes one space and runs are not collapsed, so "a\r\nb" becomes
			// "a  b".
			filteredString = filteredString.replaceAll("\n", " ");
			filteredString = filteredString.trim();
			filteredString = filteredString.replaceAll("\r", " ");
			filteredString = filteredString.trim();
			filteredString = filteredString.replaceAll("\t", " ");
			filteredString = filteredString.trim();
			// Unescaping runs after tag removal, so "&lt;b&gt;" comes out as a literal "<b>".
			filteredString = StringEscapeUtils.unescapeHtml(filteredString);
			
			if (filteredString==null) {
				getLogger().logFinest(CLASS_NAME, "filterHTML", "Cleaned String is null, returning original string "+inputString, null);
				return inputString;
			} else {
				return filteredString;
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "filterHTML", e );
		}
		
		// After an exception, this returns the partially filtered string, or null.
		return filteredString;
	}		

	/**
	 * This method should only be called if you are sure the string has not already been unescaped,
	 * otherwise data corruption can happen depending on the string.
	 * @param inputString
	 * @return
	 */
	public static String escapeJava(String inputString) {
		String filteredString = null;
		
		try {
			if (inputString==null) {
				return "";
			}
			
			// This turns Java escape sequences into characters, so a backslash followed by n
			// becomes a newline. Null input gives "", and an exception gives null.
			filteredString = StringEscapeUtils.unescapeJava(inputString);
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "filterHTML", e );
		}
		
		return filteredString;
	}		
	
}

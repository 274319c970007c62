/*
 * Lets expressions in extension declarations test Result objects for author, url and isHelper,
 * with property names matched ignoring case. Any other receiver or property tests false. A null
 * expected value turns author and url into presence checks, and a string expected value is used as
 * a wildcard pattern.
 */
package com.ibm.rcp.search.ui.internal.results;

import com.ibm.rcp.search.engines.results.SearchResult;
import com.ibm.rcp.search.ui.internal.views.SearchView;
import com.ibm.siapi.search.Result;

import java.net.URI;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.text.StringMatcher;

/**
 * Property tester for search results
 *
 */

public class SearchResultPropertyTester extends PropertyTester {
	
	public static String author = "author"; //$NON-NLS-1$
	public static String type = "type"; //$NON-NLS-1$
	public static String url = "url"; //$NON-NLS-1$
	public static String isHelper = "isHelper";
	
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		
		if (!(receiver instanceof Result)) return false;
		Result result = (Result)receiver;
		
		//test only the property that is passed in
		if (property.equalsIgnoreCase(author)) {
			if (expectedValue == null) {
				if (result.getAuthor()!=null) return true;
				else return false;
			} else return testStringProperty(expectedValue, result.getAuthor());
		
		} else if (property.equalsIgnoreCase(url)) {
			if (result.getDocumentURI() == null) 
				return false;
			else if (expectedValue == null) {
				return true;
			} else {
				// The URL is first turned into a URI by SearchView.getURI, and a result whose URI
				// cannot be built fails the test.
				URI uri = SearchView.getURI(result.getDocumentURI());
				return (uri==null)?false:testStringProperty(expectedValue, uri.toString());
			}
		
		} else if (property.equalsIgnoreCase(isHelper)) {
			// isHelper is true only for SearchResult instances flagged as helper results; the
			// expected value is ignored.
			if (result instanceof SearchResult)
				return ((SearchResult)result).isHelperResult();
			return false;
		}
		else return false;

	}

	public boolean isDeclaringPluginActive() {
		return super.isDeclaringPluginActive();
	}

	/**
	 * Check if value matches the wildcard pattern (* and ?)
	 */
	public boolean testStringProperty(Object expectedValue, String value) {
	    if (expectedValue == null) return false;
	    if (!(expectedValue instanceof String)) return false;
	    String valuePattern = (String) expectedValue;
	    if (value == null) return false;
	    return isMatch(valuePattern, value);
	}
	
	protected static boolean isMatch(String pattern,String value) {
   		if (value == null) return false;
   		// Matching ignores case; * matches any run of characters and ? matches one, so *.pdf
   		// matches Report.PDF.
   		StringMatcher matcher= new StringMatcher(pattern, true, false);
   		return matcher.match(value);
	}
	
}

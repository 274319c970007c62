package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.jface.util.HTMLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Parses html snippets for link urls and labels. Can extract multiple link/labels from a single
 *  html text selection 
 *
 */
class HTMLTransferAdapter {

	/*
	 * Holds the data for a single link from a parsed html snippet 
	 */
	private class Link {
		String url;
		String label;
	}

	/*
	 * List of parsed links
	 */
	private List links  = new ArrayList(3);
	
	/*
	 * Search pattern to use on parsed HTML text snippets
	 */
    private static Pattern importPat;

	static {
		// Group 1 takes the raw href value up to the first '>' that lets the match finish, so
		// quotes and any attributes after href stay in it and are left for trimUrl. Group 2 is the
		// label. Without DOTALL, a link that spans a line break is not matched.
		String pattern = "<a\\s+?.*?href\\s*?=(.+?)>(.*?)</a>";   //$NON-NLS-1$
		// flag is declared below this block. It is still usable here because it is a compile-time
		// constant, and naming it through the class avoids the illegal forward-reference error.
		importPat = Pattern.compile(pattern, HTMLTransferAdapter.flag);		
	}	
	
	protected static final int flag = Pattern.CASE_INSENSITIVE;
	
	/**
	 * Creates a HTMLTransferAdapter capable of parsing the specified snippet of HTML text for links
	 * @param htmlText
	 */
	public HTMLTransferAdapter(String htmlText) {
		parse(htmlText);
	}
	
	/**
	 * Returns a count of links extracted from the HTML text
	 */
	public int getSize() {
		return links.size();
	}
	
	public String getUrl(int index) {
		String url = null;
		
		// An index at or past the end returns null instead of throwing.
		if (links.size() > index) {
			Link link = (Link) links.get(index);
			if (link != null) {
				url = link.url;
			}
		}
		
		return url;
	}
	
	public String getLabel(int index) {
		String label = null;
		
		if (links.size() > index) {
			Link link = (Link) links.get(index);
			if (link != null) {
				label = link.label;
			}
		}
		
		return label;
	}
		
	/*
	 * Parses the snippet of htmlText into URL/Label pairs
	 */
	private void parse(String htmlText) {

		Matcher imgMatcher = importPat.matcher(htmlText);
		while (imgMatcher.find()) {
			String href = imgMatcher.group(1); // href
			String label = imgMatcher.group(2); // label
			if (href != null) {
				Link link = new Link();
				link.url = trimUrl(href);
				link.label = HTMLUtil.unescapeHtml(label);
				links.add(link);
			}
		}
	}
	
	/**
	 * Strips surrounding whitespace, single or double quotes and any attributes after the href value.
	 * @param urlFromUrl the raw href value
	 * @return the href value without surrounding quotes
	 */
	private String trimUrl(String urlFromUrl) {
		String retVal = urlFromUrl.trim();
		
		// A quoted value ends at its matching quote and an unquoted value at the first whitespace,
		// so attributes after href are dropped. Otherwise each end is stripped on its own, so
		// mismatched quotes are removed too: "a.html' becomes a.html, and 'a.html stays a.html.
		if ( retVal.startsWith("\"") || retVal.startsWith("'") ) { //$NON-NLS-1$ //$NON-NLS-2$
			int end = retVal.indexOf(retVal.charAt(0), 1);
			if (end > 0) {
				return retVal.substring(1, end);
			}
			retVal = retVal.substring(1);
		} else {
			retVal = retVal.split("\\s+", 2)[0]; //$NON-NLS-1$
		}
		
		if ( retVal.endsWith("\"") || retVal.endsWith("'") ) { //$NON-NLS-1$ //$NON-NLS-2$
			retVal = retVal.substring(0, retVal.length() - 1);
		}
		return retVal;
	}
	
}

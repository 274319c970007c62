package com.ibm.collaboration.realtime.directory.bluepages;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class SearchAssist {
	
	/**
	 * With a comma the input is read as "last, first". For example, "Smith, John" gives
	 * (&(sn=Smith*)(givenname=John*)). A missing side stays "*".
	 */
	public static String getNameFilter(String name) {
		String filter = null;
		if (name.indexOf(",") > -1) {
			final StringTokenizer toke = new StringTokenizer(name, ",", true);
			String givenName = "*"; //$NON-NLS-1$
			String sn = "*"; //$NON-NLS-1$
			boolean comma = false;
			while (toke.hasMoreTokens()) {
				// Each token is escaped before going into the filter. Escaping leaves ","
				// unchanged, so the delimiter test still works.
				final String t = escapeFilterValue(toke.nextToken().trim());
				if (t.compareTo(",") == 0) //$NON-NLS-1$
					comma = true;
				else {
					if (comma)
						givenName = t + givenName;
					else
						sn = t + sn;
				}
			}
			filter = "(&(sn=" + sn + ")(givenname=" + givenName + "))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			
		} else {
			// See if there are two elements to the name - a first and last.
			final StringTokenizer toke = new StringTokenizer(name);
			final String whole = escapeFilterValue(name.trim());
			// Exactly two words, as in "John Smith", give (|(sn=John
			// Smith*)(&(givenname=John*)(sn=Smith*))). Any other count searches cn or sn by
			// prefix.
			if (toke.countTokens() == 2) {
				filter = "(|(sn=" + whole + "*)" + "(&(givenname=" + escapeFilterValue(toke.nextToken().trim()) + "*)(sn=" + escapeFilterValue(toke.nextToken().trim()) + "*)))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			} else {
				filter = "(|(cn=" + whole + "*)(sn=" + whole + "*))"; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return filter;
	}

	/**
	 * Escape characters that would change the structure of an LDAP filter.
	 * The '*' wildcard is left as is so users can still search with it.
	 */
	private static String escapeFilterValue(String value) {
		final StringBuilder escaped = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			final char c = value.charAt(i);
			switch (c) {
			case '\\': escaped.append("\\5c"); break; //$NON-NLS-1$
			case '(': escaped.append("\\28"); break; //$NON-NLS-1$
			case ')': escaped.append("\\29"); break; //$NON-NLS-1$
			case '\0': escaped.append("\\00"); break; //$NON-NLS-1$
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
	/**
	 * Format a notes name into bluepages suitable string.
	 * @param name
	 * @param byName
	 * @return
	 */
	public static String getNotesString(String name, boolean byName) {
		String ret = ""; //$NON-NLS-1$
		final Pattern p = Pattern.compile("/"); //$NON-NLS-1$
		final String[] toke = p.split(name);
		for (int i = 0; i < toke.length; i++) {
			if (i == 0) 
				ret += "CN="+toke[i] + (byName? "" : "*"); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
			else if (i > 0 && i < toke.length-1)
				ret += "/OU="+toke[i]; //$NON-NLS-1$
			else if (i == toke.length-1)
				ret += "/O="+toke[i] + (byName? "" : "*"); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
			
		}
		return ret;
	}
	
	
	/**
	 * For example, "jOHN  smith" with " " gives "John  Smith". Blank segments are kept as they
	 * are, and a blank tail after the last delimiter is dropped. The delimiter is expected to be
	 * one character long, because the scan resumes one character past each match.
	 */
	public static String initialCapFormatter(String name, String delimiter) {
		if (name == null)
			return ""; //$NON-NLS-1$
		
		StringBuilder capitalized = new StringBuilder(name.length());		

		// find the delimiter that separate the first and last name
		// that is what is the index of the space.
		// Then capitalize the first letter of the String before the space
		// and capitalize the first letter of the String after the space.
		int previousCut = 0;              
		int cut = name.indexOf(delimiter);          
		while(0 <= cut){
			if (!(name.substring(previousCut, cut).trim().equals(""))){             //$NON-NLS-1$
				capitalized.append(initialCap(name.substring(previousCut, cut)));
				capitalized.append(delimiter);
			} else {
				capitalized.append(name.substring(previousCut, cut));
				capitalized.append(delimiter);
			}
			previousCut = cut+1;            
			cut = name.indexOf(delimiter, previousCut);         
		}       

		// The previousCut makes it so that everything past the cut index will
		// be capitalized.  If the string is just one word this still works       
		if (!(name.substring(previousCut).trim().equals(""))){                      //$NON-NLS-1$
			capitalized.append(initialCap(name.substring(previousCut)));
		}

		return capitalized.toString();
	}
	
	private static StringBuilder initialCap(String name) {
		StringBuilder ret = new StringBuilder(name.length());
		// Callers pass only non-blank segments, so charAt(0) exists. A segment that starts with a
		// non-letter is returned unchanged, and "o'brien" becomes "O'brien".
		if (Character.isLetter(name.charAt(0))) {
			ret.append(name.substring(0,1).toUpperCase());
			ret.append(name.substring(1,name.length()).toLowerCase());
		} else
			ret.append(name);
		
		return ret;
	}

}

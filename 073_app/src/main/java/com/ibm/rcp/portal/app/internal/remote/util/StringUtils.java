package com.ibm.rcp.portal.app.internal.remote.util;

/**
 * String helpers for the replies of the portal.
 */
public class StringUtils {

	/**
	 * Removes the first occurrence of start, the first occurrence of end after it, and all text
	 * between them.
	 * 
	 * @return the string without that part, or the string itself when start or end is not found
	 */
	public static String exclude(String str, String start, String end) {
		int from = str.indexOf(start);
		if (from < 0) {
			return str;
		}
		int to = str.indexOf(end, from + start.length());
		if (to < 0) {
			return str;
		}
		return str.substring(0, from) + str.substring(to + end.length());
	}

	/**
	 * Unescapes the predefined XML entities (&amp;lt; &amp;gt; &amp;quot; &amp;apos; and &amp;amp;).
	 */
	public static String decode(String str) {
		return str.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				.replace("&apos;", "'").replace("&amp;", "&"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}

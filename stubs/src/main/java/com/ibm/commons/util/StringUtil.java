// Stand-in for the maker's commons library: string helpers.
package com.ibm.commons.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
	public static final String[] EMPTY_STRING_ARRAY = new String[0];

	private StringUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * Replaces {0}, {1}, ... in the text with the arguments (null shows as "null").
	 */
	public static String format(String text, Object... args) {
		if (text == null || args == null)
			return text;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int end = c == '{' ? text.indexOf('}', i) : -1;
			if (end > i + 1) {
				try {
					int index = Integer.parseInt(text.substring(i + 1, end));
					if (index >= 0 && index < args.length) {
						sb.append(args[index]);
						i = end;
						continue;
					}
				} catch (NumberFormatException e) {
					// not a place holder
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Splits the text at each separator; empty parts are kept.
	 */
	public static String[] splitString(String text, char separator) {
		if (isEmpty(text))
			return EMPTY_STRING_ARRAY;
		List<String> parts = new ArrayList<String>();
		int start = 0;
		for (int i = text.indexOf(separator); i >= 0; i = text.indexOf(separator, start)) {
			parts.add(text.substring(start, i));
			start = i + 1;
		}
		parts.add(text.substring(start));
		return parts.toArray(new String[parts.size()]);
	}
}

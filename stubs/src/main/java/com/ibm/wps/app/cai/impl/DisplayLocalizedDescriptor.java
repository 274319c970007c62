// Stands in for com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor of the portal
// composite-application client API, which no registry serves: picks the title or description of
// a localized description to display in a locale, falling back from the locale to its language
// and then to English.
package com.ibm.wps.app.cai.impl;

import java.util.Locale;

public class DisplayLocalizedDescriptor {

	/**
	 * @return the title to display, or null if there is none
	 */
	public static String getLocalizedTitle(LocalizedDescription descriptor, Locale locale) {
		String text = descriptor.getTitle(locale);
		if (isEmpty(text)) {
			text = descriptor.getTitle(new Locale(locale.getLanguage()));
		}
		if (isEmpty(text)) {
			text = descriptor.getTitle(Locale.ENGLISH);
		}
		return isEmpty(text) ? null : text;
	}

	/**
	 * @return the description to display, or null if there is none
	 */
	public static String getLocalizedDescription(LocalizedDescription descriptor, Locale locale) {
		String text = descriptor.getDescription(locale);
		if (isEmpty(text)) {
			text = descriptor.getDescription(new Locale(locale.getLanguage()));
		}
		if (isEmpty(text)) {
			text = descriptor.getDescription(Locale.ENGLISH);
		}
		return isEmpty(text) ? null : text;
	}

	/**
	 * @return whether a title got from this class is no title
	 */
	public static boolean isUntitled(String title) {
		return isEmpty(title);
	}

	private static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}

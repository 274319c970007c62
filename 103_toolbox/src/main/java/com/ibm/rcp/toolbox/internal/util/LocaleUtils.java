package com.ibm.rcp.toolbox.internal.util;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Utilities for Locales in the toolbox.
 */
public class LocaleUtils {

	/**
	 * Convert a Locale string to a Locale.  Returns null if cannot convert.
	 * 
	 * @param localeStr
	 * @return
	 */
	public static Locale toLocale(String localeStr) {
		Locale locale = null;
		
		if(localeStr != null && localeStr.length() > 0) {
			StringTokenizer tok = new StringTokenizer(localeStr, "_"); //$NON-NLS-1$
			String language = null;
			String country = "";  //$NON-NLS-1$
			String variant = "";  //$NON-NLS-1$
			
			if(tok.hasMoreTokens()) {
				language = tok.nextToken();
			}
			
			if(tok.hasMoreTokens()) {
				country = tok.nextToken();
			}
			
			if(tok.hasMoreTokens()) {
				variant = tok.nextToken();
			}
			
			// Construct the Locale.  If no language designation then we return null.
			if(language != null && language.length() > 0) {
				locale = new Locale(language, country, variant);
			}
		}

		return locale;
	}
}

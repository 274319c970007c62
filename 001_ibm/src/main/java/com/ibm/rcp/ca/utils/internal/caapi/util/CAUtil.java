package com.ibm.rcp.ca.utils.internal.caapi.util;

import java.rmi.dgc.VMID;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;

public class CAUtil {
	
	private static Map languages;
	private static Map reverse;
	
	
	static {
		// Codes are in Java "lang_COUNTRY" form; the loop below splits on "_".
		String[] languageCodes = {
				"ar",
				"pt_BR",
				"ca",
				"cs",
				"da",
				"nl",
				"en",
				"fi",
				"fr",
				"de",
				"el",
				"iw",
				"hu",
				"it",
				"ja",
				"ko",
				"no",
				"pl",
				"pt",
				"ro",
				"ru",
				"zh",
				"sk",
				"sl",
				"es",
				"sv",
				"th",
				"zh_TW",
				"tr",
				"uk"
		};
		
		// languages maps code to display name in the JVM default locale; reverse maps it back. Two
		// codes with equal display text would overwrite each other in reverse.
		languages = new HashMap();
		reverse   = new HashMap();
		
		for (int i = 0; i < languageCodes.length; i++) {
			String parts[] = languageCodes[i].split("_");
			String lang = parts[0];
			String country = "";
			if (parts.length > 1) {
				country = parts[1];
			}
			Locale locale = new Locale(lang, country);
			String text = locale.getDisplayLanguage();
			// Evaluated once at class load, so a later orientation change does not alter the
			// stored names.
			if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT)  {
				if (country.length() != 0) {
					text = "(" + locale.getDisplayCountry() + ") " + text;
				}
			} else {
				if (country.length() != 0) {
					text = text + " (" + locale.getDisplayCountry() + ")";
				}
			}
			languages.put(languageCodes[i], text);
			reverse.put(text, languageCodes[i]);
		}
	}
	
	/**
	 * Obtains a JAVA locale string code from a Locale object.
	 * @param locale Locale.
	 * @return Java locale lang code.
	 */
	public static String langCodeFromLocale (Locale locale) {
		// A variant is added only with a country: ("en","US","POSIX") gives "en_US_POSIX", but
		// ("en","","X") gives "en".
		String compositeLangCode;
		compositeLangCode = locale.getLanguage();

		if (!locale.getCountry().equals("")) {
			compositeLangCode += "_" + locale.getCountry(); 
			if (!locale.getVariant().equals("")) {
				compositeLangCode += "_" + locale.getVariant(); 
			}
		}
		
		return compositeLangCode;
	}
	
	/*
	 * Returns the current locale as estimated by NLS
	 */
	public static String getCurrentLangCode () {

		// Exact match first, then the two-letter prefix: "pt_BR" stays, "de_CH" becomes "de", "xx"
		// becomes "en". A null from Platform.getNL() makes substring throw, which falls back to
		// the JVM default language even if it is not in languages.
		try {
			String langCode = Platform.getNL();
			if (languages.containsKey(langCode)) {
				return langCode;
			} else if (languages.containsKey(langCode.substring(0,2))) {
				return langCode.substring(0,2);
			} else {
				return "en";
			}
		} catch (NullPointerException e) {
			return Locale.getDefault().getLanguage();
		}
	}
	
	/*
	 * Returns the Locale for the current language code.
	 */
	public static Locale getCurrentLocale() {
		String locString = getCurrentLangCode();
		return localeFromLangCode(locString);
		
	}
	
	/**
	 * Missing parts become "" and parts past the third are ignored: "en_US_POSIX" gives
	 * ("en","US","POSIX").
	 */
	public static Locale localeFromLangCode(String langCode) {
		String parts[] = langCode.split("_");
		String language = "";
		String country  = "";
		String variant  = "";
		
		if (parts.length > 2) {
			variant = parts[2];
		}
		if (parts.length > 1) {
			country = parts[1];
		}
		if (parts.length > 0) {
			language = parts[0];
		}
		
		return new Locale (language, country, variant);
	}
	
	public static String createUniqueId() {
		// '=' padding is replaced by '_', but Base64 output can still contain '+' and '/'.
		String baseID = new String(Base64.encodeBase64((new VMID().toString()).getBytes() ));
		baseID = baseID.replace('=', '_');
		return baseID;
		
	}

	/**
	 * Null input counts as valid; invalid must be non-null whenever input is non-empty.
	 */
	public static boolean validateTextInput(String input, char[] invalid) {
		if (input != null) {
			for (int i = 0; i < input.length(); i++) {
				for (int j = 0; j < invalid.length; j++) {
					if (input.charAt(i) == invalid[j]) {
						return false;
					}
				}
			}
			return true;
		} else {
			return true;
		}
	}
	
	/**
	 * Null input gives ""; order is kept: "a/b" with {'/'} gives "ab".
	 */
	public static String cleanText(String input, char[] invalid) {
		String ret = "";
		if (input != null) {
			for (int i = 0; i < input.length(); i++) {
				boolean found = false;
				for (int j = 0; j < invalid.length; j++) {
					if (input.charAt(i) == invalid[j]) {
						found = true;
					}
				}
				if (!found) {
					ret = ret + input.charAt(i);
				}
			}
			return ret;
		} else {
			return ret;
		}
	}
	
	public static String spaceCharacters(char[] invalid) {
		String ret = "";
		for (int i = 0; i < invalid.length; i++) {
			// Every character, the last included, is followed by a space: {'/',':'} gives "/ : ".
			ret = ret + invalid[i] + " ";
		}
		return ret;
	}
	
	
	
	/**
	 * Validate that the preference name only uses allowed characters.
	 * Valid characters are Java identifier part characters, '-' and '.'.
	 * 
	 * @param prefName	Preference name.
	 * @param failedChar Buffer containing illegal characters
	 * @returns true if valid, false otherwise.
	 */
	public static boolean validatePreferenceName(String prefName, StringBuffer failedChar) {
		// Null or empty names pass. Every offending character is appended, not only the first, so
		// failedChar must be non-null then.
		boolean ret = true;
		if (prefName!=null && prefName.length() > 0) {
			for (int i=0;i<prefName.length();i++) {
				
				char c = prefName.charAt(i);
				String s = prefName.substring(i, i+1);
				if ( !Character.isJavaIdentifierPart(c) && (s.equals("-") !=true )&& (s.equals(".") !=true ) ) {
					
					//append this illegal char to error message list
					ret=false;
					failedChar.append(c).append(" ");
				}
			}
			return ret;
		}
		else
			return ret;
	}

	/**
	 * Validate that the first character of the prefName is a letter.
	 * 
	 * @param prefName	Preference name.
	 * @returns true if valid, false otherwise.
	 */
	public static boolean validatePreferenceNameStart(String prefName) {
		// Null or empty names fail.
		boolean ret = true;
		if (prefName!=null && prefName.length() > 0 && Character.isLetter(prefName.charAt(0)))
				return ret;
		else{
				ret=false;
				return ret;
		}
	}

	/**
	 * Converts a preference value from its stored form, whose entries are separated by "::", to
	 * the form the preference page shows, whose entries are separated by ';'.
	 * 
	 * @param value Stored preference value.
	 * @return The value for the preference page, or null for null.
	 */
	public static String prefUIFormat(String value) {
		return value == null ? null : value.replace("::", ";"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
}

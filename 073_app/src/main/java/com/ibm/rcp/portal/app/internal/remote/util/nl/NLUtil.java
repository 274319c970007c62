package com.ibm.rcp.portal.app.internal.remote.util.nl;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.Platform;

/**
 *	Utility class to help with NL.
 */
public class NLUtil
{
	/**
	 * Pulls the current language's value from a hashmap.
	 * 
	 * @param argMap The hashmap containing data keyed by language.
	 * @return The value specific to the current language or an empty string.
	 */
	public static String getCurrentLanguageValue(Map argMap)
	{
		String rc;
		boolean matched = false;

		//try and get the string for the currently running language
		rc = (String)argMap.get(getCurrentLangCode());
		
		// A code such as pt_BR is tried as given, then as pt-BR, then as pt, then en, and last any
		// value the map holds.
		if (rc == null)
		{
			//try and get the string for the language using dash
			rc = (String)argMap.get(getCurrentLangCode().replace('_', '-'));
			matched = true;
		}
		
		// getCurrentLangCode only returns codes of two or more characters, so substring(0, 2) here
		// cannot throw.
		if (rc == null)
		{
			//try and get the string using just the language
			rc = (String)argMap.get(getCurrentLangCode().substring(0, 2));
		}
		
		if (rc == null)
		{
			//try and get the string using just "en"
			rc = (String)argMap.get("en");
		}
		
		//if we still don't have a string, just pick the first one
		if (rc == null && argMap.values().iterator().hasNext())
			rc = (String)argMap.values().iterator().next();
		
		// An empty map, or one with no usable entry, yields an empty string, never null.
		if (rc == null)
			rc = "";
		
		if (!matched)
			argMap.put(getCurrentLangCode(), rc);
		
		return rc;
	}
	
	/**
	 * Returns the language code (e.g. "de" or "pt_BR") for the running language.
	 * 
	 * @return The language code.
	 */
	public static String getCurrentLangCode()
	{
		String rc;
		
		rc = Platform.getNL();
		
		if (_languages.contains(rc))
			return rc;
		
		// An unlisted regional code such as fr_CA falls back to its language fr; anything still
		// unlisted becomes en.
		rc = rc.substring(0, 2);
		
		if (_languages.contains(rc))
			return rc;
		
		return "en";
	}
	
	/**
	 * Codes getCurrentLangCode may return. Only pt_BR and zh_TW carry a region.
	 */
	private static Set _languages;
	
	static
	{
		_languages = new TreeSet();
		
		_languages.add("ar");
		_languages.add("pt_BR");
		_languages.add("ca");
		_languages.add("cs");
		_languages.add("da");
		_languages.add("nl");
		_languages.add("en");
		_languages.add("fi");
		_languages.add("fr");
		_languages.add("de");
		_languages.add("el");
		_languages.add("iw");
		_languages.add("hu");
		_languages.add("it");
		_languages.add("ja");
		_languages.add("ko");
		_languages.add("no");
		_languages.add("pl");
		_languages.add("pt");
		_languages.add("ro");
		_languages.add("ru");
		_languages.add("zh");
		_languages.add("sk");
		_languages.add("sl");
		_languages.add("es");
		_languages.add("sv");
		_languages.add("th");
		_languages.add("zh_TW");
		_languages.add("tr");
		_languages.add("uk");
	}
}

/*
 * Entry point for listing locales and checking text, with the work delegated to
 * SpellCheckerServerUtil. getSupportedLocales wraps each available language in a LocaleEntry
 * inside a LocaleResult. checkSpelling gets a checker for the session, checks the text, hands the
 * checker back and wraps the misspelled words in a SpellResult. setConfiguration stores one static
 * Configuration and passes it to init, or calls clear when it is null.
 */
package com.ibm.rcp.json.spellchecker;

import com.ibm.rcp.remote.spellchecker.utils.SpellCheckerServerUtil;
import com.ibm.rcp.textanalyzer.spellchecker.MisspelledWord;
import com.ibm.rcp.textanalyzer.spellchecker.SpellChecker;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SpellCheck {

	private static final String PKG = SpellCheck.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(PKG);
	/**
	 * Static, so every SpellCheck instance sees the same configuration.
	 */
	private static Configuration config = null;

	public LocaleResult getSupportedLocales() {
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "Entering getSupportedLocales"); //$NON-NLS-1$
		}

		String[] locales = SpellCheckerServerUtil.getAvailableLanguages();
		LocaleEntry[] items = new LocaleEntry[locales.length];
		for (int i = 0; i < locales.length; i++) {
			items[i] = new LocaleEntry(locales[i]);
		}
		LocaleResult result = new LocaleResult();
		result.setItems(items);

		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "Exiting getSupportedLocales with " //$NON-NLS-1$
					+ locales.length + " available locales"); //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * Overload that passes false for the extra-dictionary flag.
	 */
	public SpellResult checkSpelling(String sessionID, String text, int deviation, boolean bIgnoreSkip, long reqID) {
		return checkSpelling(sessionID, text, deviation, false, bIgnoreSkip, reqID);
	}

	public SpellResult checkSpelling(String sessionID, String text, int deviation, boolean includeIBMDict, boolean bIgnoreSkip, long reqID) {
		long startTime = System.currentTimeMillis();
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "Entering checkSpelling(String, String, int, boolean) req#" + reqID); //$NON-NLS-1$
		}

		// The session ID doubles as the locale string for the checker lookup.
		String locale = sessionID;
		SpellChecker spellChecker = SpellCheckerServerUtil.getSpellChecker(sessionID, locale, includeIBMDict);
		MisspelledWord[] errors = spellChecker.checkSpelling(text, deviation, bIgnoreSkip);
		// The checker is handed back as soon as the check ends, before the timing log and the
		// result wrapping.
		SpellCheckerServerUtil.returnSpellChecker(sessionID, spellChecker);
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "Exiting checkSpelling(String, String, int, boolean) in " //$NON-NLS-1$
				+ (System.currentTimeMillis() - startTime)
				+ " milliseconds, req# " + reqID); //$NON-NLS-1$
		}

		SpellResult result = new SpellResult();
		result.setItems(errors);
		return result;
	}
	
	/**
	 * A null argument clears the utility's state, and any other value initialises it with the new
	 * settings.
	 */
	public static void setConfiguration(final Configuration configuration) {
		config = configuration;
		if (config == null) {
			SpellCheckerServerUtil.clear();
		} else {
			SpellCheckerServerUtil.init(config);
		}
	}
	
	public static Configuration getConfiguration() {
		return config;
	}
}

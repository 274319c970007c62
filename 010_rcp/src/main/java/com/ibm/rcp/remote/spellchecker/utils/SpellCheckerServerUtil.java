package com.ibm.rcp.remote.spellchecker.utils;

import com.ibm.rcp.json.spellchecker.Configuration;
import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.TextAnalyzerFactory;
import com.ibm.rcp.textanalyzer.spellchecker.SpellChecker;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SpellCheckerServerUtil {

	private final static String	PKG	= SpellCheckerServerUtil.class.getPackage().getName();
	private static Logger		_logger;
	
	static {
		_logger = Logger.getLogger(PKG);
	}

	private static final Object				checkLock			= new Object();
	private static final String POE_LOCALES = "hu-HU, iw-IL, tr-TR, zh-CN, zh-TW";
	private static String[]					availableLanguageArray	= null;
	private static Map<String, BlockingQueue<SpellChecker>>	sessionMap;
	private static Configuration			config	= null;

	/**
	 * Initialize the singleton.  Make sure it is cleared so that new JVM-wide parameters can be reset
	 */
	public static void init(Configuration config) {
		// Reset everything just in case something has changed
		_logger.log(Level.FINEST, "entering init");
		// Must run before the assignment below, because clear() nulls config as well.
		clear();
		SpellCheckerServerUtil.config = config;
		// Locales come before the pool, since initSpellCache builds one queue per entry in
		// availableLanguageArray.
		initLocales();
		initSpellCache();
		_logger.log(Level.FINEST, "exiting init");
	}

	public static void clear() {
		availableLanguageArray = null;
		config = null;
		clearSessionMap();
	}

	/**
	 * Return an array of available languages
	 */
	public static String [] getAvailableLanguages() {
		return availableLanguageArray;
	}

	/**
	 * Release the given spell checker back into the queue
	 * @param locale
	 * @param spellChecker
	 */
	public static void returnSpellChecker(String locale, SpellChecker spellChecker) {
		// In pool mode the checker goes back to its locale queue; a locale without a queue, such
		// as "mul-XX", has no entry in sessionMap.
		BlockingQueue<SpellChecker> queue = config.isUseSpellcheckPool() ? sessionMap.get(locale) : null;
		if (queue != null && queue.offer(spellChecker)) {
			_logger.log(Level.FINEST, "Returning spellchecker to pool");
		} else {
			_logger.log(Level.FINEST, "Disposing of spell checker");
			// Creation and disposal share checkLock so factory instances are never made and freed
			// at the same time.
			synchronized(checkLock) {
				spellChecker.dispose();
			}			
		}
	}

	/**
	 * Retrieve a spellchecker for the given session
	 * @param sessionId
	 * @param locale
	 * @param isVenice
	 */
	public static SpellChecker getSpellChecker(String sessionId, String locale, boolean isVenice) {
		// take() blocks until another caller returns a checker; if interrupted, a fresh unpooled
		// instance is created instead.
		if (config.isUseSpellcheckPool() && sessionMap.get(locale) != null) {
			try {
				_logger.log(Level.FINEST, "Getting spellchecker from pool");
				return sessionMap.get(locale).take();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				e.printStackTrace();
			}
		}

		_logger.log(Level.FINEST, "Getting new spellchecker instance");
		SpellChecker spellChecker = null;
		synchronized(checkLock) {
			spellChecker = TextAnalyzerFactory.getSpellCheckerInstance();
			try {
				//special POE locales will fail so don't include them in the pool
				//this requires the POEs to send this parameter
				if (!isPOELocale(locale)) {
					spellChecker.setLocale(locale);
				}
			} catch (TextAnalyzerException e) {
				_logger.log(Level.SEVERE, "Unable to set local to " + locale + "\n" + e);
				e.printStackTrace();
			}
		}
		return spellChecker;
	}

	/**
	 * Initialize the list of available locales
	 */
	private static synchronized void initLocales() {
		String[] tempLocaleList;
		// Runs only once until clear() resets the array to null.
		if(availableLanguageArray==null) {
			_logger.log(Level.CONFIG, "Initializing available languages");
			Vector<String> vect = new Vector<String>();
			SpellChecker spellChecker = TextAnalyzerFactory.getSpellCheckerInstance();
			tempLocaleList = spellChecker.getSupportedLocales();
			spellChecker.dispose();
			for(int i=0; i<tempLocaleList.length; i++)
			{
				// "mul-XX" is dropped, so it is never offered and never gets a pool queue.
				if (!tempLocaleList[i].equals("mul-XX")) {
					vect.add(tempLocaleList[i]);
				}
			}
			availableLanguageArray = vect.toArray(new String[vect.size()]);
			if (_logger.isLoggable(Level.CONFIG)) {
				// Roughly six characters per locale plus room for the header text.
				StringBuffer msg = new StringBuffer(availableLanguageArray.length * 6 + 200);
				msg.append("The following languages are available:");
				for (int index=0; index < availableLanguageArray.length; ++index) {
					msg.append(availableLanguageArray[index]);
					if (index != availableLanguageArray.length - 1) {
						msg.append(",");
					}
				}
				_logger.log(Level.CONFIG, msg.toString());
			}
		}
	}

	/**
	 * Build initial pool of spellcheck instances, but only if the user has configured the use
	 * of a pool.
	 */
	private static void initSpellCache() {
		if (config.isUseSpellcheckPool()) {
			sessionMap = new HashMap<String, BlockingQueue<SpellChecker>>();
			for (String locale : availableLanguageArray) {
				// Capacity equals pool size, so the puts below never block and a full queue holds
				// every instance.
				BlockingQueue<SpellChecker> queue = new ArrayBlockingQueue<SpellChecker>(config.getPoolSize());
				SpellChecker spellChecker = null;
				for (int i=0; i<config.getPoolSize(); ++i) {
					spellChecker = TextAnalyzerFactory.getSpellCheckerInstance();
					try {
						if (!isPOELocale(locale)) {
							spellChecker.setLocale(locale);
						}
					} catch (TextAnalyzerException e) {
						// The checker is still pooled even when setting the locale fails.
						_logger.log(Level.SEVERE, "Error setting local on initialization: " + e);
					}
					try {
						queue.put(spellChecker);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				sessionMap.put(locale, queue);
			}
		}
	}

	/**
	 * Dispose of all spell checker instances
	 */
	private static void clearSessionMap() {
		if(sessionMap!=null) {
			for(BlockingQueue<SpellChecker> queue : sessionMap.values()) {

				// Only checkers in the queue are disposed; those currently handed out are not.
				while(queue.peek()!=null) {
					try {
						SpellChecker spellChecker = queue.take();
						spellChecker.dispose();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}		
				}
			}
		}
	}

	private static boolean isPOELocale(String locale) {
		// Substring test, so a partial value such as "CN" or "hu" also matches.
		return POE_LOCALES.contains(locale);
	}
}

/*
 * Keeps one text-analyzer spell checker per session ID in a shared table, and manages a shared
 * user dictionary and the global preferences. getSpellChecker creates or reconfigures a session,
 * and setLocale attaches that session's language dictionaries and, when requested, the user
 * dictionary. reloadUserDictionary drops the cached user dictionary and runs setLocale again for
 * every session. Four monitors guard the state: sessionTable, userDictSyncObj, prefSyncObj and
 * initSyncObj. Where sessionTable and userDictSyncObj are both held, sessionTable is always taken
 * first.
 */
package com.ibm.rcp.json.spellchecker.utils;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.TextAnalyzerFactory;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryManager;
import com.ibm.rcp.textanalyzer.spellchecker.SpellChecker;
import com.ibm.rcp.textanalyzer.spellchecker.udm.DataChangedEvent;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionary;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryEvent;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryListener;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryManager;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserWord;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

class SpellCheckerUtil {
	
	private static final String PKG = SpellCheckerUtil.class.getPackage().getName();

	private static Logger _logger = Logger.getLogger(PKG);
	
    /**
     * Per-session state: the checker, the language it was set for (a locale or LANGUAGE_UNTAGGED),
     * and whether the user dictionary is attached.
     */
    static class SpellCheckerSession {
        public SpellChecker spellChecker;
        public String language;
        /**
         * Set from the boolean argument of getSpellChecker; setLocale reads it to decide whether
         * to attach the user dictionary.
         */
        boolean useUserDictionary;
    }
    
    /**
     * Forwards data changes to notifyUserDictionaryChange only while monitoring is enabled, and
     * only for the dictionary named USER_DICT_NAME.
     */
    static class SpellUserDictionaryListener implements UserDictionaryListener {
		private boolean enableMonitorDataChange = true;
		
		public void setEnableMonitorDataChange(boolean enable) {
			enableMonitorDataChange = enable;
		}
		
		public void notifyUserDictionaryChange() {
		}

		public void dataChanged(DataChangedEvent event) {
			if (enableMonitorDataChange) {
				String targetDictName = event.getTargetDictionary().getDictionaryName();
				if (targetDictName.equals(USER_DICT_NAME)) {
					notifyUserDictionaryChange();
				}
			}
		}

		public void userDictionaryChanged(UserDictionaryEvent event) {
		}
    }

    private static final String USER_DICT_NAME = "standard.dic"; //$NON-NLS-1$
    private static final String IBM_TERM_DICT_NAME = "IBM.dic"; //$NON-NLS-1$

    /**
     * Synchronized Hashtable that also serves as the lock for compound session operations.
     */
    private static Hashtable<String, SpellCheckerSession> sessionTable = new Hashtable<String, SpellCheckerSession>();
    /**
     * Filled on the first call to getAvailableLanguages and then returned unchanged.
     */
    private static String[] availableLanguageArray = null;
    private static DictionaryManager dictMgr = TextAnalyzerFactory.getDictionaryManager();
    /**
     * Filled lazily by getUserDictionary; reloadUserDictionary sets it back to null so the next
     * access fetches it again.
     */
    private static UserDictionary userDict = null;
    /**
     * Used by setLocale for sessions whose language is LANGUAGE_UNTAGGED or LANGUAGE_NOT_SUPPORT.
     */
    private static String defaultLanguage = "en-US"; //$NON-NLS-1$
    private static boolean ignoreUpper = false;
    private static boolean ignoreNumbers = false;
	private static SpellUserDictionaryListener udListener = new SpellUserDictionaryListener();
    private static Object prefSyncObj = new Object();
    private static Object userDictSyncObj = new Object();
    private static Object initSyncObj = new Object();

    /**
     * Sentinel languages: a null locale is recorded as untagged, and setLocale replaces both
     * sentinels with defaultLanguage.
     */
    private static final String LANGUAGE_UNTAGGED = "untagged";  // $NON-NLS-1$
    private static final String LANGUAGE_NOT_SUPPORT = "unsupport";  // $NON-NLS-1$

    /**
     * Builds the list once under initSyncObj from a temporary checker, which is disposed right
     * after its locales are read; the "mul-XX" entry is skipped. Later calls return the same
     * array.
     */
    public static String[] getAvailableLanguages() {
        synchronized (initSyncObj) {
            if (availableLanguageArray == null) {
                final Vector<String> languages = new Vector<String>();
                final SpellChecker spellChecker = TextAnalyzerFactory.getSpellCheckerInstance();
                final String[] locales = spellChecker.getSupportedLocales();
                spellChecker.dispose();
                for (int i = 0; i < locales.length; ++i) {
                    final String locale = locales[i];
                    if (!locale.equals("mul-XX")) { //$NON-NLS-1$
                        languages.add(locale);
                    }
                }
                availableLanguageArray = languages.toArray(new String[languages.size()]);
            }
        }
        return availableLanguageArray;
    }

    /**
     * An existing session is reconfigured only when the language or the flag differs. For example,
     * a session set to "en-US" and then requested with "de-DE" and the same flag runs setLocale
     * again.
     */
    public static SpellChecker getSpellChecker(String sessionID, String locale, boolean includeIBMDict) {
        synchronized (sessionTable) {
            SpellCheckerSession sessionInfo = sessionTable.get(sessionID);
            if (sessionInfo == null) {
                sessionInfo = new SpellCheckerSession();
                sessionInfo.spellChecker = TextAnalyzerFactory.getSpellCheckerInstance();
                // If the factory returns null, the session is not stored and null is returned.
                if (sessionInfo.spellChecker != null) {
                    if (locale == null) {
                        sessionInfo.language = LANGUAGE_UNTAGGED;
                    } else {
                        sessionInfo.language = locale;
                    }
                    sessionInfo.useUserDictionary = includeIBMDict;
                    try {
                        setLocale(sessionInfo);
                        // The session is stored only after setLocale succeeds. On failure the
                        // checker is disposed and null is returned, so the next call for this ID
                        // starts again from scratch.
                        sessionTable.put(sessionID, sessionInfo);
                    } catch (TextAnalyzerException e) {
                        sessionInfo.spellChecker.dispose();
                        sessionInfo.spellChecker = null;
                        e.printStackTrace();
                        _logger.log(Level.SEVERE, e.toString());
                    }
                }
            } else {
                String language = (locale == null) ? LANGUAGE_UNTAGGED : locale;
                if (!language.equals(sessionInfo.language) || (sessionInfo.useUserDictionary != includeIBMDict)) {
                    String oldLanguage = sessionInfo.language;
                    boolean oldUseUserDictionary = sessionInfo.useUserDictionary;
                    sessionInfo.language = language;
                    sessionInfo.useUserDictionary = includeIBMDict;
                    try {
                        setLocale(sessionInfo);
                    } catch (TextAnalyzerException e) {
                        // The recorded language and flag are rolled back, so a later call with the
                        // new values still sees a difference and tries setLocale again.
                        sessionInfo.language = oldLanguage;
                        sessionInfo.useUserDictionary = oldUseUserDictionary;
                        e.printStackTrace();
                        _logger.log(Level.SEVERE, e.toString());
                    }
                }
            }
            return sessionInfo.spellChecker;
        }
    }

    /**
     * Disposes the checker before removing the entry; unknown IDs are ignored.
     */
    public static void dropSpellCheckerSession(String sessionID) {
        synchronized (sessionTable) {
            SpellCheckerSession sessionInfo = sessionTable.get(sessionID);
            if (sessionInfo != null) {
                if (sessionInfo.spellChecker != null) {
                    sessionInfo.spellChecker.dispose();
                    sessionInfo.spellChecker = null;
                }
                sessionTable.remove(sessionID);
            }
        }
    }

    /**
     * Uses the language's dictionaries followed by the term dictionary when the manager knows it;
     * for example, two language dictionaries give a three-entry array with the term dictionary
     * last.
     */
    private static void setLocale(SpellCheckerSession sessionInfo) throws TextAnalyzerException {
        UserDictionary[] userDicts = null;
        DictionaryInfo[] dictInfos = null;
        DictionaryInfo ibmTerm = dictMgr.getDictionaryInfoByName(IBM_TERM_DICT_NAME);
        if (ibmTerm != null) {
            DictionaryInfo[] tmpDicts = dictMgr.getDictionaryInfo(sessionInfo.language, 1);
            dictInfos = new DictionaryInfo[tmpDicts.length + 1];
            for (int i = 0; i < tmpDicts.length; ++i) {
                dictInfos[i] = tmpDicts[i];
            }
            dictInfos[tmpDicts.length] = ibmTerm;
        } else {
            dictInfos = dictMgr.getDictionaryInfo(sessionInfo.language, 1);
        }
        // Holding this lock keeps a concurrent reload from setting userDict to null between the
        // null check and its use.
        synchronized (userDictSyncObj) {
            if (sessionInfo.useUserDictionary && getUserDictionary() != null) {
                userDicts = new UserDictionary[1];
                userDicts[0] = userDict;
            } else {
                userDicts = new UserDictionary[0];
            }
            // Sentinel languages are configured with defaultLanguage, but the session keeps its
            // sentinel, so a changed default takes effect on the next setLocale.
            if (sessionInfo.language.equals(LANGUAGE_UNTAGGED) || sessionInfo.language.equals(LANGUAGE_NOT_SUPPORT)) {
                sessionInfo.spellChecker.setLocale(defaultLanguage, dictInfos, userDicts);
            } else {
                sessionInfo.spellChecker.setLocale(sessionInfo.language, dictInfos, userDicts);
            }
        }
    }

    /**
     * Affects only an existing session; an unknown ID does nothing.
     */
    public static void addSkipWord(String sessionID, String word) {
        synchronized (sessionTable) {
            SpellCheckerSession sessionInfo = sessionTable.get(sessionID);
            if (sessionInfo != null) {
                sessionInfo.spellChecker.addIgnoreWord(word);
            }
        }
    }

    /**
     * Failures are logged and not thrown, so callers get no signal.
     */
    public static void addUserWord(String word) {
        synchronized (userDictSyncObj) {
            UserDictionary userDic = getUserDictionary();
            if (userDic != null) {
                try {
                    userDic.addUserWord(word);
                } catch (TextAnalyzerException e) {
                    e.printStackTrace();
                    _logger.log(Level.SEVERE, e.toString());
                }
            }
        }
    }

    /**
     * The default changes only when it differs from the current one, and a sentinel value resets
     * it to "en-US"; for example, "fr-FR" followed by "untagged" gives "en-US". Each setter takes
     * prefSyncObj again on its own.
     */
    public static void setPreferenceSetting(String defaultLanguage, boolean ignoreUpper, boolean ignoreNumbers) {
        synchronized (prefSyncObj) {
            if (!SpellCheckerUtil.defaultLanguage.equals(defaultLanguage)) {
                if (!defaultLanguage.equals(LANGUAGE_NOT_SUPPORT) && !defaultLanguage.equals(LANGUAGE_UNTAGGED)) {
                    SpellCheckerUtil.defaultLanguage = defaultLanguage;
                } else {
                    if (!SpellCheckerUtil.defaultLanguage.equals("en-US")) { //$NON-NLS-1$
                        SpellCheckerUtil.defaultLanguage = "en-US"; //$NON-NLS-1$
                    }
                }
            }
        }
        setIgnoreUpper(ignoreUpper);
        setIgnoreNumbers(ignoreNumbers);
    }

    /**
     * Called only from filterUntaggedLanuage, which holds prefSyncObj.
     */
    private static String getDefaultLanguage() {
        if (defaultLanguage == null) {
            defaultLanguage = "en-US"; //$NON-NLS-1$
        }
        return defaultLanguage;
    }

    /**
     * Every caller holds userDictSyncObj. If creation fails, userDict stays null and the next call
     * tries again.
     */
    private static UserDictionary getUserDictionary() {
        if (userDict == null) {
            UserDictionaryManager userDictMgr = TextAnalyzerFactory.getUserDictionaryManager();
            userDict = userDictMgr.getUserDictionary("mul-XX", USER_DICT_NAME); //$NON-NLS-1$
            if (userDict == null) {
                try {
                    userDict = userDictMgr.createUserDictionary("mul-XX", USER_DICT_NAME); //$NON-NLS-1$
                } catch (TextAnalyzerException e) {
                    e.printStackTrace();
                    _logger.log(Level.SEVERE, e.toString());
                }
            }
        }
        return userDict;
    }

    /**
     * Lists only the words whose type is 1; returns an empty array when there is no dictionary or
     * reading fails.
     */
    public static String[] getUserWordList() {
        synchronized (userDictSyncObj) {
            UserDictionary dict = getUserDictionary();
            if (dict != null) {
                try {
                    UserWord[] words = dict.getUserWords();
                    Vector<String> wordList = new Vector<String>();
                    for (int i = 0; i < words.length; ++i) {
                        if (words[i].getType() == 1) {
                            wordList.add(words[i].getUserWord());
                        }
                    }
                    return wordList.toArray(new String[wordList.size()]);
                } catch (TextAnalyzerException e) {
                    e.printStackTrace();
                    _logger.log(Level.SEVERE, e.toString());
                }
            }
            return new String[0];
        }
    }

    /**
     * Uses the same type-1 filter as getUserWordList, so it removes exactly the words that method
     * lists.
     */
    public static void cleanUserWordList() {
        synchronized (userDictSyncObj) {
            UserDictionary dict = getUserDictionary();
            if (dict != null) {
                try {
                    UserWord[] words = dict.getUserWords();
                    for (int i = 0; i < words.length; ++i) {
                        if (words[i].getType() == 1) {
                            dict.removeUserWord(words[i]);
                        }
                    }
                } catch (TextAnalyzerException e) {
                    e.printStackTrace();
                    _logger.log(Level.SEVERE, e.toString());
                }
            }
        }
    }

    /**
     * Maps "untagged" to the current default and returns any other value unchanged; language must
     * be non-null.
     */
    public static String filterUntaggedLanuage(String language) {
        synchronized (prefSyncObj) {
            if (language.equals(LANGUAGE_UNTAGGED)) {
                return getDefaultLanguage();
            }
            return language;
        }
    }

    public static boolean isIgnoreUpper() {
        synchronized (prefSyncObj) {
            return ignoreUpper;
        }
    }

    /**
     * Stores the flag and pushes it to the checker preference with id 2; the stored value stays
     * even if the push fails.
     */
    public static void setIgnoreUpper(boolean ignoreUpper) {
        synchronized (prefSyncObj) {
            SpellCheckerUtil.ignoreUpper = ignoreUpper;
            try {
                TextAnalyzerFactory.getSpellCheckerPreference().setBooleanPreference(2, ignoreUpper);
            } catch (TextAnalyzerException e) {
                e.printStackTrace();
                _logger.log(Level.SEVERE, e.toString());
            }
        }
    }

    public static boolean isIgnoreNumbers() {
        synchronized (prefSyncObj) {
            return ignoreNumbers;
        }
    }

    /**
     * Works like setIgnoreUpper but uses preference id 1.
     */
    public static void setIgnoreNumbers(boolean ignoreNumbers) {
        synchronized (prefSyncObj) {
            SpellCheckerUtil.ignoreNumbers = ignoreNumbers;
            try {
                TextAnalyzerFactory.getSpellCheckerPreference().setBooleanPreference(1, ignoreNumbers);
            } catch (TextAnalyzerException e) {
                e.printStackTrace();
                _logger.log(Level.SEVERE, e.toString());
            }
        }
    }
    
    /**
     * Attaches the shared listener to the manager; enableUserDictionaryListener only switches the
     * forwarding inside it on or off.
     */
    public static void registerUserDictionaryListener() {
    	UserDictionaryManager userDictMgr = TextAnalyzerFactory.getUserDictionaryManager();
		if (udListener != null) {
			userDictMgr.addUserDictionaryListener(udListener);
		}
    }
	
    public static void enableUserDictionaryListener(boolean enable) {
		if (udListener != null) {
			udListener.setEnableMonitorDataChange(enable);
		}
	}
	
    public static void notifyUserDictionaryChange() {
		if (udListener != null) {
			udListener.notifyUserDictionaryChange();
		}
	}
	
	/**
	 * userDictSyncObj is released before sessionTable is taken, which keeps the sessionTable-first
	 * order that setLocale relies on. Each session's setLocale then fetches the dictionary again
	 * through getUserDictionary.
	 */
	public static void reloadUserDictionary() {
		// Drop the cached user dictionary so it is fetched again, and resync files
		synchronized (userDictSyncObj) {
			userDict = null;
			UserDictionaryManager userDictMgr = TextAnalyzerFactory.getUserDictionaryManager();
			try {
				userDictMgr.syncFiles();
			} catch (TextAnalyzerException e) {
				e.printStackTrace();
			}
		}
		
		// Change dictionary setting for each spell checker instance
		synchronized (sessionTable) {
			Enumeration<SpellCheckerSession> enu = sessionTable.elements();
			while (enu.hasMoreElements()) {
				SpellCheckerSession sessionInfo = enu.nextElement();
				// A failure for one session is logged and the loop goes on with the rest.
				try {
					setLocale(sessionInfo);
				} catch (TextAnalyzerException e) {
					e.printStackTrace();
					_logger.log(Level.SEVERE, e.toString());
				}
			}
		}
	}
}

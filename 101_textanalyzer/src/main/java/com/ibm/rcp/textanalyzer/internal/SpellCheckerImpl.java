/*
 * Holds one spell-checking session: a locale chosen through setLocale opens a session on a
 * SpellCheckerEngine, loaded with main and user dictionaries, and the check, suggestion and
 * ignore-word calls pass through to it. If no session is open yet, those calls first try to open
 * one for the platform's NL locale, and return empty or false when that fails. Each engine is
 * registered with its SpellCheckerPreferenceImpl and its engine extension, and is removed from
 * both before a new session replaces it or the checker is disposed.
 */
package com.ibm.rcp.textanalyzer.internal;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.TextAnalyzerFactory;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryManager;
import com.ibm.rcp.textanalyzer.enginemanager.EngineLocaleInfo;
import com.ibm.rcp.textanalyzer.enginemanager.EngineManager;
import com.ibm.rcp.textanalyzer.spellchecker.MisspelledWord;
import com.ibm.rcp.textanalyzer.spellchecker.SpellChecker;
import com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerEngine;
import com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerPreference;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionary;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;

/**
 * The implement of SpellChecker. SpellChecker member data are encapsulated in the implement class.
 */
public class SpellCheckerImpl implements SpellChecker {

    /**
     * Engine of the open session, or null if none is open; it may be a UserDictionariesHandler
     * wrapping the created engine.
     */
    private SpellCheckerEngine engine = null;
    /**
     * Locale info the current engine came from; releaseCurrentSession needs its engine extension
     * to unregister the engine.
     */
    private EngineLocaleInfo specEngineInfo = null;
    /**
     * Preference object the current engine is registered with, so preference changes reach that
     * engine.
     */
    private SpellCheckerPreferenceImpl preference = null;
    /**
     * Once set by dispose, it stays true: later calls return empty results or false, and setLocale
     * throws code 5.
     */
    private boolean disposed = false;

    /**
     * set the session according default NLS when session is not exist.
     * 
     * @return true if a session for the default NLS could be opened.
     */
    private boolean getDefaultSession() {
        // Platform.getNL gives a form such as "en_US", which becomes "en-US" so it can match the
        // hyphenated supported-locale list case-insensitively.
        String defaultNL = Platform.getNL();
        defaultNL = defaultNL.replace('_', '-');
        String[] tArray = getSupportedLocales();
        for (int i = 0; i < tArray.length; i++) {
            if (defaultNL.equalsIgnoreCase(tArray[i])) {
                try {
                    // A locale that is listed but fails to open gives false, so callers treat it
                    // the same as an unsupported locale.
                    setLocale(defaultNL);
                } catch (TextAnalyzerException e) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * release current session.
     */
    private boolean releaseCurrentSession() {
        // Order matters: the engine leaves the preference and the extension before its session
        // closes, so neither holds a closed engine; the engine field itself is left for the caller
        // to clear.
        if (engine != null) {

            // remove engine from current SpellCheckerPreference.
            if (preference != null) {
                preference.removeEngineInstance(engine);
            }
            // remove engine from its engine extension
            specEngineInfo.getEngineExtension().removeEngineInstance(engine);

            // close current session.
            engine.closeSession();
        }

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.textanalyzer.spellchecker.SpellChecker#dispose()
     */
    public boolean dispose() {
        // A second call returns false and does nothing more.
        if (disposed) {
            return false;
        }
        disposed = true;

        if (engine != null) {
            releaseCurrentSession();
        }

        engine = null;
        specEngineInfo = null;
        preference = null;
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.textanalyzer.spellchecker.SpellChecker#getSupportedLocales()
     */
    public String[] getSupportedLocales() {
        if (disposed) {
            return new String[0];
        }

        return RuntimeEngineTable.getSpellingSupportedLocales();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.textanalyzer.spellchecker.SpellChecker#setLocale(java.lang.String)
     */
    public boolean setLocale(String locale) throws TextAnalyzerException {
        // Gathers the locale's default main dictionaries plus any "mul-XX" dictionaries for the
        // same engine, and all user dictionaries for the locale plus those for "mul-XX", then
        // hands both arrays to the three-argument setLocale.
        try {
            if (disposed) {
                throw new TextAnalyzerException((short) 5,
                        TextAnalyzerLogger.error_Instance_Disposed);
            }

            if (!TextAnalyzerCommon.validateSpellCheckingLocale(locale)) {
                // invalid locale.
                throw new TextAnalyzerException((short) 4,
                        TextAnalyzerLogger.error_Language_Not_Supported, new String[] { locale });
            }

            EngineManager engineMgr = TextAnalyzerFactory.getEngineManager();
            DictionaryManager dictMgr = TextAnalyzerFactory.getDictionaryManager();

            // This lookup goes through EngineManager, while the three-argument overload gets its
            // engine from RuntimeEngineTable.
            EngineLocaleInfo info = engineMgr.getDefaultEngineLocaleInfo(locale, SpellCheckerEngine.class.getName());
            List<DictionaryInfo> dictsList = info.getDictionaryInfoList();
            DictionaryInfo[] mainDic;
            // A null dictionary list is treated as no main dictionaries, so the array copy below
            // always has a non-null source.
            if (dictsList == null) {
                mainDic = new DictionaryInfo[0];
            } else {
                mainDic = dictsList.toArray(new DictionaryInfo[dictsList.size()]);
            }
            DictionaryInfo[] mainDicXX = dictMgr.getDictionaryInfo(
                    "mul-XX",
                    SpellCheckerEngine.class.getName(), info.getEngineName());
            // Locale dictionaries come first and "mul-XX" ones after: 2 locale and 1 "mul-XX"
            // entry make a 3-element array in that order.
            if (mainDicXX.length != 0) {
                DictionaryInfo[] mainDictAll;
                int len1 = mainDic.length;
                int len2 = mainDicXX.length;
                mainDictAll = new DictionaryInfo[len1 + len2];
                System.arraycopy(mainDic, 0, mainDictAll, 0, len1);
                System.arraycopy(mainDicXX, 0, mainDictAll, len1, len2);
                mainDic = mainDictAll;
            }

            UserDictionaryManager udm = TextAnalyzerFactory.getUserDictionaryManager();
            UserDictionary[] uDict = udm.getUserDictionaries(locale);
            UserDictionary[] uDictXX = udm.getUserDictionaries("mul-XX");
            // Same merge for user dictionaries; with no "mul-XX" user dictionaries the locale's
            // array is passed unchanged.
            if (uDictXX.length != 0) {
                UserDictionary[] uDictAll;
                int len1 = uDict.length;
                int len2 = uDictXX.length;
                uDictAll = new UserDictionary[len1 + len2];
                System.arraycopy(uDict, 0, uDictAll, 0, len1);
                System.arraycopy(uDictXX, 0, uDictAll, len1, len2);
                return this.setLocale(locale, mainDic, uDictAll);
            }

            return this.setLocale(locale, mainDic, uDict);
        } catch (TextAnalyzerException ex) {
            throw ex;
        } catch (Exception e) {
            TextAnalyzerException ex = new TextAnalyzerException((short) 5,
                    TextAnalyzerLogger.error_Language_Not_Supported, new String[] { locale });
            throw ex;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.textanalyzer.spellchecker.SpellChecker#setLocale(java.lang.String, DictionaryInfo[], UserDictionary[])
     */
    public boolean setLocale(String locale, DictionaryInfo[] mainDictArray, UserDictionary[] userDictArray)
            throws TextAnalyzerException {
        try {
            if (disposed) {
                throw new TextAnalyzerException((short) 5,
                        TextAnalyzerLogger.error_Instance_Disposed);
            }

            if (!TextAnalyzerCommon.validateSpellCheckingLocale(locale)) {
                // invalid locale.
                throw new TextAnalyzerException((short) 4,
                        TextAnalyzerLogger.error_Language_Not_Supported, new String[] { locale });
            }

            // The old session is released before any new lookup, so if a later step throws, no
            // session is open and engine may be null.
            if (engine != null) {
                // release current session first.
                releaseCurrentSession();
                engine = null;
            }

            // get EngineLocaleInfo instance from RuntimeEngineTable
            specEngineInfo = RuntimeEngineTable.getDefaultEngineLocaleInfo(locale, SpellCheckerEngine.class.getName());

            // get current SpellCheckerEngine instance form EngineLocaleInfo.
            if (specEngineInfo == null) {
                throw new TextAnalyzerException((short) 6,
                        TextAnalyzerLogger.error_No_Engine_Available);
            }

            engine = (SpellCheckerEngine) specEngineInfo.createEngine();
            if (engine == null) {
                throw new TextAnalyzerException((short) 7,
                        TextAnalyzerLogger.error_Null_engine_Value);
            }

            // Engines whose extension doesn't support user dictionaries are wrapped, so the rest
            // of this class always talks to the wrapper.
            if (!specEngineInfo.getEngineExtension().isUserDictionariesSupported()) {
                SpellCheckerEngine localEngine = new UserDictionariesHandler(specEngineInfo.getEngineName(), engine);
                engine = localEngine;
            }

            // compose the DictionaryInfo[]
            DictionaryInfo[] allDict;
            // Only when both arrays are null does the engine get null; an empty or partly null
            // pair gives a non-null, possibly empty, array.
            if (mainDictArray == null && userDictArray == null) {
                allDict = (DictionaryInfo[]) null;
            } else {
                // allCount is computed here, but the merged array's length comes from allDictList.
                int allCount = 0;
                int i = 0;
                if (mainDictArray != null) {
                    if (mainDictArray.length != 0) {
                        allCount = mainDictArray.length;
                    }
                }
                if (userDictArray != null) {
                    if (userDictArray.length != 0) {
                        allCount += userDictArray.length;
                    }
                }

                List<DictionaryInfo> allDictList = new ArrayList<DictionaryInfo>();
                // Main dictionaries go in first, in their given order.
                if (mainDictArray != null) {
                    if (mainDictArray.length != 0) {
                        for (i = 0; i < mainDictArray.length; i++) {
                            allDictList.add(mainDictArray[i]);
                        }
                    }
                }

                UserDictionary userDic = null;
                UserDictionaryImpl userDicImpl = null;
                String engineName = specEngineInfo.getEngineName();
                if (userDictArray != null) {
                    if (userDictArray.length != 0) {
                        for (int j = 0; j < userDictArray.length; j++) {
                            userDic = userDictArray[j];
                            // A user dictionary that is not a UserDictionaryImpl is skipped; each
                            // one that is adds its binary DictionaryInfo built for this engine's
                            // name.
                            if (userDic instanceof UserDictionaryImpl) {
                                userDicImpl = (UserDictionaryImpl) userDic;
                                DictionaryInfo resDic = userDicImpl.getBinaryUserDictionaryInfo(engineName);
                                allDictList.add(resDic);
                            }
                        }
                    }
                }
                allDict = allDictList.toArray(new DictionaryInfo[allDictList.size()]);
            }
            // open session for the specific engine
            engine.openSession(locale, allDict);

            // On the first session the factory's preference object is adopted; later sessions keep
            // the current preference and only register the new engine and copy its values to it.
            if (preference == null) {
                this.setSpellCheckerPreference(TextAnalyzerFactory.getSpellCheckerPreference());
            } else {
                setInitPreferenceValue();
            }

        } catch (TextAnalyzerException ex) {
            throw ex;
        } catch (Exception e) {
            TextAnalyzerException ex = new TextAnalyzerException((short) 5,
                    TextAnalyzerLogger.error_Language_Not_Supported, new String[] { locale });
            throw ex;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.textanalyzer.spellchecker.SpellChecker#setSpellCheckerPreference
     * (com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerPreference)
     */
    public void setSpellCheckerPreference(SpellCheckerPreference preference) throws TextAnalyzerException {
        // Passing null selects the factory's default preference object.
        if (preference == null) {
            preference = TextAnalyzerFactory.getSpellCheckerPreference();
        }

        if (null == engine) {
            // do nothing.
        } else {
            // The engine is unregistered from the old preference first, so changes made there no
            // longer reach it.
            if (null != this.preference) {
                // remove engine from current preference.
                this.preference.removeEngineInstance(engine);
            }
        }
        // The cast means any SpellCheckerPreference that is not a SpellCheckerPreferenceImpl
        // throws ClassCastException here.
        this.preference = (SpellCheckerPreferenceImpl) preference;

        setInitPreferenceValue();
    }

    /**
     * With an engine present, preference must be non-null. It registers the engine for later
     * changes and copies the five preference types handled by SpellCheckerPreferenceImpl (1, 2, 4,
     * 8, 16) into it.
     */
    private void setInitPreferenceValue() throws TextAnalyzerException {
        if (null == engine) {
            // do nothing.
        } else {
            preference.addEngineInstance(engine);
            engine.setBooleanPreference(1,
                    preference.getBooleanPreference(1));
            engine.setBooleanPreference(2,
                    preference.getBooleanPreference(2));
            engine.setBooleanPreference(4,
                    preference.getBooleanPreference(4));
            engine.setBooleanPreference(8,
                    preference.getBooleanPreference(8));
            engine.setBooleanPreference(16,
                    preference.getBooleanPreference(16));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.textanalyzer.spellchecker.SpellChecker#checkSpelling(java.lang.String, int, boolean)
     */
    public MisspelledWord[] checkSpelling(String theInputText, int numSuggestions, boolean autoCorrect) {
        if (disposed) {
            return new MisspelledWord[0];
        }
        // Null or empty text, or a negative suggestion count, returns an empty array before any
        // session is opened; zero suggestions is allowed.
        if (theInputText == null || theInputText.length() == 0) {
            return new MisspelledWord[0];
        }
        if (numSuggestions < 0) {
            return new MisspelledWord[0];
        }

        if (engine == null) {
            if (!getDefaultSession()) {
                return new MisspelledWord[0];
            }
        }

        return engine.checkSpelling(theInputText, numSuggestions, autoCorrect);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.textanalyzer.spellchecker.SpellChecker#checkSpelling(java.lang.String, int, int, int, boolean)
     */
    public MisspelledWord[] checkSpelling(String theInputText, int begin, int end, int numSuggestions,
            boolean autoCorrect) {
        if (disposed) {
            return new MisspelledWord[0];
        }
        if (theInputText == null || theInputText.length() == 0) {
            return new MisspelledWord[0];
        }
        // Empty or reversed ranges return nothing; this test comes before end is clamped.
        if (begin >= end) {
            return new MisspelledWord[0];
        }
        if (numSuggestions < 0) {
            return new MisspelledWord[0];
        }
        // An end past the text is cut to its length: text of length 10 with begin 2 and end 50 is
        // checked from 2 to 10.
        if (end > theInputText.length()) {
            end = theInputText.length();
        }

        if (engine == null) {
            if (!getDefaultSession()) {
                return new MisspelledWord[0];
            }
        }

        return engine.checkSpelling(theInputText, begin, end, numSuggestions, autoCorrect);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.textanalyzer.spellchecker.SpellChecker#getSuggestions(java.lang.String, int, int)
     */
    public String[] getSuggestions(String word, int numSuggestions, int suggestionType) {
        if (disposed) {
            return new String[0];
        }

        if (word == null || word.length() == 0) {
            return new String[0];
        }
        // Unlike checkSpelling, a count of zero is rejected here and returns no suggestions.
        if (numSuggestions <= 0) {

            return new String[0];
        }

        // if no engine instance, means there is no active session state,
        // set to default session for this operation.
        if (engine == null) {
            if (!getDefaultSession()) {
                return new String[0];
            }
        }

        return engine.getSuggestions(word, numSuggestions, suggestionType);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.textanalyzer.spellchecker.SpellChecker#addIgnoreWord(java.lang.String)
     */
    public boolean addIgnoreWord(String word) {
        if (disposed) {
            return false;
        }

        if (word == null || word.length() == 0) {
            return false;
        }

        // set to default session for this operation
        if (engine == null) {
            if (!getDefaultSession()) {
                return false;
            }
        }

        if (engine != null) {
            return engine.addIgnoreWord(word);
        }
        return false;
    }
}

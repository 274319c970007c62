/*
 * Keeps the spelling engine's runtime word list in step with the user dictionaries that match its
 * session. Each matching user dictionary is held as a map from word to UserWord under a combined
 * key. Type 1 words go into the engine when loaded or added, and they leave it only when no other
 * held dictionary still has them as type 1. The instance registers itself as a listener once and
 * handles word-level and dictionary-level events. The engine queries it for each token through
 * getUserWord until close unregisters it.
 */
package com.ibm.rcp.hunspell.engine;

import com.ibm.rcp.textanalyzer.TextAnalyzerFactory;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;
import com.ibm.rcp.textanalyzer.spellchecker.udm.DataChangedEvent;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryEvent;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryListener;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryManager;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserWord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

public class EngineDictionaryManager implements UserDictionaryListener {
	private HunspellCheckerEngine engine;
	private HashMap<String,HashMap<String,UserWord>> userDictionaries;	// keys:
														// engine
														// name_dictionary
														// name_language
														// code
	private UserDictionaryManager udm;
	private String locale;
	private boolean callbackRegistered = false;

	/**
	 * Loads every given dictionary and registers the listener before reporting status 1 for each
	 * one, so each reported dictionary already has its words in the engine.
	 */
	EngineDictionaryManager(HunspellCheckerEngine engine,
			List<DictionaryInfo> list, String locale) {
		this.userDictionaries = new HashMap<String,HashMap<String,UserWord>>();
		this.engine = engine;
		this.locale = locale;
		udm = TextAnalyzerFactory.getUserDictionaryManager();
		processUserDictionaries(list);

		for (DictionaryInfo dictionaryInfo : list) {
			udm.updateBinaryUserDictionaryStatus(dictionaryInfo, 1);
		}
	}

	/**
	 * Joins engine, dictionary name and locale, so engine Hunspell, dictionary custom and locale
	 * en-US give Hunspell_custom_en-US. Two DictionaryInfo objects with the same three parts share
	 * one entry.
	 */
	private String getDictionaryInfoKey(DictionaryInfo di) {
		return di.getEngineName() + "_" + di.getDictionaryName() + "_"
				+ di.getLocale();
	}

	private void processUserDictionaries(List<DictionaryInfo> list) {
		for (DictionaryInfo di : list) {
			addUserDictionary(di);
		}
		// The flag keeps the listener from being added twice if this runs again; close clears it.
		if (!callbackRegistered) {
			callbackRegistered = true;
			udm.addUserDictionaryListener(this);
		}
	}

	/**
	 * Every word is recorded, but only type 1 words go into the engine; other types stay here for
	 * checkSpelling to act on when it looks them up. The engine's addWord itself skips words its
	 * dictionary already accepts.
	 */
	private void addWord(HashMap<String,UserWord> ud, UserWord word) {
		String userWord = word.getUserWord();
		ud.put(userWord, word);
		if (word.getType() == 1)
			engine.addWord(userWord);
	}

	/**
	 * The word leaves this map before the loop, so the loop can only find it in other
	 * dictionaries, and a type 1 word shared with another held dictionary stays in the engine.
	 * Passing false means the engine drops only words it added itself.
	 */
	private void removeWord(HashMap<String,UserWord> ud, UserWord word) {
		UserWord uw = ud.remove(word.getUserWord()); 
		if (uw != null && uw.getType() == 1) {
			// if word is in other user dictionaries, don't remove
			for (HashMap<String,UserWord> map : userDictionaries.values()) {
				uw = map.get(word.getUserWord());
				if (uw != null && uw.getType() == 1)
					return;
			}

          engine.removeWord(word.getUserWord(), false);
		}
	}

	private void addUserDictionary(DictionaryInfo di) {
		HashMap<String,UserWord> ud = new HashMap<String,UserWord>();
		userDictionaries.put(getDictionaryInfoKey(di), ud);
		UserWord[] words = TextAnalyzerFactory.getUserDictionaryManager()
				.getUserWords(di);
		for (UserWord word : words) {
			addWord(ud, word);
		}
	}

	/**
	 * Returns the first match in whatever order the HashMap yields the dictionaries, so when a
	 * word sits in several dictionaries with different types, which one wins is not fixed. Null
	 * means the word is in no user dictionary.
	 */
	UserWord getUserWord(String word) {
		for (HashMap<String,UserWord> map : userDictionaries.values()) {
			UserWord uw = map.get(word);
			if (uw != null)
				return uw;
		}
		return null;
	}

	/**
	 * Unregisters before dropping the maps; udm is null afterwards, so the instance is not meant
	 * to be used again.
	 */
	void close() {
		udm.removeUserDictionaryListener(this);
		callbackRegistered = false;
		udm = null;
		userDictionaries.clear();
	}

	public void dataChanged (DataChangedEvent udce)
	{
		DictionaryInfo di = udce.getTargetDictionary();
        if (HunspellCheckerEngine.logger.isLoggable(Level.FINER)) {
        	ArrayList<String> words = new ArrayList<String>();
        	for (UserWord uw : udce.getData()) {
        		words.add(uw.getUserWord());
        	}
        	HunspellCheckerEngine.logger.log(Level.FINER, "dataChanged, " + di.getEngineName() + ", " + di.getLocale() + ", " + 
        			udce.getType() + ", " + words);
        }

		String engineName = di.getEngineName();
		// Events for other engines are ignored, and a null engine name counts as another engine.
		if (engineName == null || !engineName.equals(HunspellCheckerEngine.ENGINE_NAME))
			return;

		// The hyphen becomes an underscore before the case-insensitive compare, so en-US matches a
		// session locale of en_US; a dictionary whose raw locale is mul-XX passes whatever the
		// session locale.
		String languageCode = di.getLocale().replace('-', '_');
		if (!languageCode.equalsIgnoreCase(locale) &&
				!di.getLocale().equalsIgnoreCase("mul-XX")) {
			return;
		}

		// Events for dictionaries that were neither loaded at open nor added later through
		// userDictionaryChanged are dropped.
		HashMap<String,UserWord> ud = userDictionaries.get(getDictionaryInfoKey(di));
		if (ud == null)
			return;
		
		// Type 1 adds the event's words and type 2 removes them; any other type changes nothing
		// but still reaches the status update below.
		switch (udce.getType()) {
		case 1:
			for (UserWord word : udce.getData()) {
				addWord(ud, word);
			}
			break;
		case 2:
			for (UserWord word : udce.getData()) {
				removeWord(ud, word);
			}
			break;
		}

		udm.updateBinaryUserDictionaryStatus(di, 1);
	}

	public synchronized void userDictionaryChanged(UserDictionaryEvent udme) {
		DictionaryInfo di = udme.getTargetDictionary();
        if (HunspellCheckerEngine.logger.isLoggable(Level.FINER)) {
            HunspellCheckerEngine.logger.log(Level.FINER, "userDictionaryChanged, " + di.getEngineName() + ", " + di.getLocale() + ", " + 
            		udme.getType());
        }

		String engineName = di.getEngineName();
		if (engineName == null || !engineName.equals(HunspellCheckerEngine.ENGINE_NAME))
			return;

		String languageCode = di.getLocale().replace('-', '_');
		if (!languageCode.equalsIgnoreCase(locale) &&
				!di.getLocale().equalsIgnoreCase("mul-XX")) {
			return;
		}

		switch (udme.getType()) {
		case 1:
			// Type 1 registers the dictionary and loads its words; a dictionary whose key is
			// already held gets a fresh map in place of the old one.
			addUserDictionary(di);
			break;
		case 2:
			// The map is detached first so removeWord checks only the remaining dictionaries, and
			// its values are copied to a list because removeWord deletes from this same map during
			// the loop.
			HashMap<String,UserWord> ud = userDictionaries.remove(getDictionaryInfoKey(di));
			if (ud != null) {
				// remove user words only if word is not in other user
				// dictionaries
				ArrayList<UserWord> uwList = new ArrayList<UserWord>(ud.values());
				for (UserWord uw : uwList)
					removeWord(ud, uw);
			}
		}

		udm.updateBinaryUserDictionaryStatus(di, 1);
	}
}

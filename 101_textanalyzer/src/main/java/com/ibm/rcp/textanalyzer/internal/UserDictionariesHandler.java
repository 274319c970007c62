/*
 * Wraps another SpellCheckerEngine and filters its results through user dictionaries. openSession
 * splits the supplied dictionaries: user dictionaries (type 2) are fetched from the user
 * dictionary manager and kept in userDicts, and the rest go to the wrapped engine. If the wrapped
 * session opens, the handler registers as a listener, so user dictionaries later opened or closed
 * for the same engine and locale are added or dropped. Both checkSpelling calls run the wrapped
 * engine, and checkUserWords then removes misspellings that a user dictionary accepts or adds
 * auto-correct replacements to them. closeSession unregisters and clears state, and the remaining
 * methods delegate unchanged.
 */
package com.ibm.rcp.textanalyzer.internal;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.TextAnalyzerFactory;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;
import com.ibm.rcp.textanalyzer.spellchecker.MisspelledWord;
import com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerEngine;
import com.ibm.rcp.textanalyzer.spellchecker.udm.DataChangedEvent;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionary;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryEvent;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryListener;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryManager;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserWord;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

public class UserDictionariesHandler implements SpellCheckerEngine, UserDictionaryListener {
	
	/**
	 * The logger is looked up by package name, and the full class name is recorded as the source
	 * class.
	 */
	private static String pkgName = UserDictionariesHandler.class.getPackage().getName();
	private static String clazzName = UserDictionariesHandler.class.getName();
	
	
	/**
	 * Session locale, matched against incoming dictionary events; null before openSession and
	 * after closeSession.
	 */
	private String locale; 
	
	/**
	 * Compared with the engine name of each event's target dictionary, so only events for this
	 * engine are applied.
	 */
	private String engineName;
	private SpellCheckerEngine engineInstance;
	
	/**
	 * Kept in order, and the first dictionary holding a word decides its outcome in
	 * checkUserWords; the list is changed by openSession, closeSession and the listener callback.
	 */
	private  List<UserDictionary> userDicts;


	/**
	 * No session is open yet and userDicts starts empty, so checkUserWords leaves misspellings
	 * untouched until openSession adds dictionaries.
	 */
	public UserDictionariesHandler(String engineName, SpellCheckerEngine engineInstance){
		this.engineName = engineName;
		this.engineInstance = engineInstance;
		userDicts = new LinkedList<UserDictionary>();
	}
	
	@Override
	public boolean openSession(String locale, DictionaryInfo[] dicInfo) {		
		this.locale = locale;
		
		/*
		 * separation between userDicts and main dictionaries 
		 */
		
		UserDictionaryManager udm = TextAnalyzerFactory.getUserDictionaryManager();
		List<DictionaryInfo> mainDicts = new LinkedList<DictionaryInfo>();

		for ( DictionaryInfo info : dicInfo ){
			
			// dictionary type 2 is a user dictionary
			if (info.getDictType() == 2){
				
				/*
				 * acquire a instance from user dictionary manager
				 */
				
				UserDictionary ud = udm.getUserDictionary(info.getLocale(), info.getDictionaryName()) ; 
				// A user dictionary the manager cannot supply is logged and skipped, and the
				// session still opens with the other dictionaries.
				if ( ud != null ){
					userDicts.add(ud);
				}else{
					TextAnalyzerLogger.log(Level.SEVERE, pkgName, clazzName, "openSession", TextAnalyzerLogger.error_Get_UserDictionary, //$NON-NLS-1$
							new String[] { info.getLocale(), info.getDictionaryName()});//$NON-NLS-1$
				}			
				
			}else {
				mainDicts.add(info);
			}
		}

		// The wrapped engine never sees type-2 entries; if every entry was a user dictionary, it
		// receives an empty array.
		boolean isSuccessful = engineInstance.openSession(locale, mainDicts.toArray(new DictionaryInfo[mainDicts.size()]));
		
		// The listener is added only if the wrapped session opened, so a failed open gets no
		// dictionary events.
		if ( isSuccessful ){
			/*
			 * register to the user dictionary manager
			 */
			udm.addUserDictionaryListener(this);
		}
		
		return isSuccessful;
	}
	
	@Override
	public boolean closeSession() {		
		UserDictionaryManager udm = TextAnalyzerFactory.getUserDictionaryManager();
		// The listener is removed before userDicts is cleared, so no later event can refill the
		// list for a closed session.
		udm.removeUserDictionaryListener(this);
		
		locale = null;
		userDicts.clear();
		return engineInstance.closeSession(); 
	}
	
	@Override
	public MisspelledWord[] checkSpelling(String texttoCheck, int numSuggestions,
			boolean autoCorrect) {
		// Misspellings are found by the wrapped engine alone, and user dictionaries only filter or
		// enrich them afterwards.
		MisspelledWord[] misspellings = engineInstance.checkSpelling(texttoCheck, numSuggestions, autoCorrect);
		return checkUserWords(misspellings);
	}

	@Override
	public MisspelledWord[] checkSpelling(String texttoCheck, int begin,
			int end, int numSuggestions, boolean autoCorrect) {
		MisspelledWord[] misspellings = engineInstance.checkSpelling(texttoCheck, begin, end, numSuggestions, autoCorrect);
		return checkUserWords(misspellings);
	}

	@Override
	public String[] getSuggestions(String misSpelledWord, int numSuggestions,
			int suggestionType) {
		// just return the suggestions of underlying
		return engineInstance.getSuggestions(misSpelledWord, numSuggestions, suggestionType);
	}

	@Override
	public boolean addIgnoreWord(String word) {
		return engineInstance.addIgnoreWord(word);
	}

	
	@Override
	public boolean setBooleanPreference(int prefID, boolean prefValue) {
		return engineInstance.setBooleanPreference(prefID, prefValue);
	}

 
	/**
	 * For each misspelling, the user dictionaries are searched in order and the first one that
	 * holds the word decides. An entry of type 2 keeps the misspelling, sets its auto-correct
	 * replacement and puts it first among the suggestions. Any other type drops the misspelling.
	 * For example, "teh" with suggestions ["ten", "tea"] and the replacement "the" ends with
	 * ["the", "ten", "tea"].
	 */
	private MisspelledWord[] checkUserWords(MisspelledWord[] misspellings){
		/*
		 * go through the user dictionary that associated with this engine
		 * if a word is user word, then update the misspellings array
		 * if the user word is ignored, there is no spell error anymore. 
		 */
		List<MisspelledWord> newList = new LinkedList <MisspelledWord> ();
		for (MisspelledWord miss : misspellings){
			boolean removeMiss = false;
			for (UserDictionary uDict : userDicts){
				try{
					UserWord word = uDict.getUserWord(miss.getWord());
					// A dictionary without the word passes the decision to the next one; with no
					// match anywhere the misspelling is kept unchanged.
					if ( word == null ) continue;
					// word type 2 is an auto-correct entry
					if ( word.getType() == 2){
						/*
						 * update the misspelling
						 */
						if ( word.getReplaceWord() != null ){
							// If a type-2 entry has no replace word, the search still stops, but
							// the misspelling is left as the engine reported it.
							miss.setAutoCorrectReplacement(word.getReplaceWord());
							//add this word as the first suggestion 
							String [] suggestions = miss.getSuggestions();
							String[] newSuggestions = new String[suggestions.length + 1];
							newSuggestions[0] = word.getReplaceWord();
							System.arraycopy(suggestions, 0, newSuggestions, 1, suggestions.length);
							miss.setSuggestions(newSuggestions);
						}
						
					} else {
						removeMiss = true;
					}
					
					// Stops at the first dictionary with an entry, so later dictionaries cannot
					// override it.
					break;
					
				}catch(TextAnalyzerException ex){
					// A failed lookup is logged and the search moves on to the next dictionary.
					TextAnalyzerLogger.log(Level.SEVERE, pkgName, clazzName, "checkUserWords", //$NON-NLS-1$
							TextAnalyzerLogger.error_Word_Lookup_UserDictionary, ex);					
				}
			}		
			
			if (!removeMiss){
				newList.add(miss);
			}
		}
		// Kept misspellings stay in the engine's original order.
		return newList.toArray(new MisspelledWord[newList.size()]);
	}

	@Override
	public synchronized void userDictionaryChanged(UserDictionaryEvent event) {
		UserDictionaryManager userDictMgr = TextAnalyzerFactory
				.getUserDictionaryManager();
		DictionaryInfo info = event.getTargetDictionary();
		// Only events for this engine name apply, and only for the session locale or the shared
		// "mul-XX" locale; with no session open (locale null), only "mul-XX" dictionaries match.
		if (engineName.equals(info.getEngineName())
				&& (info.getLocale().equals(locale) || info.getLocale().equals(
						"mul-XX"))) { //$NON-NLS-1$
			// event type 1 opens a dictionary, type 2 closes it
			if (event.getType() == 1) {
				// Opened dictionaries are appended without checking whether they are already held,
				// so they are consulted after the existing ones.
				UserDictionary userDict = userDictMgr.getUserDictionary(info
						.getLocale(), info.getDictionaryName());
				userDicts.add(userDict);
			} else if (event.getType() == 2) {
				// Only the first held dictionary with the same locale and name is removed; if
				// reading a dictionary's locale or name fails, that is logged and the scan goes
				// on.
				for (Iterator<UserDictionary> itr = userDicts.iterator(); itr
						.hasNext();) {
					UserDictionary userDict = itr.next();
					try {
						if (userDict.getLocale().equals(info.getLocale())
								&& userDict.getName().equals(
										info.getDictionaryName())) {
							itr.remove();
							break;
						}
					} catch (TextAnalyzerException ex) {
						TextAnalyzerLogger.log(Level.SEVERE, pkgName, clazzName,
								"userDictionaryChanged", //$NON-NLS-1$
								TextAnalyzerLogger.error_UserDictionary_Event, ex);
					}
				}
			}
		}
		
	}

	/**
	 * Word edits need no handling here, because checkUserWords queries the held dictionaries on
	 * every call.
	 */
	@Override
	public void dataChanged(DataChangedEvent event) {
	}
}

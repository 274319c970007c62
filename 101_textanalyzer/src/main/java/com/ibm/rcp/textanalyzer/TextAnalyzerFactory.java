package com.ibm.rcp.textanalyzer;

import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryManager;
import com.ibm.rcp.textanalyzer.enginemanager.EngineManager;
import com.ibm.rcp.textanalyzer.internal.DictionaryManagerImpl;
import com.ibm.rcp.textanalyzer.internal.EngineManagerImpl;
import com.ibm.rcp.textanalyzer.internal.SpellCheckerImpl;
import com.ibm.rcp.textanalyzer.internal.SpellCheckerPreferenceImpl;
import com.ibm.rcp.textanalyzer.internal.UserDictionaryManagerImpl;
import com.ibm.rcp.textanalyzer.spellchecker.SpellChecker;
import com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerPreference;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryManager;

/**
 * This class is the factory for apis or interfaces. 
 *
 */
public class TextAnalyzerFactory {
	
	/**
	 * These shared instances are created on first use and then kept for the life of the class.
	 * Only getSpellCheckerInstance hands out a fresh object.
	 */
	private static UserDictionaryManager userDictionaryManager = null;
	private static SpellCheckerPreference spellCheckerPreference = null;
	private static DictionaryManager dictionaryManager = null;
	private static EngineManager engineManager = null;
	
	/**
	 * private constructor 
	 *
	 */
	private TextAnalyzerFactory(){
	}
	
	/**
	 * gets the {@link com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryManager} instance.
	 *  this api returns one and only instance in a application, created on first use.
	 *  
	 * @return the {@link com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryManager} instance.
	 * 
	 */
	public static UserDictionaryManager getUserDictionaryManager() {
		if(userDictionaryManager == null){
			userDictionaryManager = new UserDictionaryManagerImpl();
		}
		return userDictionaryManager;
	}
	
	/**
	 * gets the {@link com.ibm.rcp.textanalyzer.spellchecker.SpellChecker} instance. 
	 * this API returns a new instance for each call.
	 * 
	 * @return of the {@link com.ibm.rcp.textanalyzer.spellchecker.SpellChecker} instance.
	 * 
	 */
	public static SpellChecker getSpellCheckerInstance() {
		// A new object is returned on every call, so state is not shared between callers.
		return new SpellCheckerImpl();
	}
	
	/**
	 * gets the {@link com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerPreference} instance for the specified application. 
	 * @param applicationID the application id. If null or empty, the default application's instance is returned.
	 * @return {@link com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerPreference} the SpellCheckerPreference instance.
	 * @see SpellCheckerPreference
	 * 
	 */
	public static SpellCheckerPreference getSpellCheckerPreference(String applicationID) {
		// A null or empty id falls back to the default instance cached in this class, not to
		// SpellCheckerPreferenceImpl.getInstance. The default and a named application's
		// preferences are therefore separate objects.
		if(applicationID == null || applicationID.length() <= 0){
			return getSpellCheckerPreference();
		}
    	return SpellCheckerPreferenceImpl.getInstance(applicationID);
	}
	
	
	/**
	 * Gets the spell checker preference instance of the default application. 
	 * 
	 * @return {@link com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerPreference} the SpellCheckerPreference instance.
	 * @see SpellCheckerPreference
	 * 
	 */
	public static SpellCheckerPreference getSpellCheckerPreference() {
		if(spellCheckerPreference == null){
			spellCheckerPreference = new SpellCheckerPreferenceImpl();
		}
		return spellCheckerPreference;
    }
	
	/**
	 * Gets Dictionary Manager 
	 * @return Dictionary Manager
	 */
	public static DictionaryManager getDictionaryManager(){
		if (dictionaryManager == null){
			dictionaryManager = new DictionaryManagerImpl();
		}
		return dictionaryManager;
	}
	
	/**
	 * Gets Engine Manager 
	 * @return Engine Manager
	 */
	public static EngineManager getEngineManager(){
		if (engineManager == null){
			engineManager = new EngineManagerImpl();
		}
		return engineManager;
	}
}

package com.ibm.rcp.textanalyzer.userdictionary;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;

/**
 * Interface for a user dictionary manager, which creates, retrieves and
 * deletes user dictionaries and tracks the status of their native counterparts.
 *
 */
public interface IUserDictionaryManager {
		/**
		 * Binary dictionary status values, as returned by getBinaryUserDictionaryStatus. Interface
		 * fields are implicitly final even without the keyword.
		 */
		public static int DICTIONARY_NOT_INITIALIZE = 0;
		public static int DICTIONARY_UP_TO_DATE = 1;
		public static int DICTIONARY_OUT_OF_DATE = 2;
		// User dictionaries
		public static int DICTIONARY_INFO_DELETE = 3;
		/**
		 * DELETE and UPDATE are 3 and 4 here, not the 0 and 1 used in the udm
		 * UserDictionaryManager, so these values cannot be passed to that interface's methods.
		 * They belong to updateBinaryUserDictionaryStatus, not to the status values above.
		 */
		public static int DICTIONARY_INFO_UPDATE = 4;

		/**
		 * Create a user writeable dictionary
		 * @param dictionaryName the name for the writeable dictionary
		 * @param locale the locale to use
		 * @return user dictionary
		 * @throws TextAnalyzerException
		 */
	    public IUserDictionary createUserDictionary(String dictionaryName, String locale) throws TextAnalyzerException;

	    /**
	     * Get all user writeable dictionaries for the input locale
	     * @param locale the locale to match
	     * @return user dictionary array
	     */
	    public IUserDictionary[] getUserDictionaries(String locale);

	    /**
	     * Return the specific user dictionary for the locale and name.
	     * @param dictionaryName the dictionary name
	     * @param locale the locale.
	     * @return user dictionary of null if not found.
	     */
	    public IUserDictionary getUserDictionary(String dictionaryName, String locale);

	    /** Delete user dictionary 
	     * @param userDictionary the dictionary to delete
	     * @return true if successful.
	     * @throws TextAnalyzerException
	     */
	    public boolean deleteUserDictionary(IUserDictionary userDictionary) throws TextAnalyzerException;

	    /**
	     * Get all user dictionary entries for a dictionary.
	     * @param dictionaryInfo the dictionary info to use.
	     * @return All the user words for dictionary input.
	     */
	    public IUserEntry[] getUserEntries(DictionaryInfo dictionaryInfo);

	    /**
	     * Looks up by locale and user dictionary name and returns an array, so any number of
	     * binary dictionaries, including none, may match.
	     */
	    public DictionaryInfo[] getBinaryUserDictionaries(String locale, String dictionaryName);
	    
	    /**
	     * Returns the availability status of the native dictionary. These status represent that the native user dictionary is either "up to date",
	     * or "out of date", or "not initialized yet".
	     * @param dictionaryInfo info indicating dictionary entry
	     * @return one of <code>DICTIONARY_OUT_OF_DATE  DICTIONARY_UP_TO_DATE DICTIONARY_NOT_INITIALIZE</code>.
	     */
	    public int getBinaryUserDictionaryStatus(DictionaryInfo dictionaryInfo);
	    
	    /**
	     * Update the status of the native dictionary. 
	     * @param dictionaryInfo the dictionary to store
	     * @param status dictionary status. Settings are<br>
	     * DICTIONARY_INFO_DELETE - user dictionary information needs to be deleted because the associated dictionary
	     * has just been deleted.<br>
	     * DICTIONARY_INFO_UPDATE - user dictionary information needs to be updated because the associated dictionary
	     * has just been updated.
	     * @return true if successful.
	     */
	    public boolean updateBinaryUserDictionaryStatus(DictionaryInfo dictionaryInfo, int status);
	    
	    /**
	     * Add a user dictionary listener.
	     * @param userDictionaryListener the listener to add
	     */
	    public void addUserDictionaryListener(IUserDictionaryListener userDictionaryListener);
	    
	    /**
	     * Remove a user dictionary listener.
	     * @param userDictionaryListener the listener to remove
	     */
	    public void removeUserDictionaryListener(IUserDictionaryListener userDictionaryListener);
	    
}

/*
 * Declares a manager that creates, finds and deletes user dictionaries per locale, returns their
 * words, tracks whether each binary counterpart is current, and notifies registered
 * UserDictionaryListener objects.
 */
package com.ibm.rcp.textanalyzer.spellchecker.udm;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;

public interface UserDictionaryManager {
	/**
	 * Binary dictionary status values; fields in an interface are implicitly static and final.
	 */
	public static int DICTIONARY_NOT_INITIALIZE = 0;
	public static int DICTIONARY_UP_TO_DATE = 1;
	public static int DICTIONARY_OUT_OF_DATE = 2;
	// User dictionaries
	public static int DICTIONARY_INFO_DELETE = 0;
	/**
	 * DICTIONARY_INFO_DELETE (0) and DICTIONARY_INFO_UPDATE (1) reuse the numbers of
	 * DICTIONARY_NOT_INITIALIZE and DICTIONARY_UP_TO_DATE, so an int's meaning depends on which
	 * method receives it.
	 */
	public static int DICTIONARY_INFO_UPDATE = 1;
	// API
	public UserDictionary createUserDictionary(String dictionaryName, String locale) throws TextAnalyzerException;
	public UserDictionary[] getUserDictionaries(String locale);
	public UserDictionary getUserDictionary(String dictionaryName, String locale);
	public boolean deleteUserDictionary(UserDictionary userDictionary) throws TextAnalyzerException;
	public UserWord[] getUserWords(DictionaryInfo dictionaryInfo);
	public int getBinaryUserDictionaryStatus(DictionaryInfo dictionaryInfo);
	public boolean updateBinaryUserDictionaryStatus(DictionaryInfo dictionaryInfo, int status);
	public void addUserDictionaryListener(UserDictionaryListener userDictionaryListener);
	public void removeUserDictionaryListener(UserDictionaryListener userDictionaryListener);
	public void syncFiles() throws TextAnalyzerException;
}

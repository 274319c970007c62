package com.ibm.rcp.textanalyzer.userdictionary;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;

import java.util.List;

/**
 * <p>
 * Interface for User Dictionaries
 * </p>
 */

public interface IUserDictionary {
	/**
	 * Adds a user entry. The entry must meet user entry within list and parent and not be a duplicate of an existing entry.
	 * The entry must have the correct values for the dictionary type. 
	 * 
	 * @param userEntry
	 *            the entry to add
	 * @return true if successful. False if entry is a duplicate.
	 * @throws TextAnalyzerException
	 * @see #addUserEntries
	 */
	public boolean addUserEntry(IUserEntry userEntry) throws TextAnalyzerException;

	/**
	 * Adds a list of user entries.
	 * 
	 * @param userEntries
	 *            the entries to add.
	 * @return <code>false</code> if any entry could not be added.
	 * @throws TextAnalyzerException
	 * @see #addUserEntry
	 */
	public boolean addUserEntries(final List userEntries) throws TextAnalyzerException;

	/**
	 * Removes a user entry from the dictionary
	 * 
	 * @param userEntry
	 *            the entry to remove
	 * @return <code>true</code> if successful. <code>false</code> if not
	 *         found.
	 * @throws TextAnalyzerException
	 * @see #removeUserEntries
	 */
	public boolean removeUserEntry(IUserEntry userEntry) throws TextAnalyzerException;

	/**
	 * Removes a list of user entries.
	 * 
	 * @param userEntries
	 *            the entries to remove.
	 * @return <code>false</code> if any entry could not be removed.
	 * @throws TextAnalyzerException
	 * @see #removeUserEntry
	 */
	public boolean removeUserEntries(final List userEntries) throws TextAnalyzerException;

	/**
	 * Returns the list of user entries for this dictionary.
	 * 
	 * @return user entry array.
	 */
	public abstract IUserEntry[] getUserEntries();

	/**
	 * Returns the name of the dictionary
	 * 
	 * @return the name of the dictionary
	 */
	public String getName();

	/**
	 * Returns the locale of this dictionary
	 * 
	 * @return the locale
	 */
	public String getLocale();
	
	/**
	 * Get the binary dictionary entries for this user dictionary.
	 * @return array of binary dictionary entries.
	 */
	public DictionaryInfo[] getMatchingBinaryUserDicts();
	
	/** 
	 * Get a native dictionary info corresponding to this spell checker engine dictionary.
	 * @param engine the spell checker engine.
	 * @return dictionary info for the dictionary, null for error
	 */
	public DictionaryInfo getBinaryUserDictionaryInfo(String engine);

}

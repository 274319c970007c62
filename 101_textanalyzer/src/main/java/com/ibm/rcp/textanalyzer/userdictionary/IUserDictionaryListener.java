package com.ibm.rcp.textanalyzer.userdictionary;

/**
 * Listener interface for user dictionaries
 *
 */
public interface IUserDictionaryListener {
	
	
	/**
	 * Fired after the file is written, once per matching binary dictionary, with type 1 for
	 * additions and 2 for removals.
	 */
	public void dataChanged(DataChangedEvent dce);
	public void userDictionaryChanged(UserDictionaryEvent ude);
}

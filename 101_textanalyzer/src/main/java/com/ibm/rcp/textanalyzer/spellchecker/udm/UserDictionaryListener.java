/*
 * Receives entry content changes and whole-dictionary create or delete events.
 */
package com.ibm.rcp.textanalyzer.spellchecker.udm;

public interface UserDictionaryListener {
	
	public void dataChanged(DataChangedEvent dce);
	public void userDictionaryChanged(UserDictionaryEvent ude);
}

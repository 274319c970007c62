/*
 * Pairs an int event type with the DictionaryInfo of the affected dictionary, with
 * EVENT_CREATE_USER_DICTIONARY and EVENT_DELETE_USER_DICTIONARY as the defined type values.
 */
package com.ibm.rcp.textanalyzer.spellchecker.udm;

import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;

public class UserDictionaryEvent {
	
	
	// user dictionaries
	public static final int EVENT_CREATE_USER_DICTIONARY = 1;
	public static final int EVENT_DELETE_USER_DICTIONARY = 2;

	
	
	private DictionaryInfo targetDictionary;
		

	public DictionaryInfo getTargetDictionary() {
		return targetDictionary;
	}

	public void setTargetDictionary(DictionaryInfo value) {
		this.targetDictionary = value;
	}

	/**
	 * Starts at 0, which matches neither EVENT_ constant until setType is called.
	 */
	private int type;
	
	
	public int getType() {
		return type;
	}
	public void setType(int aType) {
		this.type = aType;
	}
}

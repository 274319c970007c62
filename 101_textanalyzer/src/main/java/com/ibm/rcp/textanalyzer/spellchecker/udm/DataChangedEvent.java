package com.ibm.rcp.textanalyzer.spellchecker.udm;

import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;

/**
 * Tells that words of a user dictionary changed. Type 1 means the words were added, 2 that they
 * were removed.
 */
public class DataChangedEvent {

	private UserWord[] data;
	private String locale;
	private DictionaryInfo targetDictionary;
	private int type;

	public UserWord[] getData() {
		return data;
	}

	public void setData(UserWord[] value) {
		this.data = value;
	}

	public void setLocale(String value) {
		this.locale = value;
	}

	public DictionaryInfo getTargetDictionary() {
		return targetDictionary;
	}

	public void setTargetDictionary(DictionaryInfo value) {
		this.targetDictionary = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int aType) {
		this.type = aType;
	}
}

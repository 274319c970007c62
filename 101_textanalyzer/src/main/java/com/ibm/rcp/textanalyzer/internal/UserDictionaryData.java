package com.ibm.rcp.textanalyzer.internal;

import com.ibm.rcp.textanalyzer.spellchecker.udm.UserWord;

import java.util.List;

import org.w3c.dom.Node;

public class UserDictionaryData {
	public String locale;
	public String dicName;
	public List<UserWord> words;
	public Node dictionaryNode;
	

	/**
	 * To get the reference to this user dictionary
	 * 
	 * @return the UserDictionary
	 */
	public UserDictionaryImpl getUserDictionary() {
		// Each call returns a new wrapper over this same shared data, so disposing one wrapper
		// leaves the others working.
		UserDictionaryImpl UD = new UserDictionaryImpl();
		UD.setData(this);
		return UD;
	}

}

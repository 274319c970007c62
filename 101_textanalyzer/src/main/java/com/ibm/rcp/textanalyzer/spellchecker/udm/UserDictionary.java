/*
 * Declares a named, locale-bound dictionary of user words that can be added, removed and looked up
 * either by plain text or as UserWord objects; every method may throw TextAnalyzerException.
 */
package com.ibm.rcp.textanalyzer.spellchecker.udm;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;

public interface UserDictionary {
	public boolean addUserWord(String userWord) throws TextAnalyzerException ;	
	public boolean addUserWord(UserWord userWordObject) throws TextAnalyzerException ;
	
	public boolean removeUserWord(String userWord)throws TextAnalyzerException;
	public boolean removeUserWord(UserWord userWordObject)throws TextAnalyzerException  ;
	
	public UserWord getUserWord(String userWord)throws TextAnalyzerException  ;
	
	public UserWord[] getUserWords()throws TextAnalyzerException  ;
	public String getName()throws TextAnalyzerException  ;
	
	public String getLocale()throws TextAnalyzerException  ;
	
	
}

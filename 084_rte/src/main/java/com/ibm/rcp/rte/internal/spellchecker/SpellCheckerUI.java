package com.ibm.rcp.rte.internal.spellchecker;

/**
 * This is the interface for the RTE SpellChecker UI. It allows users of the
 * RTE to provide their own SpellCheckerUI.
 */
public interface SpellCheckerUI {
	/**
	 * Opens the SpellChecker with the caller provided interface.
	 * 
	 * @param scListener the listener interface which allows users to interface with the backed document.
	 * @return the return code of the UI
	 */
	int open(SpellCheckerUIControl scListener);
	
	/**
	 * Closes the UI when asked by the controlling side.
	 */
	void stopUI();
	
	void setWord(String word);
	
	/**
	 * The default dialog accepts null here.
	 */
	void setSuggestions(String[] suggestions);
}

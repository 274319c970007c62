package com.ibm.rcp.rte.internal.spellchecker;

/**
 * This interface is used by the SpellCheckerUI to control the spellchecker.
 */
public interface SpellCheckerUIControl {

	/**
	 * The default dialog calls this once its controls exist.
	 */
	void startSpellChecker();
	
	void ignore(String word);
	
	void ignoreAll(String word);
	
	void changeTo(String word, String newWord);
	
	void changeToAll(String word, String newWord);
	
	/**
	 * Called when the UI closes through OK or cancel.
	 */
	void stop();
}

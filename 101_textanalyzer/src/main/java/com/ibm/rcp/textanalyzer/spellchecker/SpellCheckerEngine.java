package com.ibm.rcp.textanalyzer.spellchecker;

import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;

/**
 * Interface required on a spellchecker engine.
 *
 */
public interface SpellCheckerEngine { 
    /**
     * Checks the spelling of a text string. The <code>baseline</code> argument
     * lets you set the index that the spelling status will be indexed
     * from.
     * 
     * @param word the text to check
     * @param baseline base offset for references from this function.
     * @param wrap determines wrap mode.
     * @return <code>MisspelledWord</code> objects array.
     */
    public MisspelledWord[] checkSpelling(String word, int baseline, boolean wrap);
    
    
    /**
     * Checks spelling of (may be more than one paragraph) text string. The
     * paragraphs are separated by '\n' or '\r' characters. The <code>MisspelledWord</code> objects
     * returned contain index values of the misspelled word relative to the
     * beginning of their paragraph location. In order to calculate the indexes
     * against the entire text string, the indexes must adjusted accordingly. The
     * parameter baseline specifies the offset in the overall string being checked
     * that the text string passed in the first parameter is located.
     * <p>
     * The parameters offsetStart and offsetEnd specify
     * the starting and ending index for a subset of the passed-in text string.
     * The starting and ending positions assume NO additional baseline offset
     * to the overall text string. 
     * </p>
     * @param plainTextString the plain text string to be checked.
     * @param offsetStart the starting position to check in plainTextString.
     * @param offsetEnd the ending position of the check. -1 means to end of text. Applications should beware
     * that the range is exclusive, so the last word may not be checked in some viewing options. 
     * @param baseline is the offset from the beginning of the overall string where the first
     * parameter <code>plainTextString</code> is located.
     * This information is added to each <code>beginIndex</code> and <code>endIndex</code> value for each <code>MisspelledWord</code> object
     * before being returned.
     * For example, to check the following text: <br>
     * "The cat sat on a dg. He-her-him likes tuna. Tony Curtis is charming.",
     * The <code>MisspelledWord  </code> for "dg" in the first paragraph is
     * (14,16). The <code>MisspelledWord </code> for "her" is (8,11). But to
     * add the base of paragraph2 to "her", the offset is 68 and
     * <code>endIndex</code> for "her" is 76.
     * @param wrap determines wrap mode.
     * @return <code>MisspelledWord</code> objects array. <code>MisspelledWord</code> objects array is
     * empty if there is no misspelled word.
     */
    public MisspelledWord[] checkSpelling(String plainTextString, int offsetStart, int offsetEnd, int baseline, boolean wrap);
    
    /**
     * Gets the spelling suggestions for a given word
     * @param word the word to use for the base of suggestions
     * @param beginIndex the start of the word in an input text string.
     * @param endIndex the end of the word in the input text string.
     * @return the suggestions array
     */
    public String[] getSuggestions(String word, int beginIndex, int endIndex);

    /**
     * Opens a spell checking session. This function must be called before trying to spell check a document
     * @param locale the locale (language) to use
     * @param dicts an array of dictionaries to use
     * @return <code>true</code> on success and <code>false</code> on failure.
     */
	public boolean openSession(String locale, DictionaryInfo[] dicts);

	 /**
     * Closes the current session.
     * @return <code>true</code> on success and <code>false</code> on failure.
     */
	public boolean closeSession();
	
    /**
     * Adds an ignore word to be ignored by the checkSpelling function.
     * @param word the word to ignore
     * @return true if successful
     */
	public boolean addIgnoreWord(String word);
	
	
	/**
	 * Sets a boolean preference of the engine.
	 * @param pref - the preference to set.
	 * @param value - true or false for the option.
	 * @return true if function succeeded.
	 */
	public boolean setBooleanPreference(int pref, boolean value);
}

package com.ibm.rcp.textanalyzer.spellchecker;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionary;

/**
 * <p>
 * SpellChecker class checks the misspelling word and gives the spelling
 * suggestions.
 * </p>
 */
public interface SpellChecker {
    /**
     * Checks spelling of (may be more than one paragraph) text string. The
     * paragraphs are separated by '\n'or '\r' characters. The <code>MisspelledWord</code> objects
     * returned contain index values of the misspelled word relative to the
     * beginning of their paragraph location. In order to calculate the indexes
     * against the entire text string, the indexes must adjusted accordingly. The
     * parameter <code>baseline</code> specifies the offset in the overall string being checked
     * that the text string passed in the first parameter is located.
     *
     * @param plainTextString
     *        the plain text string to be checked.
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
    public MisspelledWord[] checkSpelling(String plainTextString, int baseline, boolean wrap);
    
    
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
     * to the overall text string. The last word is checked by default when 
     * offsetEnd = -1. However the spelling of the last word is not checked if offsetEnd >=0.
     * If the starting position offsetStart is negative, then checking starts from the 
     * beginning of the text string.
     * </p>
     * @param plainTextString the plain text string to be checked.
     * @param offsetStart the starting position to check in plainTextString
     * @param offsetEnd the ending position of the check. -1 means to end of text.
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
     * Adds the word into the ignore list. Any further occurrences of this word are
     * not considered misspelled and are ignored.
     * Note that abbreviations and similar items are only 
     * ignored if included in the dictionary list used when the dictionaries
     * are loaded. 
     * @param word the word to ignore
     * @return was the ignore successful.
     */
    public boolean addIgnoreWord(String word);
    
    /**
     * 
     * @return the list of supported locales
     */
    public String[] getSupportedLocales();
   
   /**
    * Sets the spellchecker locale.
    * @param locale the locale to use. Must be a supported locale.
    * @return <code>true</code> if locale is supported and was loaded.
    * @throws TextAnalyzerException
    */
    public boolean setLocale(String locale) throws TextAnalyzerException;
    /**
     * Sets the spellchecker locale with more control over which dictionaries are loaded
     * @param locale the locale to use
     * @param dictionaries optional  list dictionaries to load. These must be for the correct locale.
     * Pass in null if you do not want to use any standard dictionaries.
     * @param userDicts optional list of additional user dictionaries to load.
     * Note: the dictionaries must be for the correct locale. Pass in <code>null</code> if you are not
     * using user dictionaries.
     * @return <code>true</code> if locale is supported and was loaded.
     * @throws TextAnalyzerException
     */
    public boolean setLocale(String locale, DictionaryInfo[] dictionaries, UserDictionary[] userDicts) throws TextAnalyzerException;
    
    /**
     * Sets the current preference values.
     * 
     * @param pref the preferences to set
     * @throws TextAnalyzerException
     */
    public void setSpellCheckerPreference(SpellCheckerPreference pref) throws TextAnalyzerException;
    
    /**
     * Cleanup with freeing any allocated resources.
     * @return <code>true</code>if successful.
     */
    public boolean dispose();         
}

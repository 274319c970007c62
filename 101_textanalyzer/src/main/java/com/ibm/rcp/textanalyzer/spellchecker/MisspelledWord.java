package com.ibm.rcp.textanalyzer.spellchecker;

import java.util.Arrays;

/**
 * <p>
 * Class that represents a misspelled word and information
 * needed in a spellcheck operation, including auto correct replacements. 
 * </p>
 */
public class MisspelledWord {
	
	/**
	 * <p>
	 * Defines the type of spelling error. 
	 * Note that additional values may be added at any time, so the code 
	 * should handle unknown MisspellingType values in a default manner
	 * when the value is queried. 
	 * </p>
	 */
	public enum MisspellingType {
		/**
		 * Regular spelling errors.
		 */
		Spelling,
		/**
		 * Repeated words
		 */
		RepeatedWord
	};
	/**<p>
	 * The beginning position of the misspelled word
	 * in the text string.
	 * </p>*/
	private int begin;
	/**<p>
	 * The end position of the misspelled word
	 * in the text string.
	 * </p>*/
	private int end;
	/**<p>
	 * The misspelled word.
	 * </p>*/
	private String word;
	/**<p>
	 * The misspelling type.
	 * </p>*/
	private MisspellingType type = MisspellingType.Spelling;
	/**<p>
	 * A list of word suggestions for the
	 * misspelled word.
	 * </p>*/
	private String [] suggestions;
	/**<p>
	 * The replacement word available for autocorrect. This is
	 * a single replacement. Applications are not required to use it. 
	 * </p>*/
	private String autoCorrectReplacement;
    
	/**
	 * Combines every field with the usual multiplier of 31; null fields count as 0 and suggestions
	 * are hashed by content.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + begin;
		result = prime * result + end;
		result = prime * result + ((word == null) ? 0 : word.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((suggestions == null) ? 0 : Arrays.hashCode(suggestions));
		result = prime * result + ((autoCorrectReplacement == null) ? 0: autoCorrectReplacement.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// The word, type and both indexes must match first. Suggestions are then compared in
		// order, and the autocorrect replacements must be both null or equal.
		if (this == obj) return true;
		if (obj instanceof MisspelledWord) {			
			MisspelledWord mWord = (MisspelledWord) obj;
			if ((word == null ? mWord.word == null : word.equals(mWord.word)) && 
					type == mWord.type &&
					begin == mWord.begin && 
					end == mWord.end) {				
				if (!Arrays.equals(suggestions, mWord.suggestions))
					return false;
				// Both replacements null counts as a match, but a null replacement never equals a
				// non-null one.
				if (autoCorrectReplacement == null && mWord.autoCorrectReplacement == null)
					return true;
				if (autoCorrectReplacement != null && mWord.autoCorrectReplacement != null &&
						autoCorrectReplacement.equals(mWord.autoCorrectReplacement))
					return true;
			}
		}
		return false;
	}

    /**
     * Gets the offset from the beginning of the text string where the
     * misspelled word began.
     * 
     * For example, if the text is: "A cat sat on a dg.", the <code>beginIndex</code>
     * for "dg" is 14, the <code>endIndex</code> is 16.
     * 
     * @return The beginning position of the misspelled word. 
     */
    
	public int getBeginIndex() {
		return begin;
	}
	
	/**
	 * Sets the beginning index of a misspelled word.
	 * @param value - The beginning index of the misspelled word.
	 */
	public void setBeginIndex(int value) {
		// No check is made against negative values or against the end index.
		begin = value;		
	}
	
	/**
	 * Gets the offset from the beginning of the text string
	 * to one position past where the misspelled word ended.
	 * 
	 * For example, if the text is: "A cat sat on a dg.", the <code>beginIndex</code>
	 * for "dg" is 14, the <code>endIndex</code> is 16.
	 * 
	 * @return The end position of the misspelled word. 
	 */
	public int getEndIndex() {
		// The end is exclusive, so the word length is end minus begin: for "dg" at 14 to 16 that
		// is 2.
		return end;
	}
	/**
	 * Sets the ending index of a misspelled word.
	 * @param value - The ending index of the misspelled word.
	 */
	public void setEndIndex(int value) {
		end = value;		
	}	
	
	/**
	 * Returns the misspelling.
	 * @return the misspelled word.
	 */
	public String getWord() {
		return word;
	}
	
	/**
	 * Sets the misspelling.
	 * @param value - the misspelled word.
	 */
	public void setWord(String value) {
		word = value;
	}
	
	/**
	 * Returns the misspelling type.
	 * @return the misspelling type
	 */
	public MisspellingType getType() {
		return type;
	}
	
	/**Set the misspelling type.
	 * @param type misspelling type to use
	 */
	public void setType(MisspellingType type) {
		// A null type is accepted; hashCode treats it as 0.
		this.type = type;
	}
	/**
	 * Returns the array of suggestion words for the misspelling
	 * @return suggestions
	 */
	public String[] getSuggestions() {		
		// Returns the stored array itself, so changing it changes what equals and hashCode see.
		return suggestions;
	}
	
	/**<p>
	 * Sets the spelling suggestions for this misspelling.
	 * </p>
	 * @param value array of spelling suggestions
	 */
	public void setSuggestions(String [] value) {	
		// Keeps the caller's array reference rather than a copy.
		suggestions = value;
	}
	
	/**
	 * Returns the replacement for auto-correction. This is a 
	 * a single replacement. This feature is not required to be used. 
	 * @return the automatic replacement
	 */
	public String getAutoCorrectReplacement() {
		return autoCorrectReplacement;
	}
	/**
	 * Set the replacement word for auto correction. This is a single
	 * replacement. This feature is not required to be used. 
	 * @param value auto correction replacement
	 */
	public void setAutoCorrectReplacement(String value) {
		autoCorrectReplacement = value;
	}
}

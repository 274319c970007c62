package com.ibm.rcp.textanalyzer.spellchecker;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;

/**<p>
 * SpellCheckerPreference specifies the preferences that be easily defined as global to all platforms. 
 * </p>
 * <P>
 * The default value is true, and to reset back to the default, call setBooleanPreference 
 * with the value to change and <code>true</code>.
 * 
 */
public interface SpellCheckerPreference {
		/**<p>
		* Ignore words containing numbers.
		* Used as a param for getBooleanPreference and setBooleanPreference. 
		* </p>*/
	    public static final int PREF_IGNORE_WORD_WITH_NUMBER = 1;
		/**<p>
		* Ignore words that are in all uppercase.
		* Used as a param for getBooleanPreference and setBooleanPreference. 
		* </p>*/
	    public static final int PREF_IGNORE_WORD_IN_UPPERCASE = 2;
		/**<p>
		* Ignore file system references.
		* Used as a param for getBooleanPreference and setBooleanPreference. 
		* </p>*/
	    public static final int PREF_IGNORE_WORD_FILE = 4;
		/**<p>
		* ignore URL references.
		* Used as a param for getBooleanPreference and setBooleanPreference. 
		* </p>*/
	    public static final int PREF_IGNORE_WORD_URLS = 8;
		/**<p>
		* ignore repeated words.
		* Used as a param for getBooleanPreference and setBooleanPreference. 
		* </p>*/
	    public static final int PREF_IGNORE_REPEATED_WORDS = 0x10;
	    	        
	    /**
	    * Gets the platform-independent registry preferences
	    * @param pref the preference option to return
	    * @return the value of the preference. Default is <code>true</code>
	    * @throws TextAnalyzerException
	    */
	   boolean getBooleanPreference(int pref) throws TextAnalyzerException;
	     
	   /**
	    * Sets the boolean preferences to use in the checker mechanism 
	    * @param pref the preference tp set
	    * @param value the value to set.
	    * @throws TextAnalyzerException
	    */
	   void setBooleanPreference(int pref, boolean value) throws TextAnalyzerException;

    }

/*
 * Holds one user dictionary entry: a plain word (TYPE_USER_WORD, the default) or an exception
 * entry that also carries a replacement word. Equality and hashing ignore the replacement for
 * plain words, and a null field matches only null.
 */
package com.ibm.rcp.textanalyzer.spellchecker.udm;

public class UserWord {

	public static final int TYPE_USER_WORD = 1;
	public static final int TYPE_EXCEPTION_WORD = 2;
    private int type = UserWord.TYPE_USER_WORD;
	// User dictionary entry
	private String userWord;
	// Exception dictionary entry
	private String replaceWord;

	public UserWord() {
		super();
	}
	public UserWord(String aUserWord) {
		userWord = aUserWord;
		
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + type;
		result = prime * result + ((userWord == null) ? 0 : userWord.hashCode());		
		// Plain words hash the replacement as 0, matching equals; for example two TYPE_USER_WORD
		// entries "colour" with replacements "color" and null are equal and hash alike.
		result = prime * result + ((type == TYPE_USER_WORD  || replaceWord == null) ? 0 : replaceWord.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj instanceof UserWord) {
			UserWord ud = (UserWord) obj;
			// A plain word and an exception word with the same text are never equal.
			if (type == ud.type) {
				if (type == TYPE_USER_WORD) {
					if (userWord == null ? ud.userWord == null : userWord.equals(ud.userWord)) return true;
				} else {
					// Any type other than TYPE_USER_WORD, including undefined ints, also compares
					// replacements here.
					if (userWord == null ? ud.userWord == null : userWord.equals(ud.userWord)) {
						return ((replaceWord == null && ud.replaceWord == null)
								|| (replaceWord != null && ud.replaceWord != null && 
										replaceWord.equals(ud.replaceWord)));
					}
				}
			}
		}
		return false;
	}
	public int getType() {
		return type;
	}
	public void setType(int value) {
		this.type = value;
	}
	public String getUserWord() {
		return userWord;
	}
	public void setUserWord(String value) {
		this.userWord = value;
	}
	public String getReplaceWord() {
		return replaceWord;
	}
	public void setReplaceWord(String value) {
		this.replaceWord = value;
	}
}

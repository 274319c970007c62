// Stand-in for the text-analytics runtime's language code (com.ibm.avatar.algebra.util.lang.LangCode), which no registry serves: only the members the program calls.
package com.ibm.avatar.algebra.util.lang;

/**
 * The language of a document, named by its two-letter ISO 639 code.
 */
public final class LangCode {
	private final String code;

	private LangCode(String code) {
		this.code = code;
	}

	public String toString() {
		return code;
	}

	public boolean equals(Object o) {
		return o instanceof LangCode && ((LangCode) o).code.equals(code);
	}

	public int hashCode() {
		return code.hashCode();
	}
}

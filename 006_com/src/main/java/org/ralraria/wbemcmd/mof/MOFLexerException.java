package org.ralraria.wbemcmd.mof;

/**
 * Thrown when the MOF lexer meets text it cannot split into tokens.
 */
public class MOFLexerException extends Exception {
	private static final long serialVersionUID = 1L;

	public MOFLexerException(String message) {
		super(message);
	}
}

/*
 * Token that carries a text value, decoding backslash escapes once when built and returning the
 * decoded text from tokenString.
 */
package org.ralraria.wbemcmd.mof;

class Tokenstring extends MOFToken {
	String value;

	public String tokenString() throws IllegalArgumentException {
		return value;
	}

	public String tokenName() {
		return "tokenval="+value;
	}

	public Tokenstring(int iid, String val) throws MOFLexerException {
		super(iid);
		value=Tokenstring.unquote(val);
	}

	/**
	 * Handles only \\, \", \n and \t; any other escape, or a trailing backslash, throws
	 * MOFLexerException. For example, a\"b becomes a"b.
	 */
	private static String unquote(String str) throws MOFLexerException {
		StringBuffer strBuf=new StringBuffer();
		for (int i=0; i<str.length(); i++) {
			char chr=str.charAt(i);
			if (chr=='\\') {
				if (i==str.length()-1) {
					throw new MOFLexerException("Badly terminated string");
				}
				if (str.charAt(i+1)=='\\') {
					strBuf.append('\\');
				} else if (str.charAt(i+1)=='"') {
					strBuf.append('"');
				} else if (str.charAt(i+1)=='n') {
					strBuf.append('\n');
				} else if (str.charAt(i+1)=='t') {
					strBuf.append('\t');
				} else {
					throw new MOFLexerException("Badly terminated string");
				}
				i++;
			} else {
				strBuf.append(chr);
			}
		}
		return new String(strBuf);
	}
}

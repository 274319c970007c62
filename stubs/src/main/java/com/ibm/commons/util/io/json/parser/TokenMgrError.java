// Stand-in for the maker's commons library (com.ibm.commons.util.io.json.parser): the lexical error of
// its generated parser. This stand-in reports every unreadable text as a JsonException instead.
package com.ibm.commons.util.io.json.parser;

public class TokenMgrError extends Error {
	private static final long serialVersionUID = 1L;
}

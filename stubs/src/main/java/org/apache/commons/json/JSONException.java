// Stand-in for org.apache.commons.json (the maker's JSON4J-style JSON library, not served by any registry): only the members the program calls.
package org.apache.commons.json;

/** Thrown when JSON text cannot be parsed or a value is missing or of the wrong type. */
public class JSONException extends Exception {
	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}

// Stand-in for the maker's JSON library (JSON4J): a JSON array as a list of values.
package com.ibm.json.java;

import java.io.IOException;
import java.util.ArrayList;

public class JSONArray extends ArrayList {
	private static final long serialVersionUID = 1L;

	/** @return the array the JSON text holds */
	public static JSONArray parse(String json) throws IOException {
		Object value = new JSONText(json).parseDocument();
		if (!(value instanceof JSONArray))
			throw new IOException("JSON text is not an array"); //$NON-NLS-1$
		return (JSONArray) value;
	}

	/** @return the JSON text of the array */
	public String serialize() throws IOException {
		return JSONText.write(this);
	}

	public String toString() {
		return JSONText.write(this);
	}
}

// Stand-in for the maker's JSON library (JSON4J): a JSON object as a map of names to values.
package com.ibm.json.java;

import java.io.IOException;
import java.util.HashMap;

public class JSONObject extends HashMap {
	private static final long serialVersionUID = 1L;

	/** @return the object the JSON text holds */
	public static JSONObject parse(String json) throws IOException {
		Object value = new JSONText(json).parseDocument();
		if (!(value instanceof JSONObject))
			throw new IOException("JSON text is not an object"); //$NON-NLS-1$
		return (JSONObject) value;
	}

	/** @return the JSON text of the object */
	public String serialize() throws IOException {
		return JSONText.write(this);
	}

	public String toString() {
		return JSONText.write(this);
	}
}

// Stand-in for the maker's commons library (com.ibm.commons.util.io.json): reads a JSON object, through
// the JSON4J stand-in's reader.
package com.ibm.commons.util.io.json;

import com.ibm.json.java.JSONObject;

import java.io.IOException;

public class JsonParser {

	/** The object that the JSON text holds, as a JsonJavaObject. */
	public static Object fromJson(JsonJavaFactory factory, String json) throws JsonException {
		try {
			JsonJavaObject object = new JsonJavaObject();
			object.putAll(JSONObject.parse(json));
			return object;
		} catch (IOException e) {
			throw new JsonException(e);
		}
	}
}

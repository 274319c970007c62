package com.ibm.rcp.fiesta.service.internal;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * Typed lookups on a JSON object that return null instead of failing when the value has a
 * different type.
 */
public class JSONUtils {

	/**
	 * Returns JSON String object associates to given key name if such is present in the JSON object.
	 *
	 * @param jsonObj The JSON object to be read
	 * @param key The name of the key whose value is to be read.
	 *
	 * @return The JSON String object associated to the given key if such is present and of type String.
	 *         null otherwise.
	 * @throws JSONException
	 */
	public static String getStringFromJson(JSONObject jsonObj, String key) throws JSONException {

		// Whatever get does for a missing key carries through unchanged. Only a wrong type is
		// turned into null.
		final Object obj = jsonObj.get(key);

		if (obj instanceof String) {
			return (String)obj;
		}

		return null;
	}

	/**
	 * Returns Integer object associates to given key name if such is present in the JSON object.
	 *
	 * @param jsonObj The JSON object to be read
	 * @param key The name of the key whose value is to be read.
	 *
	 * @return The Integer object associated to the given key if such is present and of type Integer.
	 *         null otherwise.
	 * @throws JSONException
	 */
	public static Integer getIntFromJson(JSONObject jsonObj, String key) throws JSONException {

		final Object obj = jsonObj.get(key);

		// Only an Integer instance matches. A number held as Long or Double yields null even if it
		// is whole.
		if (obj instanceof Integer) {
			return (Integer)obj;
		}

		return null;
	}

	/**
	 * Returns JSON Array object associates to given key name if such is present in the JSON object.
	 *
	 * @param jsonObj The JSON object to be read
	 * @param key The name of the key whose value is to be read.
	 *
	 * @return The JSON Array object associated to the given key if such is present and of type JSON Array.
	 *         null otherwise.
	 * @throws JSONException
	 */
	public static JSONArray getJsonArrayFromJson(JSONObject jsonObj, String key) throws JSONException {

		Object obj = jsonObj.get(key);

		// Only a JSONArray matches. A single object or string under this key yields null.
		if (obj instanceof JSONArray) {
			return (JSONArray)obj;
		}

		return null;
	}
}

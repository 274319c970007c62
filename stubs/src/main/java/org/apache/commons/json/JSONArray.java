// Stand-in for org.apache.commons.json (the maker's JSON4J-style JSON library, not served by any registry): only the members the program calls.
package org.apache.commons.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/** A JSON array: a list of values (String, Number, Boolean, JSONObject, JSONArray or null). */
public class JSONArray extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;

	public JSONArray() {
	}

	/** Parses JSON text that holds an array. */
	public JSONArray(String text) throws JSONException {
		Object value = new JSONParser(text).parseDocument();
		if (!(value instanceof JSONArray)) {
			throw new JSONException("JSON text is not an array");
		}
		addAll((JSONArray) value);
	}

	/** Copies the items (see put); nested collections, arrays and maps become JSONArrays and JSONObjects. */
	public JSONArray(Collection<?> items) throws JSONException {
		for (Object item : items) {
			put(item);
		}
	}

	public JSONArray(Object[] items) throws JSONException {
		for (Object item : items) {
			put(item);
		}
	}

	static Object wrap(Object item) {
		if (item instanceof JSONArray || item instanceof JSONObject) {
			return item;
		}
		if (item instanceof Collection || item instanceof Object[]) {
			JSONArray array = new JSONArray();
			for (Object o : item instanceof Collection ? (Collection<?>) item : java.util.Arrays.asList((Object[]) item)) {
				array.add(wrap(o));
			}
			return array;
		}
		if (item instanceof Map) {
			JSONObject obj = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) item).entrySet()) {
				try {
					obj.put(String.valueOf(entry.getKey()), entry.getValue());
				} catch (JSONException e) {
					// a null key is left out
				}
			}
			return obj;
		}
		return item;
	}

	public int length() {
		return size();
	}

	/** Appends a JSON value (a Map or Collection is copied as a JSONObject or JSONArray). */
	public JSONArray put(Object value) throws JSONException {
		if (value != null && !(value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof JSONObject || value instanceof Map || value instanceof Collection || value instanceof Object[])) {
			throw new JSONException("Not a JSON value: " + value.getClass().getName());
		}
		add(wrap(value));
		return this;
	}

	public String getString(int index) throws JSONException {
		Object value = getValue(index);
		return value == null ? null : value.toString();
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		Object value = getValue(index);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		throw new JSONException("Value at " + index + " is not an object");
	}

	private Object getValue(int index) throws JSONException {
		if (index < 0 || index >= size()) {
			throw new JSONException("No value at index " + index);
		}
		return get(index);
	}

	/** The array as compact JSON text. */
	public String write() {
		StringBuilder out = new StringBuilder();
		JSONObject.write(this, out, 0, 0);
		return out.toString();
	}

	/** The array as JSON text, indented by indentFactor spaces a level. */
	public String toString(int indentFactor) {
		StringBuilder out = new StringBuilder();
		JSONObject.write(this, out, indentFactor, 0);
		return out.toString();
	}

	@Override
	public String toString() {
		return write();
	}
}

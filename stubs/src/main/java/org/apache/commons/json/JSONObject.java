// Stand-in for org.apache.commons.json (the maker's JSON4J-style JSON library, not served by any registry): only the members the program calls.
package org.apache.commons.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A JSON object: names mapped to values (String, Number, Boolean, JSONObject, JSONArray or null). */
public class JSONObject {
	private final Map<String, Object> map = new LinkedHashMap<String, Object>();

	public JSONObject() {
	}

	/** Copies the entries of values (nested maps and collections become JSONObjects and JSONArrays). */
	public JSONObject(Map<?, ?> values) {
		for (Map.Entry<?, ?> entry : values.entrySet()) {
			map.put(String.valueOf(entry.getKey()), JSONArray.wrap(entry.getValue()));
		}
	}

	/** Parses JSON text that holds an object. */
	public JSONObject(String text) throws JSONException {
		Object value = new JSONParser(text).parseDocument();
		if (!(value instanceof JSONObject)) {
			throw new JSONException("JSON text is not an object");
		}
		map.putAll(((JSONObject) value).map);
	}

	/** Sets key to value (a Map or Collection is copied as a JSONObject or JSONArray). */
	public JSONObject put(String key, Object value) throws JSONException {
		if (key == null) {
			throw new JSONException("Null key");
		}
		map.put(key, JSONArray.wrap(value));
		return this;
	}

	public boolean has(String key) {
		return map.containsKey(key);
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public int length() {
		return map.size();
	}

	public Iterator<String> keys() {
		return map.keySet().iterator();
	}

	public java.util.Set<String> keySet() {
		return map.keySet();
	}

	/** The value under key; a missing key throws. */
	public Object get(String key) throws JSONException {
		if (!map.containsKey(key)) {
			throw new JSONException("No value for key: " + key);
		}
		return map.get(key);
	}

	public Object remove(String key) {
		return map.remove(key);
	}

	public String getString(String key) throws JSONException {
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	public String optString(String key) {
		Object value = map.get(key);
		return value == null ? "" : value.toString();
	}

	public boolean getBoolean(String key) throws JSONException {
		Object value = get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if ("true".equalsIgnoreCase(String.valueOf(value)) || "false".equalsIgnoreCase(String.valueOf(value))) {
			return Boolean.parseBoolean(String.valueOf(value));
		}
		throw new JSONException("Value for key " + key + " is not a boolean");
	}

	public int getInt(String key) throws JSONException {
		return (int) getNumber(key).longValue();
	}

	public long getLong(String key) throws JSONException {
		return getNumber(key).longValue();
	}

	private Number getNumber(String key) throws JSONException {
		Object value = get(key);
		if (value instanceof Number) {
			return (Number) value;
		}
		try {
			return Double.valueOf(String.valueOf(value));
		} catch (NumberFormatException e) {
			throw new JSONException("Value for key " + key + " is not a number");
		}
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		Object value = get(key);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		throw new JSONException("Value for key " + key + " is not an object");
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		Object value = get(key);
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		throw new JSONException("Value for key " + key + " is not an array");
	}

	/** The object as compact JSON text. */
	public String write() {
		StringBuilder out = new StringBuilder();
		write(this, out, 0, 0);
		return out.toString();
	}

	@Override
	public String toString() {
		return write();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof JSONObject && map.equals(((JSONObject) o).map);
	}

	@Override
	public int hashCode() {
		return map.hashCode();
	}

	/** Writes value as JSON; indent &gt; 0 puts each member on its own line, indented by that many spaces a level. */
	static void write(Object value, StringBuilder out, int indent, int level) {
		if (value instanceof JSONObject) {
			value = ((JSONObject) value).map;
		}
		if (value == null) {
			out.append("null");
		} else if (value instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (!first) {
					out.append(',');
				}
				first = false;
				newLine(out, indent, level + 1);
				quote(String.valueOf(entry.getKey()), out);
				out.append(indent > 0 ? ": " : ":");
				write(entry.getValue(), out, indent, level + 1);
			}
			if (!first) {
				newLine(out, indent, level);
			}
			out.append('}');
		} else if (value instanceof Iterable) {
			out.append('[');
			boolean first = true;
			for (Object item : (Iterable<?>) value) {
				if (!first) {
					out.append(',');
				}
				first = false;
				newLine(out, indent, level + 1);
				write(item, out, indent, level + 1);
			}
			if (!first) {
				newLine(out, indent, level);
			}
			out.append(']');
		} else if (value instanceof Object[]) {
			write(java.util.Arrays.asList((Object[]) value), out, indent, level);
		} else if (value instanceof Number || value instanceof Boolean) {
			out.append(value);
		} else {
			quote(value.toString(), out);
		}
	}

	private static void newLine(StringBuilder out, int indent, int level) {
		if (indent > 0) {
			out.append('\n');
			for (int i = 0; i < indent * level; i++) {
				out.append(' ');
			}
		}
	}

	private static void quote(String s, StringBuilder out) {
		out.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				out.append("\\\"");
				break;
			case '\\':
				out.append("\\\\");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			case '\t':
				out.append("\\t");
				break;
			case '\b':
				out.append("\\b");
				break;
			case '\f':
				out.append("\\f");
				break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
		}
		out.append('"');
	}
}

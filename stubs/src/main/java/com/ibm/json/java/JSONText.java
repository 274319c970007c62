// Stand-in for the maker's JSON library (JSON4J): reads and writes JSON text.
package com.ibm.json.java;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON by recursive descent over one cursor, pos, which is never reset, so each instance
 * reads its text once: parseValue returns a JSONObject, JSONArray, String, Boolean, null, or a
 * Double if the number has '.', 'e' or 'E' and otherwise a Long, and parseDocument rejects
 * trailing text. write goes the other way, quoting anything that is not a Map, List, number,
 * boolean or null through toString.
 */
class JSONText {
	private final String text;
	private int pos;

	JSONText(String text) {
		this.text = text == null ? "" : text; //$NON-NLS-1$
	}

	Object parseDocument() throws IOException {
		Object value = parseValue();
		skipSpace();
		if (pos < text.length())
			throw error("Unexpected text"); //$NON-NLS-1$
		return value;
	}

	private IOException error(String message) {
		return new IOException(message + " at " + pos); //$NON-NLS-1$
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private char next() throws IOException {
		skipSpace();
		if (pos >= text.length())
			throw error("Unexpected end"); //$NON-NLS-1$
		return text.charAt(pos);
	}

	private void expect(char c) throws IOException {
		if (next() != c)
			throw error("Expected '" + c + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		pos++;
	}

	private Object parseValue() throws IOException {
		char c = next();
		if (c == '{') {
			JSONObject object = new JSONObject();
			pos++;
			if (next() == '}') {
				pos++;
				return object;
			}
			while (true) {
				String name = parseString();
				expect(':');
				object.put(name, parseValue());
				if (next() == ',') {
					pos++;
					continue;
				}
				expect('}');
				return object;
			}
		}
		if (c == '[') {
			JSONArray array = new JSONArray();
			pos++;
			if (next() == ']') {
				pos++;
				return array;
			}
			while (true) {
				array.add(parseValue());
				if (next() == ',') {
					pos++;
					continue;
				}
				expect(']');
				return array;
			}
		}
		if (c == '"')
			return parseString();
		if (text.startsWith("true", pos)) { //$NON-NLS-1$
			pos += 4;
			return Boolean.TRUE;
		}
		if (text.startsWith("false", pos)) { //$NON-NLS-1$
			pos += 5;
			return Boolean.FALSE;
		}
		if (text.startsWith("null", pos)) { //$NON-NLS-1$
			pos += 4;
			return null;
		}
		int start = pos;
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) //$NON-NLS-1$
			pos++;
		String number = text.substring(start, pos);
		try {
			if (number.indexOf('.') >= 0 || number.indexOf('e') >= 0 || number.indexOf('E') >= 0)
				return Double.valueOf(number);
			return Long.valueOf(number);
		} catch (NumberFormatException e) {
			throw error("Bad value"); //$NON-NLS-1$
		}
	}

	private String parseString() throws IOException {
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (pos < text.length()) {
			char c = text.charAt(pos++);
			if (c == '"')
				return sb.toString();
			if (c == '\\' && pos < text.length()) {
				char e = text.charAt(pos++);
				switch (e) {
				case 'n': sb.append('\n'); break;
				case 't': sb.append('\t'); break;
				case 'r': sb.append('\r'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u':
					if (pos + 4 > text.length())
						throw error("Bad escape"); //$NON-NLS-1$
					sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
					pos += 4;
					break;
				default: sb.append(e);
				}
			} else {
				sb.append(c);
			}
		}
		throw error("Unterminated string"); //$NON-NLS-1$
	}

	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value instanceof Map) {
			sb.append('{');
			for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				writeString(sb, String.valueOf(entry.getKey()));
				sb.append(':');
				write(sb, entry.getValue());
				if (it.hasNext())
					sb.append(',');
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			for (Iterator it = ((List) value).iterator(); it.hasNext();) {
				write(sb, it.next());
				if (it.hasNext())
					sb.append(',');
			}
			sb.append(']');
		} else if (value == null || value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else {
			writeString(sb, value.toString());
		}
	}

	private static void writeString(StringBuilder sb, String s) {
		sb.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c)); //$NON-NLS-1$
			else
				sb.append(c);
		}
		sb.append('"');
	}
}

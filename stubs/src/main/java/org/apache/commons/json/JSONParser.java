// Stand-in for org.apache.commons.json (the maker's JSON4J-style JSON library, not served by any registry): the parser behind its JSONObject(String) and JSONArray(String).
package org.apache.commons.json;

/** Reads one JSON value (object, array, string, number, true, false, null) from text. */
class JSONParser {
	private final String text;
	private int pos;

	JSONParser(String text) throws JSONException {
		if (text == null) {
			throw new JSONException("JSON text is null");
		}
		this.text = text;
	}

	Object parseDocument() throws JSONException {
		Object value = parseValue();
		skipWhitespace();
		if (pos < text.length()) {
			throw error("Unexpected text after the value");
		}
		return value;
	}

	private Object parseValue() throws JSONException {
		skipWhitespace();
		if (pos >= text.length()) {
			throw error("Unexpected end of JSON text");
		}
		char c = text.charAt(pos);
		switch (c) {
		case '{':
			return parseObject();
		case '[':
			return parseArray();
		case '"':
		case '\'':
			return parseString(c);
		default:
			return parseLiteral();
		}
	}

	private JSONObject parseObject() throws JSONException {
		JSONObject obj = new JSONObject();
		pos++;
		skipWhitespace();
		if (peek() == '}') {
			pos++;
			return obj;
		}
		while (true) {
			skipWhitespace();
			char c = peek();
			String key = (c == '"' || c == '\'') ? parseString(c) : String.valueOf(parseLiteral());
			skipWhitespace();
			expect(':');
			obj.put(key, parseValue());
			skipWhitespace();
			char next = peek();
			pos++;
			if (next == '}') {
				return obj;
			}
			if (next != ',') {
				throw error("Expected ',' or '}'");
			}
		}
	}

	private JSONArray parseArray() throws JSONException {
		JSONArray array = new JSONArray();
		pos++;
		skipWhitespace();
		if (peek() == ']') {
			pos++;
			return array;
		}
		while (true) {
			array.add(parseValue());
			skipWhitespace();
			char next = peek();
			pos++;
			if (next == ']') {
				return array;
			}
			if (next != ',') {
				throw error("Expected ',' or ']'");
			}
		}
	}

	private String parseString(char quote) throws JSONException {
		StringBuilder sb = new StringBuilder();
		pos++;
		while (true) {
			if (pos >= text.length()) {
				throw error("Unterminated string");
			}
			char c = text.charAt(pos++);
			if (c == quote) {
				return sb.toString();
			}
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			if (pos >= text.length()) {
				throw error("Unterminated string");
			}
			char e = text.charAt(pos++);
			switch (e) {
			case 'n':
				sb.append('\n');
				break;
			case 'r':
				sb.append('\r');
				break;
			case 't':
				sb.append('\t');
				break;
			case 'b':
				sb.append('\b');
				break;
			case 'f':
				sb.append('\f');
				break;
			case 'u':
				if (pos + 4 > text.length()) {
					throw error("Bad unicode escape");
				}
				try {
					sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				} catch (NumberFormatException ex) {
					throw error("Bad unicode escape");
				}
				pos += 4;
				break;
			default:
				sb.append(e);
			}
		}
	}

	private Object parseLiteral() throws JSONException {
		int start = pos;
		while (pos < text.length() && ",:]}".indexOf(text.charAt(pos)) < 0 && !Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		String word = text.substring(start, pos);
		if (word.isEmpty()) {
			throw error("Expected a value");
		}
		if ("true".equals(word)) {
			return Boolean.TRUE;
		}
		if ("false".equals(word)) {
			return Boolean.FALSE;
		}
		if ("null".equals(word)) {
			return null;
		}
		try {
			if (word.indexOf('.') < 0 && word.indexOf('e') < 0 && word.indexOf('E') < 0) {
				return Long.valueOf(word);
			}
			return Double.valueOf(word);
		} catch (NumberFormatException e) {
			throw error("Bad value '" + word + "'");
		}
	}

	private void skipWhitespace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private char peek() throws JSONException {
		if (pos >= text.length()) {
			throw error("Unexpected end of JSON text");
		}
		return text.charAt(pos);
	}

	private void expect(char c) throws JSONException {
		if (peek() != c) {
			throw error("Expected '" + c + "'");
		}
		pos++;
	}

	private JSONException error(String message) {
		return new JSONException(message + " at " + pos);
	}
}

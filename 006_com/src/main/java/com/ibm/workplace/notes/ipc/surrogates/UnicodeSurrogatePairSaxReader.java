package com.ibm.workplace.notes.ipc.surrogates;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A reader for messages whose text may carry characters outside the Basic Multilingual Plane as
 * two escaped UTF-16 halves (for example "&#55357;&#56832;", which XML itself does not allow as
 * character references). The subclass names the elements that can hold such text; their text is
 * collected, the escaped surrogate pairs are joined into characters, and the value is handed to
 * surrogatePairEndElement.
 */
public abstract class UnicodeSurrogatePairSaxReader extends SAXReader {

	private static final Pattern PAIR = Pattern.compile("&#(x[0-9a-fA-F]+|[0-9]+);&#(x[0-9a-fA-F]+|[0-9]+);"); //$NON-NLS-1$

	private StringBuilder text;

	public UnicodeSurrogatePairSaxReader(InputStream in) throws ParserException {
		super(in);
	}

	/** Whether the text of the named element may hold escaped surrogate pairs. */
	protected abstract boolean doesElementContainSurrogatePairs(String elemName);

	/** Receives the text of such an element, with its surrogate pairs joined. */
	protected abstract void surrogatePairEndElement(String elemName, String value);

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text = doesElementContainSurrogatePairs(qName) ? new StringBuilder() : null;
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (text != null && doesElementContainSurrogatePairs(qName)) {
			surrogatePairEndElement(qName, joinSurrogatePairs(text.toString()));
			text = null;
		}
	}

	private static int codeUnit(String ref) {
		return ref.charAt(0) == 'x' ? Integer.parseInt(ref.substring(1), 16) : Integer.parseInt(ref);
	}

	static String joinSurrogatePairs(String value) {
		Matcher m = PAIR.matcher(value);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			char high = (char) codeUnit(m.group(1));
			char low = (char) codeUnit(m.group(2));
			String replacement = Character.isSurrogatePair(high, low) ? new String(new char[] { high, low }) : m.group();
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}

package com.ibm.collaboration.realtime.util;

import java.util.Map;

/**
 * Writes an XML document element by element; toString gives the text written so far.
 */
public class XmlGenerator {

	private final StringBuilder _xml = new StringBuilder();

	/**
	 * Starts an element with the attributes; an empty element is closed at once, any other is
	 * closed by endElement.
	 */
	public void addElement(String name, XmlAttribs attribs, boolean empty) {
		_xml.append('<').append(name);
		if (attribs != null) {
			for (Map.Entry<String, String> attrib : attribs.entrySet()) {
				if (attrib.getValue() != null)
					_xml.append(' ').append(attrib.getKey()).append("=\"").append(escape(attrib.getValue())).append('"'); //$NON-NLS-1$
			}
		}
		_xml.append(empty ? "/>" : ">"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Adds an element holding the text value.
	 */
	public void addElement(String name, String value) {
		addElement(name, null, false);
		_xml.append(escape(value));
		endElement(name);
	}

	public void endElement(String name) {
		_xml.append("</").append(name).append('>'); //$NON-NLS-1$
	}

	private static String escape(String text) {
		if (text == null)
			return ""; //$NON-NLS-1$
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break; //$NON-NLS-1$
			case '>': sb.append("&gt;"); break; //$NON-NLS-1$
			case '&': sb.append("&amp;"); break; //$NON-NLS-1$
			case '"': sb.append("&quot;"); break; //$NON-NLS-1$
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public String toString() {
		return _xml.toString();
	}
}

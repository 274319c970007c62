package com.ibm.workplace.notes.ipc.xml.util;

import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of an XML message being built: its attributes and child elements, written out by
 * toString().
 */
public class XMLElement {
	private final String name;
	private final Map<String, String> attrs = new LinkedHashMap<String, String>();
	private final List<XMLElement> children = new ArrayList<XMLElement>();

	public XMLElement(String name) {
		this.name = name;
	}

	/** Sets an attribute; setting it again replaces the value. */
	public void addAttr(String attrName, String value) {
		attrs.put(attrName, value);
	}

	/** Adds and returns a new child element. */
	public XMLElement addChild(String childName) {
		XMLElement child = new XMLElement(childName);
		children.add(child);
		return child;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(name);
		for (Map.Entry<String, String> a : attrs.entrySet()) {
			sb.append(' ').append(a.getKey()).append("=\"").append(XMLExporter.encodeXML(a.getValue())).append('"'); //$NON-NLS-1$
		}
		if (children.isEmpty()) {
			return sb.append("/>").toString(); //$NON-NLS-1$
		}
		sb.append('>');
		for (XMLElement child : children) {
			sb.append(child);
		}
		return sb.append("</").append(name).append('>').toString(); //$NON-NLS-1$
	}
}

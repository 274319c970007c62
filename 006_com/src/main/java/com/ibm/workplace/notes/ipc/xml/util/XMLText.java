package com.ibm.workplace.notes.ipc.xml.util;

/**
 * A whole XML message: its root element, written out with the XML declaration.
 */
public class XMLText extends XMLElement {

	public XMLText(String rootName) {
		super(rootName);
	}

	public String toString() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + super.toString(); //$NON-NLS-1$
	}
}

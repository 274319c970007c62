// Stand-in for com.ibm.csi.types.DocumentFormField of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * A named field value of a document.
 */
public class DocumentFormField {

	private final String _name;

	private final String _value;

	public DocumentFormField(String name, String value) {
		_name = name;
		_value = value;
	}

	public String getName() {
		return _name;
	}

	public String getValue() {
		return _value;
	}
}

// Stand-in for com.ibm.csi.types.DocumentForm of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

import java.util.ArrayList;

import com.ibm.csi.keys.IDocumentKey;

/**
 * The fields of one document as a form delegate reads them.
 */
public class DocumentForm {

	private IDocumentKey _docKeyID;

	private ArrayList _fields;

	public void setDocKeyID(IDocumentKey docKeyID) {
		_docKeyID = docKeyID;
	}

	/**
	 * @return the {@link DocumentFormField}s
	 */
	public ArrayList getFields() {
		return _fields;
	}

	public void setFields(ArrayList fields) {
		_fields = fields;
	}
}

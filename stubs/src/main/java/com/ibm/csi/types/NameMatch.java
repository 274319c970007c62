// Stand-in for com.ibm.csi.types.NameMatch of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

public class NameMatch {
	private final java.util.List attributes = new java.util.ArrayList();

	/** The NameAttribute items of the match. */
	public java.util.List getAttributes() {
		return attributes;
	}
}

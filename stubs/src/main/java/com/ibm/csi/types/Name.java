// Stand-in for com.ibm.csi.types.Name of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

public class Name {
	private final java.util.List matches = new java.util.ArrayList();

	/** The NameMatch entries found for the name. */
	public java.util.List getMatches() {
		return matches;
	}
}

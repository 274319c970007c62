// Stand-in for com.ibm.csi.types.NameLookup of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

public class NameLookup {
	private final java.util.List names = new java.util.ArrayList();

	/** The Name found for each key. */
	public java.util.List getNames() {
		return names;
	}
}

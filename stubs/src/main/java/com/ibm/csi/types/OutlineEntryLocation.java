// Stand-in for com.ibm.csi.types.OutlineEntryLocation of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * Where a moved outline entry goes relative to its target.
 */
public enum OutlineEntryLocation {

	BEFORE, ASPEER, ASCHILD;

	public String getName() {
		return name();
	}
}

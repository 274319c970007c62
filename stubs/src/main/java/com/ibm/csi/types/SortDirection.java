// Stand-in for com.ibm.csi.types.SortDirection of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * Sort direction of a column; BOTH when the user may sort either way.
 */
public enum SortDirection {

	NONE, ASCENDING, DESCENDING, BOTH;

	public String getName() {
		return name();
	}
}

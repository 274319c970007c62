// Stand-in for com.ibm.csi.types.HeaderStyle of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * Look of the column headers of a folder.
 */
public enum HeaderStyle {

	NONE, SIMPLE, FLAT, BEVELED;

	public String getName() {
		return name();
	}
}

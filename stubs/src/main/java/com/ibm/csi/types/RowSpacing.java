// Stand-in for com.ibm.csi.types.RowSpacing of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * Extra space between the rows of a folder.
 */
public enum RowSpacing {

	SINGLE, ONE_AND_A_QUARTER, ONE_AND_A_HALF, ONE_AND_THREE_QUARTERS, DOUBLE;

	public String getName() {
		return name();
	}
}

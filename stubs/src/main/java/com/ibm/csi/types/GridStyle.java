// Stand-in for com.ibm.csi.types.GridStyle of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * Line style of the grid of a folder.
 */
public enum GridStyle {

	SOLID, DASHED, DOTS, DASHES_AND_DOTS;

	public String getName() {
		return name();
	}
}

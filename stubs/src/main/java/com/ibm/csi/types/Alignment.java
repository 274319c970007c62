// Stand-in for com.ibm.csi.types.Alignment of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * Horizontal alignment of a folder column.
 */
public enum Alignment {

	LEFT, CENTER, RIGHT;

	public String getName() {
		return name();
	}
}

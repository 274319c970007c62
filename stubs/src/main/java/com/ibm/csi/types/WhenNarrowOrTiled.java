// Stand-in for com.ibm.csi.types.WhenNarrowOrTiled of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * What a tile column does when the tile is narrow.
 */
public enum WhenNarrowOrTiled {

	WRAP, KEEP_ON_TOP;

	public String getName() {
		return name();
	}
}

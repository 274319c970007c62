// Stand-in for com.ibm.csi.types.FolderStyle of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * How a folder is presented.
 */
public enum FolderStyle {

	LIST, CALENDAR, TILED;

	public String getName() {
		return name();
	}
}

// Stand-in for com.ibm.csi.types.OnFolderOpen of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * Where the caret goes when a folder opens.
 */
public enum OnFolderOpen {

	GO_TO_TOP, GO_TO_BOTTOM;

	public String getName() {
		return name();
	}
}

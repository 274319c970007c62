// Stand-in for com.ibm.csi.types.FolderType of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * Kind of a folder of a document store.
 */
public enum FolderType {

	FOLDER, VIEW;

	public String getName() {
		return name();
	}
}

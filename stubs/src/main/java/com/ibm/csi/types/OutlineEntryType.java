// Stand-in for com.ibm.csi.types.OutlineEntryType of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * Kind of an outline entry.
 */
public enum OutlineEntryType {

	NONE, FOLDER, FOLDER_TREE, ARCHIVE, ACTION, FORMULA, URL, PAGE, CHECKED_ENTRY, JAVA_VIEW_ACTION;

	public String getName() {
		return name();
	}
}

// Stand-in for com.ibm.csi.runtime.types.RuntimeEvent of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.runtime.types;

/**
 * Events the viewers raise on an open folder or document store.
 */
public enum RuntimeEvent {

	QUERY_DRAGDROP, POST_DRAGDROP, QUERY_ARCHIVE_DRAGDROP, POST_ARCHIVE_DRAGDROP, QUERY_ENTRY_RESIZE,
	POST_ENTRY_RESIZE, REGION_DBLCLK;

	public String getName() {
		return name();
	}
}

// Stand-in for com.ibm.csi.runtime.types.IRuntimeFolderChangeListener of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.runtime.types;

/**
 * Told by an open folder when its content, actions or focus change.
 */
public interface IRuntimeFolderChangeListener {

	void contentChanged(IRuntimeFolder folder, RuntimeFolderState state);

	void actionsChanged(IRuntimeFolder folder);

	void focusChanged(IRuntimeFolder folder, RuntimeFolderState state);
}

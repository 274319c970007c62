// Stand-in for com.ibm.csi.runtime.types.IRuntimeFolderChangeListenerEx of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.runtime.types;

/**
 * A folder listener that is also told of design and document state changes.
 */
public interface IRuntimeFolderChangeListenerEx extends IRuntimeFolderChangeListener {

	void designChanged(IRuntimeFolder folder, RuntimeFolderState state);

	void documentStateChanged(IRuntimeFolder folder);

	void documentStateChanged(IRuntimeFolder folder, Object document);
}

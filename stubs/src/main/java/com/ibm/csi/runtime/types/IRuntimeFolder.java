// Stand-in for com.ibm.csi.runtime.types.IRuntimeFolder of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.runtime.types;

import java.util.List;

import com.ibm.csi.keys.IFolderKey;

/**
 * An open folder (view) of a document store; it is also the key of that folder.
 */
public interface IRuntimeFolder extends IFolderKey {

	void addChangeListener(IRuntimeFolderChangeListener listener);

	void removeChangeListener(IRuntimeFolderChangeListener listener);

	boolean isClosed();

	String getBookmarkUrl();

	String getViewName();

	List getViewAliases();
}

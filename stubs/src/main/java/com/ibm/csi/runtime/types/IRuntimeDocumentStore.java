// Stand-in for com.ibm.csi.runtime.types.IRuntimeDocumentStore of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.runtime.types;

import com.ibm.csi.keys.IDocumentStoreKey;

/**
 * An open document store; it is also the key of that store.
 */
public interface IRuntimeDocumentStore extends IDocumentStoreKey {

	void addChangeListener(IRuntimeDocumentStoreChangeListener listener);

	void removeChangeListener(IRuntimeDocumentStoreChangeListener listener);

	boolean isClosed();
}

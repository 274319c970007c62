// Stand-in for com.ibm.csi.runtime.types.IRuntimeDocumentStoreChangeListener of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.runtime.types;

import com.ibm.csi.types.DocumentStoreSize;

/**
 * Told by an open document store of preview, connection, size and life-cycle changes.
 */
public interface IRuntimeDocumentStoreChangeListener {

	void previewPaneStateChanged(IRuntimeDocumentStore documentStore, boolean previewPaneOpen);

	void previewPaneDocumentChanged(IRuntimeDocumentStore documentStore);

	void serverConnectionLost(IRuntimeDocumentStore documentStore);

	void sizeChanged(IRuntimeDocumentStore documentStore, DocumentStoreSize size);

	void documentStoreActivate();

	void documentStoreClosed(IRuntimeDocumentStore documentStore);
}

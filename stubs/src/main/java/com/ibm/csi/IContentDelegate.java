// Stand-in for com.ibm.csi.IContentDelegate of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi;

import java.util.List;

import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DocumentListingProfile;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryLocation;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SpecialFolder;

/**
 * Reads and changes the content of a document store: summaries, folders, documents.
 */
public interface IContentDelegate {

	/**
	 * @return the DocumentSummaries the profile asks for
	 */
	List getDocumentSummaries(IDocumentStoreKey store, IRuntimeFolder folder, DocumentListingProfile profile)
			throws ServiceException;

	/**
	 * @return the position of the document in the folder, or null when the folder does not hold it
	 */
	CollectionPosition locateDocument(IDocumentStoreKey store, IFolderKey folder, IDocumentKey document)
			throws ServiceException;

	Folder getSpecialFolder(IDocumentStoreKey store, SpecialFolder folder) throws ServiceException;

	/**
	 * @param documents the keys of the documents
	 * @param hardDelete whether they are removed at once rather than moved to the trash
	 */
	void deleteDocuments(IDocumentStoreKey store, List documents, boolean hardDelete) throws ServiceException;

	void deleteFolder(IDocumentStoreKey store, IFolderKey folder) throws ServiceException;

	void moveFolder(IDocumentStoreKey store, OutlineEntry target, OutlineEntry moved, OutlineEntryLocation location)
			throws ServiceException;
}

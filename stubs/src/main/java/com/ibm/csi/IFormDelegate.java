// Stand-in for com.ibm.csi.IFormDelegate of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi;

import java.util.ArrayList;

import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.ServiceException;

/**
 * Reads the fields of documents of an open folder.
 */
public interface IFormDelegate {

	/**
	 * @return the DocumentFormFields of the document
	 */
	ArrayList getDocumentFormFields(IRuntimeFolder folder, IDocumentKey document) throws ServiceException;

	/**
	 * @return the DocumentForms of the selected documents
	 */
	ArrayList getSelected(IRuntimeFolder folder) throws ServiceException;
}

// Stand-in for com.ibm.csi.IDesignDelegate of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi;

import java.util.List;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.keys.IOutlineKey;
import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SharedImage;

/**
 * Reads the design of a document store: folder designs, actions and shared images.
 */
public interface IDesignDelegate {

	FolderDesign getFolderDesign(IDocumentStoreKey store, IRuntimeFolder folder) throws ServiceException;

	/**
	 * @param where 1 for the action bar, 4 for the context menu
	 * @return the UserActions of the folder
	 */
	List getFolderActions(IDocumentStoreKey store, IFolderKey folder, int where) throws ServiceException;

	/**
	 * @return the UserActions of the folder that the named class contributes
	 */
	List getFolderAction(IDocumentStoreKey store, IFolderKey folder, String className) throws ServiceException;

	/**
	 * @return the UserActions of the outline
	 */
	List getOutlineActions(IDocumentStoreKey store, IOutlineKey outline, int where) throws ServiceException;

	/**
	 * @return the top entry of the outline; its children are the outline's entries
	 */
	OutlineEntry getOutline(IDocumentStoreKey store, IOutlineKey outline) throws ServiceException;

	IParameterizedAction getCustomAction(String name) throws ServiceException;

	SharedImage getSharedImage(ISharedImageKey key) throws ServiceException;
}

/*
 * Defines the contract for a find dialog that is refreshed with a folder, search key and viewer,
 * runs quick-find searches and reports its entered text.
 */
package com.ibm.rcp.csiviews.dialogbox;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;

public interface IFindComboDialog  {
	
	void updateDialog(IRuntimeFolder selectedFolder, IDocumentStoreKey searchKey,AsyncStructuredViewer viewer,boolean searchWithinCategories);
	boolean close(boolean  isComboClosed);
	/**
	 * The search starts at startIndex and runs in the direction that searchForward selects.
	 */
	void runQuickFindJob(String searchText, boolean searchForward, int startIndex);
	String getValue();
	boolean isSearchWithinCategories();

	

}

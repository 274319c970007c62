// Stand-in for com.ibm.csi.IRuntimeDelegate of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.jobs.Job;

import com.ibm.csi.keys.IActionKey;
import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.keys.IOutlineKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.runtime.types.RuntimeEvent;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.CSIOpenStoreContext;
import com.ibm.csi.types.CalendarLayout;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DocumentStoreProperties;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SortColumn;

/**
 * Opens document stores, folders and outlines and works on them while they are open: selection,
 * sorting, calendar range, actions and events.
 */
public interface IRuntimeDelegate {

	IRuntimeDocumentStore openDocumentStore(IDocumentStoreKey store) throws ServiceException;

	IRuntimeDocumentStore openDocumentStore(IDocumentStoreKey store, boolean garageFolder, boolean shared)
			throws ServiceException;

	IRuntimeDocumentStore openDocumentStore(CSIOpenStoreContext context) throws ServiceException;

	IRuntimeDocumentStore openDocumentStoreReplica(IRuntimeDocumentStore store) throws ServiceException;

	void closeDocumentStore(IRuntimeDocumentStore store) throws ServiceException;

	DocumentStoreProperties getDocumentStoreProperties(IRuntimeDocumentStore store) throws ServiceException;

	String getServerName(IRuntimeDocumentStore store) throws ServiceException;

	IRuntimeFolder openFolder(IRuntimeDocumentStore store, IFolderKey folder) throws ServiceException;

	IRuntimeFolder openFolder(IRuntimeDocumentStore store, IFolderKey folder, CSIOpenStoreContext context,
			boolean garageFolder, boolean shared) throws ServiceException;

	/**
	 * @return the store's default folder, open
	 */
	IRuntimeFolder getFolder(IRuntimeDocumentStore store) throws ServiceException;

	void closeFolder(IRuntimeFolder folder) throws ServiceException;

	RuntimeFolderState getFolderState(IRuntimeFolder folder) throws ServiceException;

	FolderStyle getFolderStyle(IRuntimeFolder folder) throws ServiceException;

	void setFolderStyle(IRuntimeFolder folder, FolderStyle style) throws ServiceException;

	/**
	 * @return the number of documents of each named folder, in order
	 */
	Object[] getFolderCount(IRuntimeDocumentStore store, String[] folderAliases) throws ServiceException;

	IRuntimeOutline openOutline(IRuntimeDocumentStore store, IOutlineKey outline) throws ServiceException;

	void closeOutline(IRuntimeOutline outline) throws ServiceException;

	void setOutlineSelection(IRuntimeOutline outline, OutlineEntry entry, boolean open) throws ServiceException;

	void executeOutlineAction(IRuntimeOutline outline, IActionKey action) throws ServiceException;

	/**
	 * @return the UserActionStates of the actions, by action key
	 */
	Map evaluateDynamicOutlineActions(IRuntimeOutline outline, List actionKeys) throws ServiceException;

	void executeFolderAction(IRuntimeFolder folder, IActionKey action) throws ServiceException;

	/**
	 * @return the UserActionStates of the actions, by action key
	 */
	Map evaluateDynamicActions(IRuntimeFolder folder, List actionKeys, int where) throws ServiceException;

	SortColumn getSortColumn(IRuntimeFolder folder) throws ServiceException;

	void setSortColumn(IRuntimeFolder folder, SortColumn column) throws ServiceException;

	void moveColumn(IRuntimeFolder folder, int column, int newIndex) throws ServiceException;

	void setColumnWidth(IRuntimeFolder folder, int column, int width) throws ServiceException;

	void selectDocument(IRuntimeFolder folder, IDocumentKey document) throws ServiceException;

	void selectDocumentWithCondition(IRuntimeFolder folder, IDocumentKey document, boolean skipSameDocument)
			throws ServiceException;

	/**
	 * Extends the selection from the focused document to the given one.
	 */
	void extendDocumentSelection(IRuntimeFolder folder, IDocumentKey document, boolean select) throws ServiceException;

	void extendDocumentSelection(IRuntimeFolder folder, IDocumentKey document, CollectionPosition position,
			boolean select) throws ServiceException;

	void setFocus(IRuntimeFolder folder, IDocumentKey document, boolean select) throws ServiceException;

	void selectAllDocuments(IRuntimeFolder folder, boolean select) throws ServiceException;

	void selectCategoryHeader(IRuntimeFolder folder, int category, CollectionPosition start) throws ServiceException;

	void toggleDocumentSelection(IRuntimeFolder folder, List documents) throws ServiceException;

	void toggleDocumentSelection(IRuntimeFolder folder, IDocumentKey document) throws ServiceException;

	int countSelectedDocuments(IRuntimeFolder folder) throws ServiceException;

	/**
	 * @return the DocumentSummaryStates of the documents
	 */
	List getDocumentSummaryStates(IRuntimeFolder folder, List documents) throws ServiceException;

	void addDocumentsToFolder(IRuntimeFolder folder, IFolderKey target) throws ServiceException;

	void moveDocumentsToFolder(IRuntimeFolder folder, IFolderKey target) throws ServiceException;

	void resetCIResults(IRuntimeFolder folder) throws ServiceException;

	CalendarLayout getCalendarLayout(IRuntimeFolder folder) throws ServiceException;

	void setCalendarLayout(IRuntimeFolder folder, CalendarLayout layout) throws ServiceException;

	void setCalendarDate(IRuntimeFolder folder, Date date, boolean select) throws ServiceException;

	void setCalendarDate(IRuntimeFolder folder, Date date, int mode) throws ServiceException;

	void setCalendarEndDate(IRuntimeFolder folder, Date date) throws ServiceException;

	boolean raiseFolderEvent(IRuntimeFolder folder, RuntimeEvent event, Object parameter) throws ServiceException;

	boolean raiseDocumentStoreEvent(IRuntimeDocumentStore store, RuntimeEvent event, Object parameter)
			throws ServiceException;

	int getShowAvailableTimesPreference(IRuntimeDocumentStore store) throws ServiceException;

	void setShowAvailableTimesPreference(IRuntimeDocumentStore store, int value) throws ServiceException;

	int getMergeDialogVisibilityPreference(IRuntimeDocumentStore store) throws ServiceException;

	void setMergeDialogVisibilityPreference(IRuntimeDocumentStore store, int value) throws ServiceException;

	void setShowPreviewPane(IRuntimeDocumentStore store, boolean show) throws ServiceException;

	/**
	 * Defers the job until the store's service is back when it is unavailable now.
	 * 
	 * @return whether the job was deferred
	 */
	boolean deferJobIfServiceUnavailable(Job job) throws ServiceException;
}

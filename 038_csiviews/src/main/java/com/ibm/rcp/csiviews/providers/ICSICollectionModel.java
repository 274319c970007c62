/*
 * Declares the state a collection view model exposes: the folder shown and its runtime, prior and
 * design state, the selection and caret, paging positions, sorting, search and many transient mode
 * flags, plus constants shared by implementers. It extends IPersistModelInput, so a model can also
 * act as a viewer's persistent input. Most values travel through get/set or is/set pairs, but a
 * few, such as isPriorPostSearch and getApplicationType, are read-only here. Models nest through
 * setSubViewModel.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.OnFolderOpen;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.SortColumn;
import com.ibm.rcp.csiactions.providers.CSIActionProvider;
import com.ibm.rcp.csiviews.util.CIUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.viewpart.CSIViewPartController;
import com.ibm.rcp.jface.viewers.IPersistModelInput;
import com.ibm.rcp.livename.adapter.LiveNameProxy;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.Vector;

import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.viewers.ISelection;

public interface ICSICollectionModel extends IPersistModelInput {

	/**
	 * These are paired page-count constants, 50 by default against a cap of 99999. As interface
	 * fields they are implicitly public, static and final, and every implementer inherits them.
	 */
	public static final int DEFAULT_PAGE_COUNT = 50;

	public static final int MAX_PAGE_COUNT = 99999;
	
	/**
	 * These int codes are read and written through getUpdateCause and setUpdateCause. NONE is 0,
	 * the same value an int field holds before it is assigned.
	 */
	public static final int UPDATE_CAUSE_NONE = 0;
	public static final int UPDATE_CAUSE_QUICKSORT = 1;
	
	/**
	 * The value begins with '?', the character that opens a URL query string. The NON-NLS marker
	 * tells Eclipse externalization tooling to leave the literal untranslated.
	 */
	public static final String OPENFRAMESET = "?OpenFrameset";	//$NON-NLS-1$ 
	
	/**
	 * String-valued causes belong to the String-typed getUpdateCauseString and
	 * setUpdateCauseString pair, not the int-typed getUpdateCause pair, so the two kinds of cause
	 * live in separate properties.
	 */
	public static final String UPDATE_CAUSE_SEARCH = "SEARCH";
	
	public static final String UPDATE_CAUSE_CLEAR_SEARCH = "CLEAR_SEARCH";
	
	public static final String DEFAULT_PROTOCOLFRAMESET = "notescalendarfs";
	
	public IFolderKey getFolderKey();
	
	public void setFolderKey(IFolderKey folderKey);
	
	public IRuntimeFolder getRuntimeFolder();
	
	public void setThread(boolean thread);
	
	public boolean getThread();

	public void setRuntimeFolder(IRuntimeFolder runtimeDocContainer);
	
	public OutlineEntry getOutlineEntry();
	
	public void setOutlineEntry(OutlineEntry outlineEntry);
	
	public String getOutlineLayout();

	public Object getSelectedDate();
	
	public void setSelectedDate(Object date);
	
	public boolean isRangeSupplied();
	
	public void setRangeSupplied(boolean isRangeSupplied);
	
	/**
	 * Both ends are set in one call and are typed Object, so the interface fixes no type for them.
	 * getStartObj and getEndObj read them back, while isRangeSupplied is a separate flag with its
	 * own setter.
	 */
	public void setRange(Object start, Object end);
	
	public Object getStartObj();
	
	public Object getEndObj();
	
	public boolean isDesignChanged();
	
	public void setDesignChanged(boolean isDesignChanged);
	
	public boolean isFolderChanged();
	
	public void setFolderChanged(boolean isFolderChanged);
	
	public boolean isModeChanged();
	
	public void setModeChanged(boolean isModeChanged);
	
	public void setSwitchingViewer(boolean isSwitchingViewer);
	
	public boolean isSwitchingViewer();
	
	public void setDesignChangeQueued(boolean isDesignChangeQueued);
	
	public boolean isDesignChangeQueued();
	
	public void setSubViewContext(Object subViewContext);
	
	public Object getSubViewContext();
	
	public void setRootDoc(Object rootDoc);
	
	public Object getRootDoc();
	
	public void setOriginalItem(Object originalItem);
	
	public Object getOriginalItem();

	/**
	 * A SortedMap iterates in ascending key order, natural or by its comparator, so callers can
	 * walk cached entries in sequence. The raw type leaves key and value types unchecked.
	 */
	public void setDataCache(SortedMap dataCache);

	public SortedMap getDataCache();
	
	/**
	 * Unlike a plain property pair, the setter takes a whole HashMap while getAttribute takes a
	 * single id and returns Object, so callers cast the result themselves.
	 */
	public void setAttribute(HashMap label);
	
	public Object getAttribute(Object id);
	
	public boolean isCategorizedFolder();
	
	public void setIsCategorizedFolder(boolean isCategorizedFolder);
	
	public boolean isHiddenCategory(int index);
	
	public int getNumOfHiddenCategories();
	
	public void setHiddenCategoryList(List hiddenCategoryList);
	
	public Object[] getSelectedDocumentKeys();
	
	public void setSelectedDocumentKeys(Object[] selectedDocumentKeys);
	
	public boolean isConversationMode();
	
	public void setConversationMode(boolean isConversationMode);
	
	public boolean isExpanded();
	
	public void setExpanded(boolean isExpanded);
	
	public IApplicationType getApplicationType();
	
	/**
	 * The sub-view model has the same type as this one, so models can nest and a caller can follow
	 * getSubViewModel repeatedly.
	 */
	public void setSubViewModel(ICSICollectionModel subViewModel);
	
	public ICSICollectionModel getSubViewModel();
	
	public void setExpandInProgres(boolean isExpandInProgres);
	
	public boolean isExpandInProgress();
	
	public boolean isWorkAroundSkippingExpandOrCollapse();
	
	public void setIsWorkAroundSkippingExpandOrCollapse(boolean isWorkAroundSkippingExpandOrCollapse);
	
	public boolean isPerformingTimerOperation();
	
	public void setPerformingTimerOperation(boolean isPerformingTimerOperation);
	
	// Hold element being collapsed / expanded
	public Object getExpandedObject();
	
	public void setNewPageCarat(Object newPageCarat);
	
	public Object getNewPageCarat();
	
	public void setPageStartingObject(Object pageStartingObject);
	
	public Object getPageStartingObject();
	
	public boolean isUsingPageStartingObject();
	
	public void setIsUsingPageStartingObject(boolean isUsingPageStartingObject);
	
	/**
	 * getPriorFolderState offers a second RuntimeFolderState slot, so a caller can keep the
	 * previous state beside the current one. The interface does not move one into the other.
	 */
	public void setFolderState(RuntimeFolderState folderState);
	
	public RuntimeFolderState getFolderState();
	
	public void setController(CSIViewPartController controller);
	
	public CSIViewPartController getController();
	
	public boolean isChangedEventInProgress();
	
	public void setChangedEventInProgress(boolean isChangedEventInProgress);
	
	public boolean isParentContentChangeNeeded();
	
	public void setIsParentContentChangeNeeded(boolean isParentContentChangeNeeded);
	
	public boolean isToBeRevealed();
	
	public void setIsToBeRevealed(boolean isToBeRevealed);
	
	public void setDocumentStoreKey(IDocumentStoreKey documentStoreKey);
	
	public IDocumentStoreKey getDocumentStoreKey();
	
	public boolean isSideShelf();
	
	public void setSideShelf(boolean isSideShelf);
	
	/**
	 * Calendar is mutable, so a model and a caller that share one instance both see later changes
	 * to it unless one side makes a copy.
	 */
	public Calendar getContentChangedTime();
	
	public void setContentChangedTime(Calendar contentChangedTime);
	
	public Calendar getSelectDocumentTime();
	
	public void setSelectDocumentTime(Calendar selectDocumentTime);
	
	public ISelection getCurrSelection();
	
	public void setCurrSelection(ISelection currSelection);
	
	public void setDisplayStartPos(CollectionPosition docPos);
	
	public CollectionPosition getDisplayStartPos();
	
	/**
	 * The override flag and the DocumentSummary are separate properties, so a non-null
	 * getCaretDocumentSummary does not by itself show that isCaretOverridden is true.
	 */
	public void setCaretOverridden(boolean isCaretOverridden);
	
	public void setCaretDocumentSummary(DocumentSummary docSum);
	
	public DocumentSummary getCaretDocumentSummary();
	
	public boolean isCaretOverridden();
	
	/**
	 * The interface keeps this count apart from getSelectedDocumentKeys and does not tie it to
	 * that array's length, so a caller changing the selection sets the two separately.
	 */
	public int getSelectedDocumentCount();
	
	public void setSelectedDocumentCount(int selectedDocumentCount);
	
	public int getWindowSize();
	
	public void setWindowSize(int windowSize);
	
	public void setOnFolderOpen(OnFolderOpen onFolderOpen);
	
	public OnFolderOpen getOnFolderOpen();
	
	public boolean isFolderFirstOpen();
	
	public void setIsFolderFirstOpen(boolean isFolderFirstOpen);
	
	public boolean isMultiCategories();
	
	public void setIsMultiCategories(boolean isMultiCategories);
	
	public RuntimeFolderState getPriorFolderState();
	
	public void setPriorFolderState(RuntimeFolderState priorFolderState);
	
	/**
	 * This is an Eclipse ISchedulingRule. Jobs scheduled with conflicting rules run one at a time,
	 * so the rule held here can keep selection jobs from overlapping.
	 */
	public void setSelectionSchedulingRule(ISchedulingRule selectionSheldulingRule);
	
	public ISchedulingRule getSelectionSchedulingRule();
	
	public CSIActionProvider getActionProvider();
	
	public void setActionProvider(CSIActionProvider actionProvider);
	
	public void setLiveNameProxy(LiveNameProxy  liveNameProxy);
	
	public LiveNameProxy getLiveNameProxy();
	
	public SortColumn getCurrentSortColumn();

	public void setCurrentSortColumn(SortColumn currentSortColumn);
	
	/**
	 * Despite its set prefix, this method takes one String key and one value, so it works entry by
	 * entry. removeFromDataSourceCacheMap drops an entry by key, and getDataSourceCacheMap returns
	 * the whole raw Map.
	 */
	public void setDataSourceCacheMap(String key, Object value);
	
	public void removeFromDataSourceCacheMap(String key);
	
	public Map getDataSourceCacheMap();

	public IExternalRuntimeDocumentStore getDataSource();
	
	public void setDataSource(IExternalRuntimeDocumentStore dataSource);
	
	public int getUpdateCause();

	public void setUpdateCause(int updateCause);
	
	public String getUpdateCauseString();

	public void setUpdateCauseString(String updateCauseString);
	
	public CollectionPosition getLastAnchorPosition();

	public void setLastAnchorPosition(CollectionPosition docSummary);
	
	public boolean isPostSearch();

	public void setPostSearch(boolean postSearch);
	
	/**
	 * No setter is declared for this flag, so callers can only read whatever value the
	 * implementation keeps.
	 */
	public boolean isPriorPostSearch();
	
	public boolean isResettingMultipleSelection();
	
	public void setResettingMultipleSelection(boolean isResettingMultipleSelection);

	public String getCurrentUserName();

	public void setCurrentUserName(String currentUserName);
	
	public boolean isViewerFormatChanged();
	
	public void setViewerFormatChanged(boolean isViewerFormatChanged);
	
	public String getViewerFormat();

	public void setViewerFormat(String viewerFormat);
	
	public boolean isModeTypeChanged();
	
	public void setModeTypeChanged(boolean modeTypeChanged);
	
	public boolean isFirstTime();
	
	public void setIsFirstTime(boolean isFirstTime);
	
	public void setIsStickyOpen(boolean isStickyOpen);
	
	public boolean isStickyOpen();
	
	public void setPageLastElementPosition(CollectionPosition pageLastElementPosition);
	
	public CollectionPosition getPageLastElementPosition();
	
	public void setGutterEnabled(boolean isGutterEnabled);
	
	public boolean isGutterEnabled();
	
	public boolean isMergeEntries();

	public void setMergeEntries(boolean mergeEntries);
	
	public Vector getSortPrefixes();
	
	public void setSortPrefixes(Vector sortPrefixes);
	
	/**
	 * The getter toOverrideFocusCaret has neither an is nor a get prefix, so JavaBeans
	 * introspection will not pair it with this setter as a property.
	 */
	public void setToOverrideFocusCaret(boolean toOverrideFocusCaret);
	
	public boolean toOverrideFocusCaret();
	
	public void setOverrideFocusCaret(Object  overrideFocusCaret);
	
	public Object getOverrideFocusCaret();
	
	public void setIsCIPrimarySort(boolean primarySort);
	
	public boolean isCIPrimarySort();

	public void setIsCIAction(boolean ciAction);
	
	public boolean isCIAction();
	
	public List getCIExpandList();
	
	public void setCIExpandList(List ciExpandList);
	
	public Object getCIExpActionData();
	
	public void setCIExpActionData(Object ciExpActionData);
	
	public boolean isCISwitchOperation();
	
	public void setIsCISwitchOperation(boolean isCISwitchOperation);
	
	public Object getCICatToSelect();
	
	public void setCICatToSelect(Object ciCatToSelect);
	
	public CIUtil getCIUtil();
	
	public void setCIUtil(CIUtil ciUtil);
	
	public void setIsSnippets(boolean isSnippets);
	
	public boolean isSnippets();
	
	public void setIsGroupByDatePolicyProcessed(boolean isGroupByDatePolicyProcessed);
	
	public void setIsSnippetsPolicyProcessed(boolean isSnippetsPolicyProcessed);
	
	public boolean isGroupByDatePolicyProcessed();
	
	public boolean isSnippetsPolicyProcessed();
	
	public void setIsGroupByDateDisablePolicyProcessed(boolean isGroupByDateDisablePolicyProcessed);
	
	public boolean isGroupByDateDisablePolicyProcessed();
}

/*
 * Holds the state one collection viewer works from: the selected folder and its runtime state,
 * paging and caret positions, selection and expansion state, caches, and many flags that callers
 * set and read to coordinate refreshes and actions. Almost every method stores or returns a single
 * field, so callers control the order in which state is set and read. A few methods do more.
 * getSelectionState matches documents by unique id against the object stored by setSelectionState.
 * hasExpandState and getExpandState decide expandability and expansion from DocumentSummary
 * counts. setRuntimeFolder and setPriorFolderState each update two fields together, and the
 * data-source cache map is created lazily.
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
import com.ibm.rcp.livename.adapter.LiveNameProxy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.viewers.ISelection;

/**
 * This is the collection model (in the 'MVC' sense) for the CI viewer. Data is
 * kept in this object, which is independent of the particular
 * viewer/application. Thus, various viewers/applications can all operate on the
 * same data.
 * 
 */
public class CSICollectionModel implements ICSICollectionModel {

	/**
	 * Logger backed by a resource bundle; every FINE message below is guarded by isLoggable so the
	 * string concatenation only runs when FINE logging is on.
	 */
	private static Logger _logger = Logger.getLogger(
			CSICollectionModel.class.getName(), "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	// application date and short time formats
	public static String AppDateFormat = null;
	public static String AppShortTimeFormat = null;
	public static String[] AmPmSymbols = null;

	/**
	 * Starts true in the constructor, so the first refresh sees the design as changed until a
	 * caller clears it.
	 */
	private boolean _isDesignChanged;
	/**
	 * Starts true in the constructor like _isDesignChanged, so the first folder shown counts as a
	 * folder change.
	 */
	private boolean _isFolderChanged;
	private boolean _isSwitchingViewer;
	private boolean _isDesignChangeQueued;

	/** The expanded state */
	private boolean _isExpanded;
	private Object _subViewContext;
	private Object _OriginalItem;

	/**
	 * Written by setThread and read by getThread; it is separate from _isConversationMode, which
	 * is the flag isChildrenAvailable consults.
	 */
	private boolean _isThread;

	// selected folder
	private IFolderKey _folderKey;

	// Outline Item for the selected folder
	private OutlineEntry _outlineEntry;

	/**
	 * setRuntimeFolder writes this and _folderKey together, but setFolderKey alone changes only
	 * the key, so the two can then refer to different folders.
	 */
	private IRuntimeFolder _runtimeFolder;

	private boolean _isCategorizedFolder;

	private boolean _isModeChanged;

	/**
	 * Keys of the categories that are hidden.
	 */
	private List _hiddenCategoryList;

	/**
	 * Defaults to a TreeMap with String.CASE_INSENSITIVE_ORDER, so keys differing only in case
	 * share one entry and keys must be Strings or the comparator throws ClassCastException;
	 * setDataCache can replace it with a map ordered differently.
	 */
	private SortedMap _dataCache;

	/**
	 * Null until setAttribute is called; getAttribute dereferences it without a check, so
	 * setAttribute must come first.
	 */
	private HashMap _map;

	private CollectionPosition _pageLastElementPosition;

	/**
	 * The only final field: the application type is fixed at construction and getApplicationType
	 * always returns that same reference.
	 */
	private final IApplicationType _applicationType;

	/**
	 * The array passed to setSelectedDocumentKeys is kept as is, so later changes the caller makes
	 * to that array are seen through getSelectedDocumentKeys.
	 */
	private Object[] _selKeys;

	private int _initialPosition = 0;

	/**
	 * getReturnCount returns 50 until setReturnCount changes it; this class never reads the value
	 * itself.
	 */
	private int _retCount = 50;

	/**
	 * Read by isChildrenAvailable: only while this is true does a thread count above 1 make an
	 * entry expandable.
	 */
	private boolean _isConversationMode = false;

	// subview
	private ICSICollectionModel _subViewModel = null;

	// set while an expand/collapse is in progress
	private boolean _ExpandInProgress;

	// the item that was last expanded or collapsed
	private Object _expandedObject;

	// the selected object
	private Object _selectionObject;

	private Object _object;

	private boolean _workAroundSkippingExpandOrCollapse;

	/**
	 * Each change through setNewPageCarat is logged at FINE before it is stored.
	 */
	private Object _newPageCarat = null;

	// first object of the current page
	private Object _pageStartingObject;

	/**
	 * Starts true in the constructor; setIsUsingPageStartingObject is the only other writer.
	 */
	private boolean _isUsingPageStartingObject;

	/**
	 * This is the state of the Folder selected.
	 */
	private RuntimeFolderState _folderState;

	private boolean _isChangedEventInProgress;

	private CSIViewPartController _controller = null;

	/**
	 * Root document set for the viewer.
	 */
	private Object _rootDoc;

	private boolean _isParentContentChangeNeeded;

	/**
	 * This is set when some folder/document is scheduled to be revealed.
	 */
	private boolean _isToBeRevealed;

	// document store key for the side shelf
	private IDocumentStoreKey _documentStoreKey;
	/**
	 * False by default; this class only stores it alongside _documentStoreKey, and the two are set
	 * independently.
	 */
	private boolean _isSideShelf = false;

	private Object _selectedDate;

	/**
	 * Both Calendar fields keep the caller's instance, so changing that Calendar afterwards
	 * changes what the getters return.
	 */
	private Calendar _contentChangedTime;

	private Calendar _selectDocumentTime;

	private ISelection _currSelection;

	/**
	 * Both counts start at 0 and change only through their setters; no check keeps them positive.
	 */
	private int _selectedDocumentCount;

	private int _windowSize;

	private OnFolderOpen _onFolderOpen;

	/**
	 * Starts true and only setIsFolderFirstOpen changes it.
	 */
	private boolean _folderFirstOpen = true;

	private boolean _multiCategories;

	/**
	 * setPriorFolderState also derives _priorPostSearch from this, so the pair always changes
	 * together.
	 */
	private RuntimeFolderState _priorFolderState;

	/**
	 * No setter of its own: it is true only if the state last given to setPriorFolderState was
	 * non-null and reported isPostSearch.
	 */
	private boolean _priorPostSearch;

	/**
	 * An Eclipse jobs scheduling rule kept for callers; this class only stores and returns it.
	 */
	private ISchedulingRule selectionSchedulingRule;

	private CSIActionProvider _actionProvider;

	private LiveNameProxy _liveNameProxy = null;

	private SortColumn _sortColumn = null;

	/**
	 * Created lazily as a LinkedHashMap so entries come back in insertion order; see
	 * setDataSourceCacheMap for when it is replaced.
	 */
	private Map _dataSourceCacheMap;

	private IExternalRuntimeDocumentStore _dataSource = null;

	private boolean _isFormatChanged;

	private String _format = null;

	private boolean _isModeTypeChanged;

	/**
	 * Stored and returned as is; nothing here links it to _pageLastElementPosition or
	 * _displayStart.
	 */
	private CollectionPosition _lastAnchorPosition = null;

	/**
	 * The numeric cause and the string cause below have separate setters, and setting one never
	 * changes the other.
	 */
	private int _updateCause = 0;

	private String _updateCauseString = null;

	private boolean _postSearch;

	private boolean isResettingMultipleSelection = false;

	/**
	 * Whether a range is supplied is a separate flag from the bounds kept by setRange; setting the
	 * bounds does not set it.
	 */
	private boolean _isRangeSupplied;

	/**
	 * Range bounds written together by setRange and read separately by getStartObj and getEndObj;
	 * both start null.
	 */
	private Object _startObj = null,
	_endObj = null;

	private String _currentUserName;

	private boolean _isPerformingTimerOperation = false;

	/**
	 * Starts true in the constructor; only setIsFirstTime changes it.
	 */
	private boolean _isFirstTime;

	private boolean _isSticky;

	private boolean _isMergeEntries;

	/**
	 * The Vector given to setSortPrefixes is kept without copying; null until set.
	 */
	private Vector _sortPrefixes = null; // holds the sort prefixes

	/**
	 * Stores the override focus caret.
	 */
	private Object _overrideFocusCaret = null;

	/**
	 * Whether the stored _overrideFocusCaret should be used is kept apart from the caret itself,
	 * so one may be set while the other is not.
	 */
	private boolean _toOverrideFocusCaret = false;

	/**
	 * Marker for snippets
	 */
	private boolean _isSnippets = false;

	// Markers for GroupByDatePolicy and snippets policy processing
	private boolean _isGroupByDatePolicyProcessed;

	/**
	 * The policy flags below start false and have their own setters, so each policy's processed
	 * state is tracked separately.
	 */
	private boolean _isSnippetsPolicyProcessed;

	/**
	 * This flag would help us identify whether we are triggering a CI action or
	 * not.
	 */
	private boolean _isCIAction = false;

	/**
	 * This flag helps us to differentiate, a CI sort action from other sort
	 * actions triggered otherwise
	 */
	private boolean _isCIPrimarySort = false;

	/** Holds the list of items to be expanded when CI action occurs */
	private List _CIExpandedList = null;

	/** Stores the action data of a CI expand action */
	private Object _CIExpActionData = null;

	/** Stores the CIUtil object */
	private CIUtil _CIUtil = null;

	/** Stores Category Object to select incase of CI action */
	private Object _CICatToSelect = null;

	/** This flag would help us identify whether we are triggering a CI switch  or not. */
	private boolean _isCISwitchOperation = false;

	/**
	 * Separate from _isGroupByDatePolicyProcessed, so a disable policy and an enable policy are
	 * marked processed independently.
	 */
	private boolean _isGroupByDateDisablePolicyProcessed;

	/**
	 * constructor
	 * 
	 * @param applicationType
	 */
	public CSICollectionModel(IApplicationType applicationType) {
		// The application type is the only constructor input; every other field gets its starting
		// value here or at its declaration.
		_applicationType = applicationType;
		// Both change flags start true, so the first refresh treats the design and the folder as
		// new.
		_isDesignChanged = true;
		_isFolderChanged = true;
		_isSwitchingViewer = false;
		_isDesignChangeQueued = false;
		// A fresh case-insensitive sorted cache; with this comparator, "Abc" and "ABC" map to one
		// entry.
		_dataCache = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		_newPageCarat = null;

		// Starting as true means callers use the page starting object unless they turn it off.
		_isUsingPageStartingObject = true;

		_expandedObject = null;
		_object = null;

		// Starting with an empty list keeps isHiddenCategory from failing before
		// setHiddenCategoryList is called.
		_hiddenCategoryList = new ArrayList();
		_isChangedEventInProgress = false;

		_isModeChanged = false;

		_isParentContentChangeNeeded = false;

		_isToBeRevealed = false;
		_selectedDocumentCount = 0;
		_windowSize = 0;

		_multiCategories = false;

		_priorFolderState = null;
		_postSearch = false;
		_priorPostSearch = false;

		_currentUserName = null;
		_isModeTypeChanged = false;

		// True here so callers can tell the model's first use apart from later ones.
		_isFirstTime = true;

		_isMergeEntries = false;

	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#getInitialPosition()
	 */
	public int getInitialPosition() {
		return _initialPosition;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#setInitialPosition(int)
	 */
	public void setInitialPosition(int initialPosition) {
		// No range check: any int, negative included, is stored as given.
		_initialPosition = initialPosition;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#setNewPageCarat(java.lang.Object)
	 */
	public void setNewPageCarat(Object newPageCarat) {
		// The FINE guard avoids building the message string when FINE logging is off.
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, ">>>>>>>>>> setNewPageCarat:"
					+ newPageCarat);
		}
		_newPageCarat = newPageCarat;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#getNewPageCarat()
	 */
	public Object getNewPageCarat() {
		return _newPageCarat;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#setPageStartingObject(java.lang.Object)
	 */
	public void setPageStartingObject(Object pageStartingObject) {
		// The object is logged at FINE before being stored, which helps follow paging changes.
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, ">>>>>>>>>>>> setPageStartingObject:"
					+ pageStartingObject);
		}
		_pageStartingObject = pageStartingObject;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#getPageStartingObject()
	 */
	public Object getPageStartingObject() {
		return _pageStartingObject;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#isUsingPageStartingObject()
	 */
	public boolean isUsingPageStartingObject() {
		return _isUsingPageStartingObject;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#setIsUsingPageStartingObject(boolean)
	 */
	public void setIsUsingPageStartingObject(boolean b) {
		// The only way to change the default of true set in the constructor.
		_isUsingPageStartingObject = b;

	}// method end

	/**
	 * Sets whether the content is threaded.
	 * 
	 */
	public void setThread(boolean isThread) {
		_isThread = isThread;
	}

	public boolean getThread() {
		return _isThread;
	}

	public int getReturnCount() {
		return _retCount;
	}// method end

	public void setReturnCount(int retCount) {
		_retCount = retCount;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#getApplicationType()
	 */
	public IApplicationType getApplicationType() {
		return _applicationType;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#getFolderKey()
	 */
	public IFolderKey getFolderKey() {
		return _folderKey;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#setFolderKey(com.ibm.csi.keys.IFolderKey)
	 */
	public void setFolderKey(IFolderKey k) {
		_folderKey = k;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#getRuntimeFolder()
	 */
	public IRuntimeFolder getRuntimeFolder() {
		return _runtimeFolder;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#setRuntimeFolder(com.ibm.csi.runtime.types.IRuntimeFolder)
	 */
	public void setRuntimeFolder(IRuntimeFolder f) {
		// An IRuntimeFolder is also an IFolderKey, so the same object becomes the folder key;
		// passing null clears both fields.
		_runtimeFolder = f;
		// also set folder key
		_folderKey = f;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#setPageLastElementPosition(com.ibm.csi.types.CollectionPosition)
	 */
	public void setPageLastElementPosition(CollectionPosition caret) {
		// Stored by reference, so changes made later to the CollectionPosition show through
		// getPageLastElementPosition.
		_pageLastElementPosition = caret;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#getPageLastElementPosition()
	 */
	public CollectionPosition getPageLastElementPosition() {
		return _pageLastElementPosition;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#setDesignChanged(boolean)
	 */
	public void setDesignChanged(boolean isDesignChanged) {
		_isDesignChanged = isDesignChanged;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#isDesignChanged()
	 */
	public boolean isDesignChanged() {
		return _isDesignChanged;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#setFolderChanged(boolean)
	 */
	public void setFolderChanged(boolean isFolderChanged) {
		_isFolderChanged = isFolderChanged;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#isFolderChanged()
	 */
	public boolean isFolderChanged() {
		return _isFolderChanged;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#setSwitchingViewer(boolean)
	 */
	public void setSwitchingViewer(boolean isSwitchingViewer) {
		_isSwitchingViewer = isSwitchingViewer;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#isSwitchingViewer()
	 */
	public boolean isSwitchingViewer() {
		return _isSwitchingViewer;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#setDesignChangeQueued(boolean)
	 */
	public void setDesignChangeQueued(boolean isDesignChangeQueued) {
		_isDesignChangeQueued = isDesignChangeQueued;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#isDesignChangeQueued()
	 */
	public boolean isDesignChangeQueued() {
		return _isDesignChangeQueued;
	}// method end

	//-------------------------------------------------------------------------

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#isRangeSupplied()
	 */
	public boolean isRangeSupplied() {
		return _isRangeSupplied;
	}// method end

	public void setRangeSupplied(boolean _isRangeSupplied) {
		// The parameter shadows the field, so this. is needed to assign the field.
		this._isRangeSupplied = _isRangeSupplied;
	}

	public void setRange(Object s, Object e) {
		// Both bounds are replaced together; passing null for one clears just that bound.
		_startObj = s;
		_endObj = e;

	}

	public Object getStartObj() {
		return _startObj;
	}

	public Object getEndObj() {
		return _endObj;
	}

	public void setSelectedDate(Object date) {
		_selectedDate = date;
	}

	public Object getSelectedDate() {
		return _selectedDate;
	}

	public void setDataCache(SortedMap sortedMap) {
		// Replaces the case-insensitive default; the new map's own comparator decides how keys
		// match from then on.
		_dataCache = sortedMap;
	}// method end

	public SortedMap getDataCache() {
		return _dataCache;
	}// method end

	public void setAttribute(HashMap map) {
		// The caller's HashMap is kept, not copied, so entries the caller adds later are visible
		// to getAttribute.
		_map = map;
	}// method end

	public Object getAttribute(Object key) {
		// Returns null for a missing key; throws NullPointerException if setAttribute was never
		// called.
		return _map.get(key);
	}// method end

	/**
	 * Checks whether the current Folder is a categorized folder.
	 */
	public boolean isCategorizedFolder() {
		return _isCategorizedFolder;
	}

	/* @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#setIsCategorizedFolder(boolean)
	 */
	public void setIsCategorizedFolder(boolean isCategorizedFolder) {
		_isCategorizedFolder = isCategorizedFolder;
	}

	/**
	 * Is this key value the key of a hidden category?
	 * 
	 * @param key
	 *            the category key
	 * @return true if the category is hidden
	 */
	public boolean isHiddenCategory(int key) {
		// The int is boxed because the list holds objects and contains uses equals; only Integer
		// elements can match, so a list holding Long values never reports a category hidden.
		Integer iObj = new Integer(key);
		// Unlike getNumOfHiddenCategories there is no null check, so the list set by
		// setHiddenCategoryList must not be null.
		if (_hiddenCategoryList.contains(iObj))
			return true;
		return false;
	}

	/**
	 * count of hidden categories
	 * 
	 * @return the number of hidden categories
	 */
	public int getNumOfHiddenCategories() {
		// Returns 0 for a null or empty list, otherwise the list size, with duplicate keys counted
		// each time.
		if (_hiddenCategoryList != null && !_hiddenCategoryList.isEmpty()) {
			return _hiddenCategoryList.size();
		}
		return 0;
	}

	/**
	 * sets the list of category keys that are to be hidden
	 * 
	 * @param list
	 *            the category keys
	 */
	public void setHiddenCategoryList(List list) {
		// The list is kept by reference; the caller's later additions or removals change which
		// categories count as hidden.
		_hiddenCategoryList = list;
	}

	/**
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#getSelectedDocumentKeys()
	 */
	public Object[] getSelectedDocumentKeys() {
		return _selKeys;
	}// method end

	public void setSelectedDocumentKeys(Object[] keys) {
		_selKeys = keys;
	}// method end

	/**
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#getOutlineEntry()
	 */
	public OutlineEntry getOutlineEntry() {
		return _outlineEntry;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#setOutlineEntry(com.ibm.csi.types.OutlineEntry)
	 */
	public void setOutlineEntry(OutlineEntry theOutlineEntry) {
		_outlineEntry = theOutlineEntry;
	}// method end

	//-------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#getOutlineLayout()
	 */
	public String getOutlineLayout() {
		// Stays null when no outline entry is set, so callers get null rather than an exception.
		String theRetVal = null;

		if (_outlineEntry != null) {
		 // Reads the entry's "layout" attribute; whatever it returns, null included, is passed
		 // straight back.
		 theRetVal = _outlineEntry.getAttribute("layout");
		}// end-if
		return theRetVal;
	}// method end

	public boolean isConversationMode() {
		return _isConversationMode;
	}// method end

	public void setConversationMode(boolean mode) {
		// Turning this on lets conversation thread counts make entries expandable in
		// isChildrenAvailable.
		_isConversationMode = mode;
	}// method end

	public boolean isExpanded() {
		return _isExpanded;
	}

	public void setExpanded(boolean flag) {
		_isExpanded = flag;
	}

	public Object getSubViewContext() {
		return _subViewContext;
	}

	public void setSubViewContext(Object ctxt) {
		_subViewContext = ctxt;
	}

	public void setSubViewModel(ICSICollectionModel model) {
		_subViewModel = model;
	}

	public ICSICollectionModel getSubViewModel() {
		return _subViewModel;
	}

	public void setExpandInProgres(boolean expandInProgress) {
		_ExpandInProgress = expandInProgress;
	}

	public boolean isExpandInProgress() {
		return _ExpandInProgress;
	}

	public void setFolderState(RuntimeFolderState folderState) {
		_folderState = folderState;
	}

	public RuntimeFolderState getFolderState() {
		return _folderState;
	}

	public void setController(CSIViewPartController controller) {
		_controller = controller;
	}

	public CSIViewPartController getController() {
		return _controller;
	}

	public Object getObject() {
		return _object;
	}

	//-------------------------------------------------------------------------
	/**
	 * Get selection state of an item
	 * 
	 * @param obj
	 * @return true if the item is the selected document, or otherwise false
	 */
	public boolean getSelectionState(Object obj) {
		// Stays false unless obj and the stored selection are both DocumentSummary objects with
		// matching ids.
		boolean selState = false;
		if (obj != null) {
			if (obj instanceof DocumentSummary) {
				if (_selectionObject != null
						&& _selectionObject instanceof DocumentSummary) {
					DocumentSummary itemDSObj = (DocumentSummary) obj;
					DocumentSummary selDSObj = (DocumentSummary) _selectionObject;

					// Both getDocumentKey results must be non-null here, since their unique ids
					// are read without a check.
					String selKey = selDSObj.getDocumentKey().getUniqueId()
							.toString();
					String itemKey = itemDSObj.getDocumentKey().getUniqueId()
							.toString();
					// Matching is by unique id, ignoring case, not by object identity: two
					// separate summaries whose ids differ only in letter case both count as
					// selected.
					if (itemKey.equalsIgnoreCase(selKey)) {
						selState = true;
					}
				}
			}
		}
		return selState;

	}// method end

	// -------------------------------------------------------------------------
	/**
	 * Whether the item can be expanded
	 * 
	 * @param obj
	 * @return true if the item has children, or false if the item does not
	 *         contain any children
	 * 
	 */
	public boolean hasExpandState(Object obj) {
		// Anything that is not a DocumentSummary, null included, is reported as not expandable.
		boolean expState = false;
		if (obj != null) {
			if (obj instanceof DocumentSummary) {
				expState = isChildrenAvailable((DocumentSummary) obj);
			}
		}
		return expState;

	}// method end

	private boolean isChildrenAvailable(DocumentSummary itemDSObj) {
		boolean expState = false;
		// && binds tighter than ||, so this reads (conversation mode and thread count above 1) or
		// (category or group and children above 0); with conversation mode off, a thread count of
		// 3 and 0 children, the result is false.
		if ((isConversationMode() && (itemDSObj.getThreadCount() > 1))
				|| isCategoryOrGroupDoc(itemDSObj)
				&& (itemDSObj.getChildren() > 0)) {
			expState = true;
		}
		return expState;
	}

	//-------------------------------------------------------------------------
	/**
	 * Get expansion state on the viewer
	 * 
	 * @param obj
	 * @return true if the item has been already expanded, or false if the item
	 *         is not expanded yet.
	 * 
	 */
	public boolean getExpandState(Object obj) {
		boolean expState = false;
		if (obj != null) {
			if (obj instanceof DocumentSummary) {
				DocumentSummary theDS = (DocumentSummary) obj;
				// A thread count above 1 forces false whatever the summary's own expanded flag
				// says, so threaded entries always look collapsed here.
				if (theDS.getThreadCount() > 1) {
					// threads are always reported as not expanded
					expState = false;
				} else {
					// Otherwise the answer comes from the flag that setExpandState writes onto the
					// DocumentSummary.
					expState = theDS.isExpanded();
				}
			}
		}
		return expState;
	}// method end

	//-------------------------------------------------------------------------
	/**
	 * Set expanded flag for the item
	 * 
	 * @param obj
	 * @param flag
	 */
	public void setExpandState(Object obj, boolean flag) {
		// The flag is written onto the DocumentSummary itself, so it goes with that object rather
		// than staying in the model.
		if (obj != null) {
			if (obj instanceof DocumentSummary) {
				DocumentSummary theDS = (DocumentSummary) obj;
				theDS.setExpanded(flag);
			}
		}
		// Recorded whether or not the object was a DocumentSummary, so getExpandedObject returns
		// the last object passed in, even null.
		_expandedObject = obj;
	}// method end

	public Object getExpandedObject() {
		return _expandedObject;
	}

	//-------------------------------------------------------------------------
	public void setObject(Object obj) {
		_object = obj;
	}// method end

	//-------------------------------------------------------------------------
	public boolean isWorkAroundSkippingExpandOrCollapse() {
		return _workAroundSkippingExpandOrCollapse;
	}// method end

	//-------------------------------------------------------------------------
	public void setIsWorkAroundSkippingExpandOrCollapse(
			boolean workAroundSkippingExpandOrCollapse) {
		_workAroundSkippingExpandOrCollapse = workAroundSkippingExpandOrCollapse;
	}// method end

	public void setSelectionState(Object obj, boolean flag) {
		// A false flag clears the selection whichever object is passed, so
		// setSelectionState(other, false) also deselects the current document.
		_selectionObject = flag ? obj : null;
	}

	public Object getOriginalItem() {
		return _OriginalItem;
	}

	public void setOriginalItem(Object item) {
		_OriginalItem = item;
	}

	//-------------------------------------------------------------------------
	public boolean isChangedEventInProgress() {
		return _isChangedEventInProgress;
	}// method end

	//-------------------------------------------------------------------------
	/**
	 * @param b
	 */
	public void setChangedEventInProgress(boolean b) {
		_isChangedEventInProgress = b;
	}// method end

	public Object getRootDoc() {
		return _rootDoc;
	}

	/**
	 * @param rootDoc
	 *            The _rootDoc to set.
	 */
	public void setRootDoc(Object rootDoc) {
		_rootDoc = rootDoc;
	}

	/**
	 * @return Returns the modeChanged.
	 */
	public boolean isModeChanged() {
		return _isModeChanged;
	}

	/**
	 * @return Returns the _isParentContentChangeNeeded.
	 */
	public boolean isParentContentChangeNeeded() {
		return _isParentContentChangeNeeded;
	}

	/**
	 * @param isParentContentChangeNeeded
	 *            The _isParentContentChangeNeeded to set.
	 */
	public void setIsParentContentChangeNeeded(
			boolean isParentContentChangeNeeded) {
		_isParentContentChangeNeeded = isParentContentChangeNeeded;
	}

	/**
	 * @return Returns the isToBeRevealed.
	 */
	public boolean isToBeRevealed() {
		return _isToBeRevealed;
	}

	/**
	 * @param isToBeRevealed
	 *            The isToBeRevealed to set.
	 */
	public void setIsToBeRevealed(boolean isToBeRevealed) {
		_isToBeRevealed = isToBeRevealed;
	}

	/**
	 * @param modeChanged
	 *            The modeChanged to set.
	 */
	public void setModeChanged(boolean modeChanged) {
		_isModeChanged = modeChanged;
	}

	/**
	 * Null yields false; a summary qualifies when it is a category or has at least one child.
	 */
	private boolean isCategoryOrGroupDoc(DocumentSummary ds) {
		boolean retVal = false;
		if (ds != null) {
			if (ds.isCategory() || ds.getChildren() > 0) {
				retVal = true;
			}
		}
		return retVal;
	}

	public void setDocumentStoreKey(IDocumentStoreKey dsKey) {
		_documentStoreKey = dsKey;
	}

	public IDocumentStoreKey getDocumentStoreKey() {
		return _documentStoreKey;
	}

	/**
	 * @return Returns the isSideShelf.
	 */
	public boolean isSideShelf() {
		return _isSideShelf;
	}

	/**
	 * @param isSideShelf
	 *            The isSideShelf to set.
	 */
	public void setSideShelf(boolean isSideShelf) {
		_isSideShelf = isSideShelf;
	}

	public Calendar getContentChangedTime() {
		return _contentChangedTime;
	}

	public void setContentChangedTime(Calendar aTime) {
		_contentChangedTime = aTime;
	}

	public Calendar getSelectDocumentTime() {
		return _selectDocumentTime;
	}

	public void setSelectDocumentTime(Calendar aTime) {
		_selectDocumentTime = aTime;
	}

	public ISelection getCurrSelection() {
		return _currSelection;
	}

	public void setCurrSelection(ISelection selection) {
		_currSelection = selection;
	}

	/**
	 * Package-private, unlike most fields, so classes in the same package can read and write it
	 * directly as well as through the accessors.
	 */
	CollectionPosition _displayStart = null;

	public CollectionPosition getDisplayStartPos() {
		return _displayStart;
	}

	public void setDisplayStartPos(CollectionPosition startPos) {
		_displayStart = startPos;
	}

	/**
	 * Package-private like _displayStart; stored by reference with no link to the caret position
	 * fields.
	 */
	DocumentSummary _caretDoc = null;

	public void setCaretDocumentSummary(DocumentSummary caretDoc) {
		_caretDoc = caretDoc;
	}

	public DocumentSummary getCaretDocumentSummary() {
		return _caretDoc;
	}

	/**
	 * Package-private; false by default and changed only through setCaretOverridden or direct
	 * package access.
	 */
	boolean _caretOverridden = false;

	public void setCaretOverridden(boolean overridden) {
		_caretOverridden = overridden;
	}

	public boolean isCaretOverridden() {
		return _caretOverridden;
	}

	public int getSelectedDocumentCount() {
		return _selectedDocumentCount;
	}

	public void setSelectedDocumentCount(int _selectedDocumentCount) {
		// The parameter shadows the field, so this. is needed to assign it.
		this._selectedDocumentCount = _selectedDocumentCount;
	}

	public int getWindowSize() {
		return _windowSize;
	}

	public void setWindowSize(int size) {
		_windowSize = size;
	}

	public OnFolderOpen getOnFolderOpen() {
		return _onFolderOpen;
	}

	public void setOnFolderOpen(OnFolderOpen folderOpen) {
		_onFolderOpen = folderOpen;
	}

	public boolean isFolderFirstOpen() {
		return _folderFirstOpen;
	}

	public void setIsFolderFirstOpen(boolean isFirstOpen) {
		_folderFirstOpen = isFirstOpen;
	}

	public boolean isMultiCategories() {
		return _multiCategories;
	}

	public void setIsMultiCategories(boolean isMultiCategories) {
		_multiCategories = isMultiCategories;
	}

	public RuntimeFolderState getPriorFolderState() {
		return _priorFolderState;
	}

	public void setPriorFolderState(RuntimeFolderState _priorFolderState) {
		// The state and the derived post-search flag are written together so isPriorPostSearch
		// always reflects the last state passed in.
		this._priorFolderState = _priorFolderState;
		// A null state gives false; otherwise the flag copies the state's isPostSearch at this
		// moment and does not follow later changes to that state.
		this._priorPostSearch = (_priorFolderState == null) ? false
				: _priorFolderState.isPostSearch();
	}

	public ISchedulingRule getSelectionSchedulingRule() {
		return selectionSchedulingRule;
	}

	public void setSelectionSchedulingRule(ISchedulingRule mutex) {
		this.selectionSchedulingRule = mutex;
	}

	public CSIActionProvider getActionProvider() {
		return _actionProvider;
	}

	public void setActionProvider(CSIActionProvider provider) {
		_actionProvider = provider;
	}

	public void setLiveNameProxy(LiveNameProxy liveName) {
		_liveNameProxy = liveName;
	}

	public LiveNameProxy getLiveNameProxy() {
		return _liveNameProxy;
	}

	public SortColumn getCurrentSortColumn() {
		return _sortColumn;
	}

	public void setCurrentSortColumn(SortColumn sortColumn) {
		_sortColumn = sortColumn;
	}

	public void setDataSourceCacheMap(String key, Object value) {
		// A null map and an empty map are both replaced by a fresh LinkedHashMap, so a reference
		// obtained earlier stops being the live map once it is empty: if getDataSourceCacheMap
		// returned an empty map M, the next put goes into a new map and M stays empty.
		if (_dataSourceCacheMap == null || _dataSourceCacheMap.isEmpty()) {
			_dataSourceCacheMap = new LinkedHashMap();
		}
		// Keys are Strings and a repeated key overwrites its earlier value while keeping its
		// original insertion position.
		_dataSourceCacheMap.put(key, value);
	}

	public void removeFromDataSourceCacheMap(String key) {
		// Removing before anything was added does nothing rather than throwing.
		if (_dataSourceCacheMap != null) {
			_dataSourceCacheMap.remove(key);
		}
	}

	public Map getDataSourceCacheMap() {
		// Never returns null: as in setDataSourceCacheMap, a null or empty map is replaced before
		// it is returned.
		if (_dataSourceCacheMap == null || _dataSourceCacheMap.isEmpty()) {
			_dataSourceCacheMap = new LinkedHashMap();
		}
		return _dataSourceCacheMap;
	}

	public IExternalRuntimeDocumentStore getDataSource() {
		return _dataSource;
	}

	public void setDataSource(IExternalRuntimeDocumentStore dataSource) {
		_dataSource = dataSource;
	}

	/* @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#setViewerFormatChanged(boolean)
	 */
	public void setViewerFormatChanged(boolean isFormatChanged) {
		_isFormatChanged = isFormatChanged;
	}

	/* @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#isViewerFormatChanged()
	 */
	public boolean isViewerFormatChanged() {
		return _isFormatChanged;
	}

	/* @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#getViewerFormat()
	 */
	public String getViewerFormat() {
		return _format;
	}

	/* @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#setViewerFormat(java.lang.String)
	 */
	public void setViewerFormat(String format) {
		_format = format;
	}

	/* @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#getUpdateCause()
	 */
	public int getUpdateCause() {
		return _updateCause;
	}

	public void setUpdateCause(int theUpdateCause) {
		_updateCause = theUpdateCause;
	}

	public String getUpdateCauseString() {
		return _updateCauseString;
	}

	public void setUpdateCauseString(String updateCauseString) {
		// Stored first and then logged at FINE, so a FINE trace shows each cause string as it is
		// set.
		_updateCauseString = updateCauseString;
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, ">>>>>>>>>> setUpdateCauseString to "
					+ updateCauseString);
		}

	}

	/* @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#isModeTypeChanged()
	 */
	public boolean isModeTypeChanged() {
		return _isModeTypeChanged;
	}

	/* @see com.ibm.rcp.csiviews.providers.ICSICollectionModel#setModeTypeChanged(boolean)
	 */
	public void setModeTypeChanged(boolean isModeChanged) {
		// This sets the mode-type flag, not _isModeChanged, despite the parameter name.
		_isModeTypeChanged = isModeChanged;
	}

	public boolean isFirstTime() {
		return _isFirstTime;
	}

	public void setIsFirstTime(boolean firstTime) {
		_isFirstTime = firstTime;
	}

	public void setIsStickyOpen(boolean sticky) {
		_isSticky = sticky;
	}

	public boolean isStickyOpen() {
		return _isSticky;
	}

	boolean _bGutter = false;

	public boolean isGutterEnabled() {
		return _bGutter;
	}

	public void setGutterEnabled(boolean bGutter) {
		// Writes the package-private _bGutter field declared just above.
		_bGutter = bGutter;
	}

	public boolean isPerformingTimerOperation() {
		return _isPerformingTimerOperation;
	}

	public void setPerformingTimerOperation(
			boolean isPerformingTimerOperation) {
		_isPerformingTimerOperation = isPerformingTimerOperation;
	}

	public boolean isPostSearch() {
		return this._postSearch;
	};

	public void setPostSearch(boolean search) {
		this._postSearch = search;
	}

	public boolean isMergeEntries() {
		return _isMergeEntries;
	}

	public void setMergeEntries(boolean isMergeEntries) {
		_isMergeEntries = isMergeEntries;
	}

	public Vector getSortPrefixes() {
		return _sortPrefixes;
	}

	public void setSortPrefixes(Vector _sortPrefixes) {
		this._sortPrefixes = _sortPrefixes;
	}

	public boolean isPriorPostSearch() {
		return this._priorPostSearch;
	}

	public boolean isResettingMultipleSelection() {
		return isResettingMultipleSelection;
	}

	public void setResettingMultipleSelection(
			boolean isResettingMultipleSelection) {
		// The parameter shadows the field of the same name, so this. is needed.
		this.isResettingMultipleSelection = isResettingMultipleSelection;
	}

	public void setCurrentUserName(String name) {
		_currentUserName = name;
	}

	public String getCurrentUserName() {
		return _currentUserName;
	}

	public void setToOverrideFocusCaret(boolean flag) {
		_toOverrideFocusCaret = flag;
	}

	public boolean toOverrideFocusCaret() {
		return _toOverrideFocusCaret;
	}

	public void setOverrideFocusCaret(Object caret) {
		_overrideFocusCaret = caret;
	}

	public Object getOverrideFocusCaret() {
		return _overrideFocusCaret;
	}

	public CollectionPosition getLastAnchorPosition() {
		return _lastAnchorPosition;
	}

	public void setLastAnchorPosition(CollectionPosition anchorpos) {
		_lastAnchorPosition = anchorpos;
	}

	public void setIsCIAction(boolean theIsCIAction) {
		if (_logger.isLoggable(Level.FINE)) {
			// The old and new values are logged before the assignment, which lets a FINE trace
			// show each switch of the CI action flag.
			_logger.log(Level.FINE, ">>>>>>>>>> setIsCIAction from : "
					+ String.valueOf(_isCIAction) + " to : "
					+ String.valueOf(theIsCIAction));
		}
		this._isCIAction = theIsCIAction;
	}

	public boolean isCIAction() {
		return _isCIAction;
	}

	public void setIsCIPrimarySort(boolean theIsCIPrimarySort) {
		// Same pattern as setIsCIAction: logs the old and new primary-sort flags, then assigns.
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, ">>>>>>>>>> setIsCIPrimarySort from :"
					+ _isCIPrimarySort + " to : "
					+ String.valueOf(theIsCIPrimarySort));
		}
		this._isCIPrimarySort = theIsCIPrimarySort;
	}

	public boolean isCIPrimarySort() {
		return _isCIPrimarySort;
	}

	public List getCIExpandList() {
		return _CIExpandedList;
	}

	public void setCIExpandList(List theExpandList) {
		// The list is kept by reference, so callers that change it after setting also change what
		// getCIExpandList returns.
		_CIExpandedList = theExpandList;
	}

	public Object getCIExpActionData() {
		return _CIExpActionData;
	}

	public void setCIExpActionData(Object theActionData) {
		_CIExpActionData = theActionData;
	}

	public boolean isCISwitchOperation() {
		return _isCISwitchOperation;
	}

	public void setIsCISwitchOperation(boolean theIsCISwitchOperation) {
		this._isCISwitchOperation = theIsCISwitchOperation;
	}

	public Object getCICatToSelect() {
		return _CICatToSelect;
	}

	public void setCICatToSelect(Object categoryToSelect) {
		_CICatToSelect = categoryToSelect;
	}

	public CIUtil getCIUtil() {
		return _CIUtil;
	}

	public void setCIUtil(CIUtil CIUtil) {
		if (_logger.isLoggable(Level.FINE)) {
			// Only whether the object is null is logged, not the object itself.
			_logger.log(Level.FINE, ">>>>>>>>>> setCIUtil:"
					+ (CIUtil == null ? "null" : " not null"));
		}
		_CIUtil = CIUtil;
	}

	public boolean isSnippets() {
		return _isSnippets;
	}

	public void setIsSnippets(boolean theIsSnippets) {

		// Stored apart from _isSnippetsPolicyProcessed; setting one leaves the other as it was.
		this._isSnippets = theIsSnippets;
	}


	public void setIsGroupByDatePolicyProcessed(boolean isGroupByDatePolicyProcessed) {
		this._isGroupByDatePolicyProcessed = isGroupByDatePolicyProcessed;
	}

	public void setIsSnippetsPolicyProcessed(boolean isSnippetsPolicyProcessed) {
		this._isSnippetsPolicyProcessed = isSnippetsPolicyProcessed;
	}

	public boolean isGroupByDatePolicyProcessed() {
		return _isGroupByDatePolicyProcessed;
	}

	public boolean isSnippetsPolicyProcessed() {
		return _isSnippetsPolicyProcessed;
	}

	public void setIsGroupByDateDisablePolicyProcessed(
			boolean isGroupByDatePolicyProcessed) {
		// The parameter name matches the enable flag, but the value goes to the disable-policy
		// field.
		this._isGroupByDateDisablePolicyProcessed = isGroupByDatePolicyProcessed;
	}

	public boolean isGroupByDateDisablePolicyProcessed() {
		return _isGroupByDateDisablePolicyProcessed;
	}

}// end class

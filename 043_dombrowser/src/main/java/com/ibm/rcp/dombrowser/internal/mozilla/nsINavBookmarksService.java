/*
 * Drives a native bookmarks store through its XPCOM vtable: each method forwards the wrapped
 * address and its arguments to one slot between 3 and 37 and returns the XPCOM.VtblCall result
 * unchanged. Queries hand back values through arrays passed in as out-parameters, so callers
 * allocate the array before the call. Item and folder ids travel as Java long, and the TYPE_
 * constants share the short type of GetItemType's out-array. Observers go in through AddObserver
 * and out through RemoveObserver, while RunInBatchMode passes a callback address and user data to
 * the native side.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINavBookmarksService extends nsISupports {

	/**
	 * Matches the last slot called, RunInBatchMode at 37.
	 */
	static final int LAST_METHOD_ID = 37;
	
	public static final String NS_INAVBOOKMARKSSERVICE_IID_STRING = "24533891-afa6-4663-b72d-3143d03f1b04";
	public static final nsID NS_INAVBOOKMARKSSERVICE_IID = new nsID(NS_INAVBOOKMARKSSERVICE_IID_STRING);
	/**
	 * Widens to the int -1 when passed as an int index argument such as InsertBookmark's aIndex.
	 */
	public static final short DEFAULT_INDEX = -1;
	
	/**
	 * Numbered by chaining from 1, so TYPE_FOLDER is 2, TYPE_SEPARATOR 3 and
	 * TYPE_DYNAMIC_CONTAINER 4; inserting a constant into the chain shifts every later value.
	 */
	public static final short TYPE_BOOKMARK 			= 1;
	public static final short TYPE_FOLDER 				= TYPE_BOOKMARK + 1;
	public static final short TYPE_SEPARATOR 			= TYPE_FOLDER + 1;
	public static final short TYPE_DYNAMIC_CONTAINER 	= TYPE_SEPARATOR + 1;
	
	public nsINavBookmarksService(int /*long*/ address) {
		super(address);
	}

	/**
	 * Slot 3 is the first method here, and each later method takes the next slot in declaration
	 * order up to 37.
	 */
	public int /*long*/ GetPlacesRoot(long[] aRoot) {
		return XPCOM.VtblCall(3, getAddress(), aRoot);
	}
	
	public int /*long*/ GetBookmarksMenuFolder(long[] _bookmarksMenuFolder) {
		return XPCOM.VtblCall(4, getAddress(), _bookmarksMenuFolder);
	}
	
	public int /*long*/ GetTagsFolder(long[] _tagFolder) {
		return XPCOM.VtblCall(5, getAddress(), _tagFolder);
	}
	
	public int /*long*/ GetUnfiledBookmarksFolder(long[] _unfiledBookmarksFolder) {
		return XPCOM.VtblCall(6, getAddress(), _unfiledBookmarksFolder);
	}
	
	public int /*long*/ GetToolbarFolder(long[] _toolbarFolder) {
		return XPCOM.VtblCall(7, getAddress(), _toolbarFolder);
	}
	
	/**
	 * _itemId is the long out-array for the new item's id; aIndex is an int, so DEFAULT_INDEX can
	 * be passed to it directly.
	 */
	public int /*long*/ InsertBookmark(long aFolder, int /*long*/ aURI, int aIndex, 
			int /*long*/ aTitle, int aItemType, long[] _itemId) {
		return XPCOM.VtblCall(8, getAddress(), aFolder, aURI, aIndex, aTitle, aItemType, _itemId);
	}

	public int /*long*/ RemoveItem(long aItemId) {
		return XPCOM.VtblCall(9, getAddress(), aItemId);
	}

	public int /*long*/ CreateFolder(long aParent, int /*long*/ aName, int aIndex,int /*long*/ aType, long[] _folder) {
		return XPCOM.VtblCall(10, getAddress(), aParent, aName, aIndex, aType, _folder);
	}

	public int /*long*/ GetRemoveFolderTransaction(long aFolder, int /*long*/[] _retval) {
		return XPCOM.VtblCall(11, getAddress(), aFolder, _retval);
	}

	public int /*long*/ RemoveFolderChildren(long aFolder) {
		return XPCOM.VtblCall(12, getAddress(), aFolder);
	}

	public int /*long*/ MoveItem(long aItemId, long aNewParent, int aIndex) {
		return XPCOM.VtblCall(13, getAddress(), aItemId, aNewParent, aIndex);
	}

	public int /*long*/ InsertSeparator(long aParent, int aIndex, int aItemType, long[] _itemId) {
		return XPCOM.VtblCall(14, getAddress(), aParent, aIndex, aItemType, _itemId);
	}

	public int /*long*/ GetIdForItemAt(long aParentId, int aIndex, long[] _childId) {
		return XPCOM.VtblCall(15, getAddress(), aParentId, aIndex, _childId);
	}

	public int /*long*/ SetItemTitle(long aItemId, int /*long*/ aTitle) {
		return XPCOM.VtblCall(16, getAddress(), aItemId, aTitle);
	}

	/**
	 * _title is passed as a single value rather than an array, as is _keyword in
	 * GetKeywordForBookmark.
	 */
	public int /*long*/ GetItemTitle(long aItemId, int /*long*/ _title) {
		return XPCOM.VtblCall(17, getAddress(), aItemId, _title);
	}

	public int /*long*/ SetItemDateAdded(long aItemId, long aDateAdded) {
		return XPCOM.VtblCall(18, getAddress(), aItemId, aDateAdded);
	}

	public int /*long*/ GetItemDateAdded(long aItemId, long[] _dateAdded) {
		return XPCOM.VtblCall(19, getAddress(), aItemId, _dateAdded);
	}

	public int /*long*/ SetItemLastModified(long aItemId, long aLastModified) {
		return XPCOM.VtblCall(20, getAddress(), aItemId, aLastModified);
	}

	public int /*long*/ GetItemLastModified(long aItemId, long[] _lastModified) {
		return XPCOM.VtblCall(21, getAddress(), aItemId, _lastModified);
	}

	public int /*long*/ GetBookmarkURI(long aItemId, int /*long*/[] _uri) {
		return XPCOM.VtblCall(22, getAddress(), aItemId, _uri);
	}

	public int GetItemIndex(long aItemId, int[] _index) {
		return XPCOM.VtblCall(23, getAddress(), aItemId, _index);
	}
	
	public int /*long*/ SetItemIndex(long aItemId, int aIndex) {
		return XPCOM.VtblCall(24, getAddress(), aItemId, aIndex);
	}

	public int /*long*/ GetItemType(long aItemId, short[] _type) {
		return XPCOM.VtblCall(25, getAddress(), aItemId, _type);
	}

	public int /*long*/ IsBookmarked(int /*long*/ aURI, int /*long*/[] _isBookmarked) {
		return XPCOM.VtblCall(26, getAddress(), aURI, _isBookmarked);
	}

	public int /*long*/ GetBookmarkedURIFor(int /*long*/ aURI, int /*long*/[] _bookmarkedURI) {
		return XPCOM.VtblCall(27, getAddress(), aURI, _bookmarkedURI);
	}

	public int /*long*/ ChangeBookmarkURI(long aItemId, int /*long*/ aNewURI) {
		return XPCOM.VtblCall(28, getAddress(), aItemId, aNewURI);
	}
	
	public int /*long*/ GetFolderIdForItem(long aItemId, long[] _parentId) {
		return XPCOM.VtblCall(29, getAddress(), aItemId, _parentId);
	}
	
	/**
	 * _count and _ids are both out-parameters of one call, the count in an int array and the ids
	 * in a long array.
	 */
	public int /*long*/ GetBookmarkIdsForURI(int /*long*/ aURI, int[] _count, long[] _ids) {
		return XPCOM.VtblCall(30, getAddress(), aURI, _count, _ids);
	}
	
	public int /*long*/ SetKeywordForBookmark(long aItemId, int /*long*/ aKeyword) {
		return XPCOM.VtblCall(31, getAddress(), aItemId, aKeyword);
	}
	
	public int /*long*/ GetKeywordForBookmark(long aItemId, int /*long*/ _keyword) {
		return XPCOM.VtblCall(32, getAddress(), aItemId, _keyword);
	}
	
	public int /*long*/ GetURIForKeyword(int /*long*/ aKeyword, int /*long*/[] _uri) {
		return XPCOM.VtblCall(33, getAddress(), aKeyword, _uri);
	}
	
	/**
	 * aOwnsWeak is forwarded as an int; RemoveObserver at slot 35 takes only the observer address.
	 */
	public int /*long*/ AddObserver(int /*long*/ aObserver, int aOwnsWeak) {
		return XPCOM.VtblCall(34, getAddress(), aObserver, aOwnsWeak);
	}
	
	public int /*long*/ RemoveObserver(int /*long*/ aObserver) {
		return XPCOM.VtblCall(35, getAddress(), aObserver);
	}
	
	public int /*long*/ GetObservers(int /*long*/[] observers, int[] _count) {
		return XPCOM.VtblCall(36, getAddress(), observers, _count);
	}
	
	/**
	 * The callback address and user data pass through unchanged;
	 * nsINavHistoryBatchCallback.RunBatched likewise takes a single user-data value.
	 */
	public int /*long*/ RunInBatchMode(int /*long*/ aCallback, int /*long*/ aUserData) {
		return XPCOM.VtblCall(37, getAddress(), aCallback, aUserData);
	}
}

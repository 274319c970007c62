/*
 * Forwards bookmark-change notifications to a native observer object: each method passes the
 * wrapped address and its own arguments, in declared order, to one fixed vtable slot from 3 to 9
 * via XPCOM.VtblCall and returns that call's value. Slots 0 to 2 are left to the nsISupports base.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINavBookmarkObserver extends nsISupports {
	/**
	 * Equals the highest slot called below, OnItemMoved at 9.
	 */
	static final int LAST_METHOD_ID = 9;
	
	public static final String NS_INAVBOOKMARKOBSERVER_IID_STRING = "cff3efcc-e144-490d-9f23-8b6f6dd09e7f";
	public static final nsID NS_INAVBOOKMARKOBSERVER_IID = new nsID(NS_INAVBOOKMARKOBSERVER_IID_STRING);
	
	public nsINavBookmarkObserver(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ OnBeginUpdateBatch() {
		return XPCOM.VtblCall(3, getAddress());
	}
	
	public int /*long*/ OnEndUpdateBatch() {
		return XPCOM.VtblCall(4, getAddress());
	}
	
	/**
	 * Java overload resolution picks the VtblCall variant from these parameter types, so turning a
	 * long, int or short here into another type changes how that value is passed to the native
	 * method.
	 */
	public int /*long*/ OnItemAdded(long aItemId, long aFolder, int aIndex, short aItemType, 
			int /*long*/ aURI, int /*long*/ aTitle, long aDateAdded, int /*long*/ aGUID, 
			int /*long*/ aParentGUID) {
		return XPCOM.VtblCall(5, getAddress(), aItemId, aFolder, aIndex, aItemType, aURI, aTitle, 
			aDateAdded, aGUID, aParentGUID);
	}

	/**
	 * Same sequence as OnItemAdded without the title and date, so the slot-6 native signature must
	 * match this order exactly.
	 */
	public int /*long*/ OnItemRemoved(long aItemId, long aFolder, int aIndex, short aItemType, 
			int /*long*/ aURI, int /*long*/ aGUID, int /*long*/ aParentGUID) {
		return XPCOM.VtblCall(6, getAddress(), aItemId, aFolder, aIndex, aItemType, aURI, aGUID, 
			aParentGUID);
	}

	/**
	 * Ten arguments follow the address; their order here, not their names, decides which native
	 * parameter each value lands in.
	 */
	public int /*long*/ OnItemChanged(long aItemId, int /*long*/ aProperty, int /*long*/ aIsAnnotationProperty, 
			int /*long*/ aNewValue, long aLastModified, short aItemType, long aParent, 
			int /*long*/ aGUID, int /*long*/ aParentGUID, int /*long*/ aOldValue) {
		return XPCOM.VtblCall(7, getAddress(), aItemId, aProperty, aIsAnnotationProperty, aNewValue, 
			aLastModified, aItemType, aParent, aGUID, aParentGUID, aOldValue);
	}

	public int /*long*/ OnItemVisited(long aItemId, long aVisitId, long aTime, 
			int /*long*/ aTransitionType, int /*long*/ aURI, long aParentId, 
			int /*long*/ aGUID, int /*long*/ aParentGUID) {
		return XPCOM.VtblCall(8, getAddress(), aItemId, aVisitId, aTime, aTransitionType, 
			aURI, aParentId, aGUID, aParentGUID);
	}
	
	public int /*long*/ OnItemMoved(long aItemId, long aOldParent, int aOldIndex, 
			long aNewParent, int aNewIndex, short aItemType, int /*long*/ aGUID, 
			int /*long*/ aOldParentGUID, int /*long*/ aNewParentGUID) {
		return XPCOM.VtblCall(9, getAddress(), aItemId, aOldParent, aOldIndex, aNewParent, aNewIndex, 
			aItemType, aGUID, aOldParentGUID, aNewParentGUID);
	}
}

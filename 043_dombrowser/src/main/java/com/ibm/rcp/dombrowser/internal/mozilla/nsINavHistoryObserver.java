/*
 * Forwards history-change notifications to a native observer through vtable slots 3 to 12, passing
 * each method's arguments in order to XPCOM.VtblCall and returning its value. The short REASON_
 * constants match the short aReason argument of OnDeleteURI and OnDeleteVisits.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINavHistoryObserver extends nsISupports {
	/**
	 * OnDeleteVisits at slot 12 is the highest slot called.
	 */
	static final int LAST_METHOD_ID = 12;

	public static final String NS_INAVHISTORYOBSERVER_IID_STRING = "0f0f45b0-13a1-44ae-a0ab-c6046ec6d4da";
	public static final nsID NS_INAVHISTORYOBSERVER_IID = new nsID(NS_INAVHISTORYOBSERVER_IID_STRING);
	
	public static final short REASON_DELETED = 0;
	/**
	 * Chained from REASON_DELETED, so REASON_EXPIRED is 1.
	 */
	public static final short REASON_EXPIRED = REASON_DELETED + 1;
	
	public static final int ATTRIBUTE_FAVICON = 3;
	
	public nsINavHistoryObserver(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ OnBeginUpdateBatch() {
		return XPCOM.VtblCall(3, getAddress());
	}
	
	public int /*long*/ OnEndUpdateBatch() {
		return XPCOM.VtblCall(4, getAddress());
	}

	public int /*long*/ OnVisit(int /*long*/ aURI, long aVisitId, long aTime, long aSessionId, 
			long aReferringId, int aTransitionType, int /*long*/ aGUID, int /*long*/ aHidden) {
		return XPCOM.VtblCall(5, getAddress(), aURI, aVisitId, aTime, aSessionId, aReferringId, aTransitionType, 
			aGUID, aHidden);
	}

	public int /*long*/ OnTitleChanged(int /*long*/ aURI, int /*long*/ aPageTitle, int /*long*/ aGUID) {
		return XPCOM.VtblCall(6, getAddress(), aURI, aPageTitle, aGUID);
	}

	/**
	 * aVisitDate comes last, after aHidden; this order must match the slot-7 native signature.
	 */
	public int /*long*/ OnFrecencyChanged(int /*long*/ aURI, int aNewFrecency, int /*long*/ aGUID, int /*long*/ aHidden, long aVisitDate) {
		return XPCOM.VtblCall(7, getAddress(), aURI, aNewFrecency, aGUID, aHidden, aVisitDate);
	}

	public int /*long*/ OnManyFrecenciesChanged() {
		return XPCOM.VtblCall(8, getAddress());
	}

	public int /*long*/ OnDeleteURI(int /*long*/ aURI, int /*long*/ aGUID, short aReason) {
		return XPCOM.VtblCall(9, getAddress(), aURI, aGUID, aReason);
	}
	
	public int /*long*/ OnClearHistory() {
		return XPCOM.VtblCall(10, getAddress());
	}

	public int /*long*/ OnPageChanged(int /*long*/ aURI, int aWhat, int /*long*/ aNewValue, int /*long*/ aGUID) {
		return XPCOM.VtblCall(11, getAddress(), aURI, aWhat, aNewValue, aGUID);
	}

	public int OnDeleteVisits(int /*long*/ aURI, long aVisitTime, int /*long*/ aGUID, 
			short aReason, int /*long*/ aTransitionType) {
		return XPCOM.VtblCall(12, getAddress(), aURI, aVisitTime, aGUID, aReason, aTransitionType);

	}
}

/*
 * Extends the event wrapper with three getters whose slots run from nsIDOMEvent.LAST_METHOD_ID + 1
 * to + 3. Each getter writes a native pointer into element 0 of its array and returns the int from
 * XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMNotifyPaintEvent extends nsIDOMEvent {

// IID
public static final String NS_IDOMNOTIFYPAINTEVENT_IID_STRING = "550f660c-65a5-4e17-b828-3dbec7c44304"; //nsIDOMNotifyPaintEvent
public static final nsID NS_IDOMNOTIFYPAINTEVENT_IID =
	new nsID(NS_IDOMNOTIFYPAINTEVENT_IID_STRING);

/**
 * Three slots sit past the inherited event methods, and a subclass would number its slots from
 * here.
 */
static final int LAST_METHOD_ID = nsIDOMEvent.LAST_METHOD_ID + 3;

public nsIDOMNotifyPaintEvent(/*long*/long address) {
	super(address);
}

/**
 * As with the other two getters, the result is a raw address, not a Java object, so it must be
 * wrapped before use.
 */
public int GetClientRects(/*long*/long[] aClientRects) {
	return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 1, getAddress(), aClientRects);
}

public int GetBoundingClientRect(/*long*/long[] aClientRect) {
	return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 2, getAddress(), aClientRect);
}

public int GetPaintRequests(/*long*/long[] aPaintRequests) {
	return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 3, getAddress(), aPaintRequests);
}

}

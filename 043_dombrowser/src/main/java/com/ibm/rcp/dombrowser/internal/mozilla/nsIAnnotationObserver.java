/*
 * Wraps a native observer pointer and forwards four notifications to vtable slots 3 to 6,
 * alternating between a page form that takes an int aPage and an item form that takes a 64-bit
 * long aItem.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** XPCOM VTBL for nsIAnnotationObserver */
public class nsIAnnotationObserver extends nsISupports {
	static final int LAST_METHOD_ID = 6;
	public static final String NS_IANNOTATIONOBSERVER_IID_STRING = "63fe98e0-6889-4c2c-ac9f-703e4bc25027";
	public static final nsID NS_IANNOTATIONOBSERVER_IID = new nsID(NS_IANNOTATIONOBSERVER_IID_STRING);


	public nsIAnnotationObserver(int address) {
		super(address);
	}

	public int OnPageAnnotationSet(int aPage, int aName) {
		return XPCOM.VtblCall(3, getAddress(), aPage, aName);
	}

	/**
	 * aItem is declared long, unlike the int aPage of the page form one slot lower.
	 */
	public int OnItemAnnotationSet(long aItem, int aName) {
		return XPCOM.VtblCall(4, getAddress(), aItem, aName);
	}

	public int OnPageAnnotationRemoved(int aPage, int aName) {
		return XPCOM.VtblCall(5, getAddress(), aPage, aName);
	}

	public int OnItemAnnotationRemoved(long aItem, int aName) {
		return XPCOM.VtblCall(6, getAddress(), aItem, aName);
	}
}

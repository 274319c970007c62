/*
 * Exposes a native UI event's view, detail, layer and page coordinates, which, range parent and
 * offset, cancelBubble and isChar. These use thirteen vtable slots counted up from
 * nsIDOMEvent.LAST_METHOD_ID. Getters write into element 0 of the caller's array, and every method
 * returns the native status code unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMUIEvent extends nsIDOMEvent {

	/**
	 * Subinterfaces number their own slots from this value, so it must stay in step with the
	 * native interface layout.
	 */
	static final int LAST_METHOD_ID=41;
	/**
	 * -0x8000 is -32768 and 0x8000 is 32768, so the two constants have equal magnitude and
	 * opposite sign.
	 */
	public static final int SCROLL_PAGE_UP = -0x8000;
	public static final int SCROLL_PAGE_DOWN = 0x8000;
	
	public nsIDOMUIEvent(long /*int*/ address) {
		super(address);
	}
	
	//readonly attribute nsIDOMWindow view;
	public int /*long*/ GetView(int /*long*/[] aView) {
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 1, getAddress(), aView);
	}
	
	public int /*long*/ GetDetail(int /*long*/[] aDetail) {
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 2, getAddress(), aDetail);
	}
	
	/**
	 * The arguments are forwarded to slot +3 in the order given, so that order must match the
	 * native method's signature exactly.
	 */
	public int /*long*/ InitUIEvent(int /*long*/ typeArg, int /*long*/ canBubbleArg, int /*long*/ cancelableArg, long /*int*/ viewArg, int /*long*/ detailArg) {
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 3, getAddress(), typeArg, canBubbleArg, cancelableArg, viewArg, detailArg);
	}
	
	public int /*long*/ GetLayerX(int /*long*/[] aLayerX) {
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 4, getAddress(), aLayerX);
	}
	
	public int /*long*/ GetLayerY(int /*long*/[] aLayerY) {
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 5, getAddress(), aLayerY);
	}
	
	public int /*long*/ GetPageX(int /*long*/[] aPageX) {
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 6, getAddress(), aPageX);
	}
	
	public int /*long*/ GetPageY(int /*long*/[] aPageY) {
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 7, getAddress(), aPageY);
	}
	
	public int /*long*/ GetWhich(int /*long*/[] aWhich) {
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 8, getAddress(), aWhich);
	}
	
	public int /*long*/ GetRangeParent(int /*long*/[] aRangeParent) {
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 9, getAddress(), aRangeParent);
	}
	
	public int /*long*/ GetRangeOffset(int /*long*/[] aRangeOffset) {
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 10, getAddress(), aRangeOffset);
	}
	
	//attribute boolean cancelBubble;
	public int /*long*/ GetCancelBubble(int /*long*/[] aCancelBubble) {
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 11, getAddress(), aCancelBubble);
	}
	
	/**
	 * The cancelBubble getter and setter use the adjacent slots +11 and +12, so swapping these
	 * offsets would run the wrong native method.
	 */
	public int /*long*/ SetCancelBubble(int /*long*/ aCancelBubble) {
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 12, getAddress(), aCancelBubble);
	}
	
	//readonly attribute boolean isChar;
	public int /*long*/ GetIsChar(int /*long*/[] aIsChar) {
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 13, getAddress(), aIsChar);
	}
	
	public static final String NS_IDOMUIEVENT_IID_STRING = "db058d10-1db9-4cf9-bb4c-483c304a137f";

	public static final nsID NS_IDOMUIEVENT_IID = new nsID("db058d10-1db9-4cf9-bb4c-483c304a137f");
}

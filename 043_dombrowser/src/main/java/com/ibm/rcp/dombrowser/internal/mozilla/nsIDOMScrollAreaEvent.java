/*
 * Exposes the scroll area carried by a native UI event: four float getters on slots 42 to 45 and
 * an initializer on slot 46, each forwarding the event's address to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMScrollAreaEvent extends nsIDOMUIEvent {

	static final int LAST_METHOD_ID = 46;
	
	public static final String NS_IDOMSCROLLAREAEVENT_IID_STRING = "05aaf2cf-27c3-4d3d-9e55-4c6a4cf700ec";
	public static final nsID NS_IDOMSCROLLAREAEVENT_IID = new nsID(NS_IDOMSCROLLAREAEVENT_IID_STRING);
	
	public nsIDOMScrollAreaEvent(int /*long*/ address) {
		super(address);
	}
	
	public int GetX(float []aX) {
		return XPCOM.VtblCall(42, getAddress(), aX);
	}
	
	public int GetY(float []aY) {
		return XPCOM.VtblCall(43, getAddress(), aY);
	}

	public int GetWidth(float []aWidth) {
		return XPCOM.VtblCall(44, getAddress(), aWidth);
	}
	
	public int GetHeight(float []aHeight) {
		return XPCOM.VtblCall(45, getAddress(), aHeight);
	}
	
	/**
	 * Boolean flags are passed as ints and the type and view as native addresses; the values are
	 * forwarded by position, so their order must match the native slot exactly.
	 */
	public int InitScrollAreaEvent (int /*long*/ typeArg, int canBubbleArg, int cancelableArg, int /*long*/ viewArg,
				int detailArg, float x, float y, float width, float height) {
		return XPCOM.VtblCall(46, getAddress(), typeArg, canBubbleArg, cancelableArg, viewArg, detailArg, x, y, width, height);
	}
}

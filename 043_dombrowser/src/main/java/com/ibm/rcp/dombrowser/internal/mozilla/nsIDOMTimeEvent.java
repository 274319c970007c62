package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Adds three slots after nsIDOMEvent, so LAST_METHOD_ID is nsIDOMEvent.LAST_METHOD_ID + 3.
 */
public class nsIDOMTimeEvent extends nsIDOMEvent {

	static final int LAST_METHOD_ID = 31;

	public nsIDOMTimeEvent(int /*long*/ address) {
		super(address);
	}
	
	// readonly attribute long detail;
	public int /*long*/ GetDetail(int /*long*/[] aDetail) {
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 1, getAddress(), aDetail);
	}
	
	//readonly attribute nsIDOMWindow view;
	public int /*long*/ GetView(int /*long*/[] aView) {
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 2, getAddress(), aView);
	}
	
	//void initTimeEvent(in DOMString typeArg, in nsIDOMWindow viewArg, in long detailArg);
	public int /*long*/ InitTimeEvent(int /*long*/ typeArg, int /*long*/ viewArg, int /*long*/ detailArg) {
		// typeArg is a string object address and viewArg a window pointer. Both are read, not
		// filled.
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 3, getAddress(), typeArg, viewArg, detailArg);
	}
	
	/**
	 * Must match the nsID literal below, since lookups by either form should find the same
	 * interface.
	 */
	public static final String NS_IDOMTIMEEVENT_IID_STRING = "7a1dc95e-2c05-4171-8bde-275f094dda1d";

	public static final nsID NS_IDOMTIMEEVENT_IID = new nsID("7a1dc95e-2c05-4171-8bde-275f094dda1d");
}

/*
 * Wraps a native state-change event and reads three values at slots 8 to 10, each written to
 * element 0 of a caller array. Starting at slot 8 leaves slots 0 to 7 to nsIAccessibleEvent and
 * the interfaces beneath it.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessibleStateChangeEvent extends nsIAccessibleEvent {

	static final int LAST_METHOD_ID = 10;
	
	public static final String NS_IACCESSIBLESTATECHANGEEVENT_IID_STRING = "58b74954-1835-46ed-9ccd-c906490106f6";
	public static final nsID NS_IACCESSIBLESTATECHANGEEVENT_IID =
		new nsID(NS_IACCESSIBLESTATECHANGEEVENT_IID_STRING);
	
	public nsIAccessibleStateChangeEvent(int /*long*/ address) {
		super(address);
	}
	
	public int GetState(int /*long*/[] aState) {
		return XPCOM.VtblCall(8, getAddress(), aState);
	}

	public int GetIsExtraState(int /*long*/[] aIsExtraState) {
		return XPCOM.VtblCall(9, getAddress(), aIsExtraState);
	}

	public int GetIsEnabled(int /*long*/[] aIsEnabled) {
		return XPCOM.VtblCall(10, getAddress(), aIsEnabled);
	}
	
}

/*
 * Wraps a native accessibility event pointer and reads the previous virtual-cursor position from
 * it through vtable slots 8 to 11, which follow the inherited event interface's slots. Each getter
 * writes its value into element 0 of the caller's array and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** XPCOM VTBL for nsIAccessibleVirtualCursorChangeEvent */
public class nsIAccessibleVirtualCursorChangeEvent extends nsIAccessibleEvent {
	static final int LAST_METHOD_ID = 11;
	public static final String NS_IACCESSIBLEVIRTUALCURSORCHANGEEVENT_IID_STRING = "a58693b1-009e-4cc9-ae93-9c7d8f85cfdf";
	public static final nsID NS_IACCESSIBLEVIRTUALCURSORCHANGEEVENT_IID = new nsID(NS_IACCESSIBLEVIRTUALCURSORCHANGEEVENT_IID_STRING);


	public nsIAccessibleVirtualCursorChangeEvent(int address) {
		super(address);
	}

	public int GetOldAccessible(int[] oldAccessible) {
		return XPCOM.VtblCall(8, getAddress(), oldAccessible);
	}

	public int GetOldStartOffset(int[] oldStartOffset) {
		return XPCOM.VtblCall(9, getAddress(), oldStartOffset);
	}

	public int GetOldEndOffset(int[] oldEndOffset) {
		return XPCOM.VtblCall(10, getAddress(), oldEndOffset);
	}

	public int GetReason(short[] reason) {
		return XPCOM.VtblCall(11, getAddress(), reason);
	}
}

/*
 * Wraps a native pivot-observer object and forwards OnPivotChanged to slot 3, the only slot added
 * above the base, passing the old and new accessibles, the start offsets, a short reason code and
 * the user-input flag.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessiblePivotObserver extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_IACCESSIBLEPIVOTOBSERVER_IID_STRING = "6006e502-3861-49bd-aba1-fa6d2e74e237";
	public static final nsID NS_IACCESSIBLEPIVOTOBSERVER_IID =
		new nsID(NS_IACCESSIBLEPIVOTOBSERVER_IID_STRING);
	
	public nsIAccessiblePivotObserver(int /*long*/ address) {
		super(address);
	}
	
	public int OnPivotChanged(int /*long*/ aOldAccessible, int /*long*/ aNewAccessible, int /*long*/ aOldStart, int /*long*/ aNewStart, short aReason, int /*long*/ aIsFromUserInput) {
		return XPCOM.VtblCall(3, getAddress(), aOldAccessible, aNewAccessible, aOldStart, aNewStart, aReason, aIsFromUserInput);
	}

}

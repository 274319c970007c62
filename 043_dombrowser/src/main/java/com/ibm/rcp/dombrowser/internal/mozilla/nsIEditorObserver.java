/*
 * Lets Java call a native editor observer's three edit-action notifications, each a vtable slot
 * call through XPCOM.VtblCall with no argument beyond the object's address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIEditorObserver extends nsISupports {

	static final int LAST_METHOD_ID = 5;
	public static final String NS_IEDITOROBSERVER_IID_STRING = "f3ee57a6-890c-4ce0-a584-8a84bba0292e"; //$NON-NLS-1$
	public static final nsID NS_IEDITOROBSERVER_IID = new nsID(NS_IEDITOROBSERVER_IID_STRING);

	public nsIEditorObserver(int address){ 
		super(address);
	}

	public int EditAction() {
		return XPCOM.VtblCall(3, getAddress());
	}

	public int BeforeEditAction() {
		return XPCOM.VtblCall(4, getAddress());
	}

	public int CancelEditAction() {
		return XPCOM.VtblCall(5, getAddress());
	}
}

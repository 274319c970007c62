package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * GetClosed does not use a vtable slot, so LAST_METHOD_ID stays at the parent's value. Alert uses
 * a slot of the window interface.
 */
public class nsIDOMWindowInternal extends nsIDOMWindow {

    static final int LAST_METHOD_ID = 2;

    public nsIDOMWindowInternal(long /*int*/ address) {
        super(address);
    }

    public int /*long*/ GetClosed(int /*long*/[] aClosed) {
		// The value goes into aClosed through a helper, and the method always reports 0 regardless
		// of that call.
		XPCOM.nsIDOMWindowInternal_GetClosed(aClosed);
		return 0;
	}

	/**
	 * Shows aMessage, a native string, in an alert of the window.
	 */
	public int Alert(long aMessage) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 27, getAddress(), aMessage);
	}
	
	public static final String NS_IDOMWINDOWINTERNAL_IID_STRING = "8c589e65-3237-4cd1-8bad-c5c47135e79b";

	public static final nsID NS_IDOMWINDOWINTERNAL_IID = new nsID("8c589e65-3237-4cd1-8bad-c5c47135e79b");
}

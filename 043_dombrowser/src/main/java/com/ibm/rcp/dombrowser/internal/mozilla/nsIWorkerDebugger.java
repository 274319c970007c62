/*
 * Forwards calls on a native debugger object to XPCOM.VtblCall at slots nsISupports.LAST_METHOD_ID
 * + 1 through + 11, in declaration order. The Get methods return their values through arrays,
 * except GetUrl, which takes a plain int. Initialize, PostMessage and the listener pair pass
 * single ints in.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIWorkerDebugger extends nsISupports {
	static final int LAST_METHOD_ID = 13;
	public static final String NS_IWORKERDEBUGGER_IID_STRING = "2b8d801c-973d-425b-a6d5-1a2505dd8b78"; //$NON-NLS-1$
	public static final nsID NS_IWORKERDEBUGGER_IID = new nsID(NS_IWORKERDEBUGGER_IID_STRING);

	/**
	 * Three type codes, 0 to 2, stored as distinct whole values.
	 */
	public final static int TYPE_DEDICATED = 0;
	public final static int TYPE_SHARED = 1;
	public final static int TYPE_SERVICE = 2;
		
	public nsIWorkerDebugger(int address) {
		super(address);
	}
 
	public int GetIsClosed(int[] aIsClosed) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aIsClosed);
	}
 
	public int GetIsChrome(int[] aIsChrome) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aIsChrome);
	}
 
	public int GetIsInitialized(int[] aIsInitialized) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aIsInitialized);
	}
 
	public int GetParent(int[] aParent) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aParent);
	}
 
	public int GetType(int[] aType) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aType);
	}
 
	/**
	 * Unlike the other getters, aUrl is a plain int, so no result is written into a Java variable;
	 * any output goes through whatever the int refers to.
	 */
	public int GetUrl(int aUrl) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aUrl);
	}
 
	public int GetWindow(int[] aWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aWindow);
	}
 
	public int Initialize(int aUrl) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aUrl);
	}
 
	public int PostMessage(int aMessage) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aMessage);
	}
 
	/**
	 * The listener is passed as an int address, and this class records nothing about it.
	 */
	public int AddListener(int aListener) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aListener);
	}
 
	public int RemoveListener(int aListener) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), aListener);
	}

}

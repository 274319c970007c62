/*
 * Forwards sixteen calls on a wrapped native pointer to vtable slots 3 to 18. Methods with array
 * parameters receive their results in element 0 of each caller-supplied array, and
 * GetHiddenWindowAndJSContext fills two arrays from one call. Each method returns the native
 * status code, and the class declares no instance fields of its own.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** XPCOM VTBL for nsIAppShellService */
public class nsIAppShellService extends nsISupports {
	static final int LAST_METHOD_ID = 18;
	public static final String NS_IAPPSHELLSERVICE_IID_STRING = "83f23c7e-6ce0-433f-9fe2-f287ae8c6e0c";
	public static final nsID NS_IAPPSHELLSERVICE_IID = new nsID(NS_IAPPSHELLSERVICE_IID_STRING);

	/* Constants */
	public static final int SIZE_TO_CONTENT = -1;


	public nsIAppShellService(int address) {
		super(address);
	}

	/**
	 * Seven values go to slot 3 in order, with the size passed as two separate ints, aInitialWidth
	 * then aInitialHeight, and the result lands in _retval[0].
	 */
	public int CreateTopLevelWindow(int parent, int url, int chromeMask, int aInitialWidth, int aInitialHeight, int aOpeningTab, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), parent, url, chromeMask, aInitialWidth, aInitialHeight, aOpeningTab, _retval);
	}

	public int CreateWindowlessBrowser(int aIsChrome, int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), aIsChrome, _retval);
	}

	public int CreateHiddenWindow() {
		return XPCOM.VtblCall(5, getAddress());
	}

	public int DestroyHiddenWindow() {
		return XPCOM.VtblCall(6, getAddress());
	}

	public int SetScreenId(int aScreenId) {
		return XPCOM.VtblCall(7, getAddress(), aScreenId);
	}

	public int GetHiddenWindow(int[] _retval) {
		return XPCOM.VtblCall(8, getAddress(), _retval);
	}

	public int GetHiddenDOMWindow(int[] _retval) {
		return XPCOM.VtblCall(9, getAddress(), _retval);
	}

	public int GetHiddenPrivateWindow(int[] _retval) {
		return XPCOM.VtblCall(10, getAddress(), _retval);
	}

	public int GetHiddenPrivateDOMWindow(int[] _retval) {
		return XPCOM.VtblCall(11, getAddress(), _retval);
	}

	/**
	 * One native call at slot 12 fills element 0 of both arrays, so the two results always come
	 * from the same call.
	 */
	public int GetHiddenWindowAndJSContext(int[] aHiddenDOMWindow, int[] aJSContext) {
		return XPCOM.VtblCall(12, getAddress(), aHiddenDOMWindow, aJSContext);
	}

	public int GetApplicationProvidedHiddenWindow(int[] aAppHiddenWindow) {
		return XPCOM.VtblCall(13, getAddress(), aAppHiddenWindow);
	}

	/**
	 * Register and unregister take the same single address and use the adjacent slots 14 and 15.
	 */
	public int RegisterTopLevelWindow(int aWindow) {
		return XPCOM.VtblCall(14, getAddress(), aWindow);
	}

	public int UnregisterTopLevelWindow(int aWindow) {
		return XPCOM.VtblCall(15, getAddress(), aWindow);
	}

	public int GetHasHiddenPrivateWindow(int[] aHasHiddenPrivateWindow) {
		return XPCOM.VtblCall(16, getAddress(), aHasHiddenPrivateWindow);
	}

	public int StartEventLoopLagTracking(int[] _retval) {
		return XPCOM.VtblCall(17, getAddress(), _retval);
	}

	public int StopEventLoopLagTracking() {
		return XPCOM.VtblCall(18, getAddress());
	}
}

package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Windows taskbar wrapper with slots 3 to 12 in declaration order.
 */
public class nsIWinTaskbar extends nsISupports {
	static final int LAST_METHOD_ID = 12;

	public static final String NS_IWINTASKBAR_IID_STRING =
			"3232f40a-e94b-432d-9496-096abf1387bd"; //$NON-NLS-1$
	public static final nsID NS_IWINTASKBAR_IID = new nsID(
			NS_IWINTASKBAR_IID_STRING);
	public nsIWinTaskbar (long ptr) {
		super (ptr);
	}

	/* readonly attribute boolean available; */
	public int GetAvailable(int[] aAvailable) {
		// The boolean comes back as an int in element 0.
		return XPCOM.VtblCall(3, getAddress(), aAvailable);
	}

	/* readonly attribute AString defaultGroupId; */
	public int GetDefaultGroupId(long aDefaultGroupId) {
		// Takes a native string's address, and the group id is written into it.
		return XPCOM.VtblCall(4, getAddress(), aDefaultGroupId);
	}

	/* nsITaskbarTabPreview createTaskbarTabPreview (in nsIDocShell shell, in nsITabPreviewController controller); */
	public int CreateTaskbarTabPreview(long aShell, long aController, long[] _retval) {
		// The shell and controller are native addresses. The new preview's address lands in
		// _retval[0].
		return XPCOM.VtblCall(5, getAddress(), aShell, aController, _retval);
	}

	/* nsITaskbarWindowPreview getTaskbarWindowPreview (in nsIDocShell shell); */
	public int GetTaskbarWindowPreview(long aShell, long[] _retval) {
		return XPCOM.VtblCall(6, getAddress(), aShell, _retval);
	}

	/* nsITaskbarProgress getTaskbarProgress (in nsIDocShell shell); */
	public int GetTaskbarProgress(long aShell, long[] _retval) {
		return XPCOM.VtblCall(7, getAddress(), aShell, _retval);
	}

	/* nsITaskbarOverlayIconController getOverlayIconController (in nsIDocShell shell); */
	public int GetOverlayIconController(long aShell, long[] _retval) {
		return XPCOM.VtblCall(8, getAddress(), aShell, _retval);
	}

	public int CreateJumpListBuilder(long[] _retval) {
		return XPCOM.VtblCall(9, getAddress(), _retval);
	}

	/* void setGroupIdForWindow (in nsIBaseWindow aParent, in AString aIdentifier); */
	public int SetGroupIdForWindow(long aParent, long aIdentifier) {
		return XPCOM.VtblCall(10, getAddress(), aParent, aIdentifier);
	}

	/* void prepareFullScreen (in nsIBaseWindow aWindow, in boolean aFullScreen); */
	public int PrepareFullScreen(long aWindow, int aFullScreen) {
		// The boolean aFullScreen is passed as an int.
		return XPCOM.VtblCall(11, getAddress(), aWindow, aFullScreen);
	}

	/* void prepareFullScreenHWND (in int64_t aHWND, in boolean aFullScreen); */
	public int PrepareFullScreenHWND(long aHWND, int aFullScreen) {
		// The window handle travels as a 64-bit long to match the native int64_t.
		return XPCOM.VtblCall(12, getAddress(), aHWND, aFullScreen);
	}
}

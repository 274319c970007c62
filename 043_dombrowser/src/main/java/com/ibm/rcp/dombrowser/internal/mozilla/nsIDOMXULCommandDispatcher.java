/*
 * Wraps a native XUL command dispatcher so Java code can read and set the focused element and
 * window, register and remove command updaters, trigger command updates, look up controllers and
 * move focus. Each method hands its arguments, together with the object's address, to
 * XPCOM.VtblCall at a fixed slot from 3 to 16. It returns the native status code unchanged, and
 * int[] arguments carry values back out.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULCommandDispatcher extends nsISupports {

	/**
	 * Highest slot this wrapper calls, the one used by SetSuppressFocusScroll.
	 */
	static final int LAST_METHOD_ID = 16;
	public static final String NS_IDOMXULCOMMANDDISPATCHER_IID_STRING = "f3c50361-14fe-11d3-bf87-00105a1b0627"; //$NON-NLS-1$
	public static final nsID NS_IDOMXULCOMMANDDISPATCHER_IID =
		new nsID(NS_IDOMXULCOMMANDDISPATCHER_IID_STRING);

public nsIDOMXULCommandDispatcher(int address) {
	super(address);
}

public int GetFocusedElement(int[] aFocusedElement) {
	// Slot 3 is the first after the three inherited from nsISupports, and each later method takes
	// the next slot in declaration order, so reordering them would call the wrong native method.
	return XPCOM.VtblCall(3, getAddress(), aFocusedElement);
}

public int SetFocusedElement(int aFocusedElement) {
	return XPCOM.VtblCall(4, getAddress(), aFocusedElement);
}

public int GetFocusedWindow(int[] aFocusedWindow) {
	return XPCOM.VtblCall(5, getAddress(), aFocusedWindow);
}

public int SetFocusedWindow(int aFocusedWindow) {
	return XPCOM.VtblCall(6, getAddress(), aFocusedWindow);
}

public int AddCommandUpdater(int aElement, int aEventName, int aCallbackName) {
	return XPCOM.VtblCall(7, getAddress(), aElement, aEventName, aCallbackName);
}

public int RemoveCommandUpdater(int aElement) {
	return XPCOM.VtblCall(8, getAddress(), aElement);
}

public int UpdateCommands(int eventName) {
	return XPCOM.VtblCall(9, getAddress(), eventName);
}

/**
 * Unlike the other arguments, the command name is passed as bytes, and the matching controller
 * comes back in _retval.
 */
public int GetControllerForCommand(byte[] command, int[] _retval) {
	return XPCOM.VtblCall(10, getAddress(), command, _retval);
}

public int GetControllers(int[] aControllers) {
	return XPCOM.VtblCall(11, getAddress(), aControllers);
}

public int AdvanceFocus() {
	return XPCOM.VtblCall(12, getAddress());
}

public int RewindFocus() {
	return XPCOM.VtblCall(13, getAddress());
}

public int AdvanceFocusIntoSubtree(int aNode) {
	return XPCOM.VtblCall(14, getAddress(), aNode);
}

public int GetSuppressFocusScroll(int[] aSuppressFocusScroll) {
	return XPCOM.VtblCall(15, getAddress(), aSuppressFocusScroll);
}

public int SetSuppressFocusScroll(int aSuppressFocusScroll) {
	return XPCOM.VtblCall(16, getAddress(), aSuppressFocusScroll);
}

}

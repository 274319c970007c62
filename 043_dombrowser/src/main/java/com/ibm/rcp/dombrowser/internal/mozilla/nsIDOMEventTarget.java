/*
 * Wraps a native event target, covering listener registration, dispatch and the event-chain hooks.
 * Each method forwards directly to XPCOM.VtblCall at one of slots 3 to 15, passing the wrapped
 * address. Results are native int codes returned as is, and out values land in arrays the caller
 * supplies. nsIDOMFileReader extends this class and starts its own slots at 16, one past
 * LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMEventTarget extends nsISupports {

	static final int LAST_METHOD_ID = 15;

	public static final String NS_IDOMEVENTTARGET_IID_STRING = "9a78ac3c-9507-4d00-b2d6-10b508d2ec31"; //$NON-NLS-1$
	public static final nsID NS_IDOMEVENTTARGET_IID = new nsID(NS_IDOMEVENTTARGET_IID_STRING);

	public nsIDOMEventTarget(long /*int*/ address) {
		super(address);
	}

	/**
	 * listener is a native listener address. Removal at slot 5 takes the same type, listener and
	 * useCapture, so pass matching values to undo a registration.
	 */
	public int AddEventListener(int /*long*/ type, long /*int*/ listener, int /*boolean*/ useCapture, int /*boolean*/ wantsUntrusted) {
		return XPCOM.VtblCall(3, getAddress(), type, listener, useCapture, wantsUntrusted);
	}

	public int AddSystemEventListener(int /*long*/ type, int /*long*/ listener, int /*boolean*/ aUseCapture, int aWantsUntrusted) {
		return XPCOM.VtblCall(4, getAddress(), type, listener, aUseCapture, aWantsUntrusted);
	}

	public int RemoveEventListener(int /*long*/ type, long /*int*/ listener, int /*boolean*/ useCapture) {
		return XPCOM.VtblCall(5, getAddress(), type, listener, useCapture);
	}

	public int RemoveSystemEventListener(int /*long*/ type, int /*long*/ listener, int /*boolean*/ aUseCapture) {
		return XPCOM.VtblCall(6, getAddress(), type, listener, aUseCapture);
	}

	/**
	 * The dispatch outcome is written to _retval[0], while the int return is the native status of
	 * the call itself.
	 */
	public int DispatchEvent(long /*int*/ evt, int /*boolean*/[] _retval) {
		return XPCOM.VtblCall(7, getAddress(), evt, _retval);
	}

	public int GetTargetForDOMEvent(int /*long*/[] target) {
		return XPCOM.VtblCall(8, getAddress(), target);
	}

	public int GetTargetForEventTargetChain(int /*long*/[] target) {
		return XPCOM.VtblCall(9, getAddress(), target);
	}

	/**
	 * PreHandleEvent, WillHandleEvent and PostHandleEvent take the same visitor argument and
	 * differ only in their slots, 10, 11 and 12.
	 */
	public int PreHandleEvent(int /*long*/ visitor) {
		return XPCOM.VtblCall(10, getAddress(), visitor);
	}

	public int WillHandleEvent(int /*long*/ visitor) {
		return XPCOM.VtblCall(11, getAddress(), visitor);
	}

	public int PostHandleEvent(int /*long*/ visitor) {
		return XPCOM.VtblCall(12, getAddress(), visitor);
	}

	public int DispatchDOMEvent(int /*long*/ aWidgetEvent, int /*long*/ aEvent, int /*long*/ aPresContext, int /*long*/ aEventStatus) {
		return XPCOM.VtblCall(13, getAddress(), aWidgetEvent, aEvent, aPresContext, aEventStatus);
	}

	public int GetContextForEventHandlers(int /*long*/[] aContext) {
		return XPCOM.VtblCall(14, getAddress(), aContext);
	}

	public int GetJSContextForEventHandlers(int /*long*/[] aContext) {
		return XPCOM.VtblCall(15, getAddress(), aContext);
	}

}

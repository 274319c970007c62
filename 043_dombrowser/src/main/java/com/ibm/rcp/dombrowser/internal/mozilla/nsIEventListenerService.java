/*
 * Wraps the object at an int address and forwards nine calls at slots 3 to 11 through
 * XPCOM.VtblCall, passing getAddress() first and the caller's arguments after it in the same
 * order. Listener registrations come in add and remove pairs at adjacent slots: 6 and 7, 8 and 9,
 * 10 and 11. Each method returns the int result of the call unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIEventListenerService extends nsISupports {

	static final int LAST_METHOD_ID = 11;

	public static final String NS_IEVENTLISTENERSERVICE_IID_STRING = "77aab5f7-213d-4db4-9f22-e46dfb774f15"; //$NON-NLS-1$

	public static final nsID NS_IEVENTLISTENERSERVICE_IID = new nsID(NS_IEVENTLISTENERSERVICE_IID_STRING);

	public nsIEventListenerService(int address) {
		super(address);
	}

	/**
	 * aCount and aOutArray are both arrays, so the callee can write two results in one call;
	 * GetEventTargetChainFor at slot 4 takes the same shape.
	 */
	public int GetListenerInfoFor(int aEventTarget, int[] aCount, int[] aOutArray) {
		return XPCOM.VtblCall(3, getAddress(), aEventTarget, aCount, aOutArray);
	}

	public int GetEventTargetChainFor(int aEventTarget, int[] aCount, int[] aOutArray) {
		return XPCOM.VtblCall(4, getAddress(), aEventTarget, aCount, aOutArray);
	}

	public int HasListenersFor(int eventTarget, int type, int[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), eventTarget, type, _retval);
	}

	public int AddSystemEventListener(int aTarget, int aType, int aListener, int aWantsUntrusted) {
		return XPCOM.VtblCall(6, getAddress(), aTarget, aType, aListener, aWantsUntrusted);
	}

	public int RemoveSystemEventListener(int aTarget, int aType, int aListener, int aUseCapture) {
		return XPCOM.VtblCall(7, getAddress(), aTarget, aType, aListener, aUseCapture);
	}

	public int AddListenerForAllEvents(int aTarget, int aListener, int aUseCapture, int aWantsUntrusted,
	        int aWantsSystemEventGroup) {
		return XPCOM.VtblCall(8, getAddress(), aTarget, aListener, aUseCapture, aWantsUntrusted,
		        aWantsSystemEventGroup);
	}

	/**
	 * Takes one argument fewer than AddListenerForAllEvents, since there is no
	 * aWantsSystemEventGroup here.
	 */
	public int RemoveListenerForAllEvents(int aTarget, int aListener, int aUseCapture, int aWantsUntrusted) {
		return XPCOM.VtblCall(9, getAddress(), aTarget, aListener, aUseCapture, aWantsUntrusted);
	}

	public int AddListenerChangeListener(int aListener) {
		return XPCOM.VtblCall(10, getAddress(), aListener);
	}

	public int RemoveListenerChangeListener(int aListener) {
		return XPCOM.VtblCall(11, getAddress(), aListener);
	}
}

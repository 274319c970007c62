/*
 * Wraps a native XPCOM pointer of drag, drop, copy and paste hooks; each of its four methods,
 * slots 3 to 6, passes a DOM window pointer plus one context pointer and gets a permission flag
 * back in allow[0].
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIClipboardDragDropHooks extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	public static final String NS_ICLIPBOARDDRAGDROPHOOKS_IID_STRING = "e03e6c5e-0d84-4c0b-8739-e6b8d51922de"; //$NON-NLS-1$
	public static final nsID NS_ICLIPBOARDDRAGDROPHOOKS_IID = new nsID(NS_ICLIPBOARDDRAGDROPHOOKS_IID_STRING);

	public nsIClipboardDragDropHooks(int /*long*/ address) {
		super(address);
	}

	/**
	 * allow must have at least one element, since the native call writes its answer into index 0.
	 */
	public int AllowStartDrag(int /*long*/ aDomWindow, int[] allow) {
		return XPCOM.VtblCall(3, getAddress(), aDomWindow, allow);
	}

	public int AllowDrop(int /*long*/ aDomWindow, int /*long*/ event, int[] allow) {
		return XPCOM.VtblCall(4, getAddress(), aDomWindow, event, allow);
	}

	public int OnCopyOrDrag(int /*long*/ aDomWindow, int /*long*/ aSelection, int[] allow) {
		return XPCOM.VtblCall(5, getAddress(), aDomWindow, aSelection, allow);
	}

	public int OnPasteOrDrop(int /*long*/ aDomWindow, int /*long*/ aTrans, int[] allow) {
		return XPCOM.VtblCall(6, getAddress(), aDomWindow, aTrans, allow);
	}

}

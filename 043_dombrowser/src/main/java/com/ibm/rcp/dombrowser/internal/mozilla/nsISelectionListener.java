/*
 * Proxy for a native selection-change callback interface with a single call, at slot 3, which
 * passes a document pointer, a selection pointer and a reason code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISelectionListener extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_ISELECTIONLISTENER_IID_STRING = "45686299-ae2b-46bc-9502-c56c35691ab9"; //$NON-NLS-1$
	public static final nsID NS_ISELECTIONLISTENER_IID = new nsID(NS_ISELECTIONLISTENER_IID_STRING);

	/**
	 * Every reason except NO_REASON is a power of two, so several can be combined, e.g.
	 * MOUSEUP_REASON | SELECTALL_REASON = 20. The largest combination, 255, still fits the short
	 * parameter.
	 */
	public static final short NO_REASON = 0;
	public static final short DRAG_REASON = 1;
	public static final short MOUSEDOWN_REASON = 2;
	public static final short MOUSEUP_REASON = 4;
	public static final short KEYPRESS_REASON = 8;
	public static final short SELECTALL_REASON = 16;
	public static final short COLLAPSETOSTART_REASON = 32;
	public static final short COLLAPSETOEND_REASON = 64;
	public static final short IME_REASON = 128;

	public nsISelectionListener(int address) {
		super(address);
	}

	public int NotifySelectionChanged(int document, int selection, short reason) { // nsIDocument // nsISelection
		return XPCOM.VtblCall(3, getAddress(), document, selection, reason);
	}
}

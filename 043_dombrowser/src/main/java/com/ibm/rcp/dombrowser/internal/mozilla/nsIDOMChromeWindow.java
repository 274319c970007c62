/*
 * Wraps a native chrome-window interface pointer so Java code can invoke its methods by slot
 * number. Every method forwards the address from getAddress() and its arguments to XPCOM.VtblCall
 * and returns the int status that call yields. Slots run from 3 to 15 in declaration order, after
 * the three slots of the nsISupports base, and results come back through array out-parameters.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMChromeWindow extends nsISupports {

	/**
	 * Highest slot used here, the same as BeginWindowMove's.
	 */
	static final int LAST_METHOD_ID = 15;

	public static final String NS_IDOMCHROMEWINDOW_IID_STRING = "78bdcb41-1efa-409f-aaba-70842213f80f"; //$NON-NLS-1$
	public static final nsID NS_IDOMCHROMEWINDOW_IID = new nsID(NS_IDOMCHROMEWINDOW_IID_STRING);

	/**
	 * Window-state codes of the same short type that GetWindowState writes into its array.
	 */
	public final static short STATE_MAXIMIZED = 1;
	public final static short STATE_MINIMIZED = 2;
	public final static short STATE_NORMAL = 3;
	public final static short STATE_FULLSCREEN = 4;

	public nsIDOMChromeWindow(int /*long*/ address) {
		super(address);
	}

	public int GetWindowState(short[] aWindowState) {
		return XPCOM.VtblCall(3, getAddress(), aWindowState);
	}

	public int GetBrowserDOMWindow(int /*long*/[] aBrowserWindow) {
		return XPCOM.VtblCall(4, getAddress(), aBrowserWindow);
	}

	public int SetBrowserDOMWindow(int /*long*/ aBrowserWindow) {
		return XPCOM.VtblCall(5, getAddress(), aBrowserWindow);
	}

	public int GetAttention() {
        return XPCOM.VtblCall(6, getAddress());
    }

    public int GetAttentionWithCycleCount(int aCycleCount) {
        return XPCOM.VtblCall(7, getAddress(), aCycleCount);
    }

    public int SetCursor(int cursor) {
        return XPCOM.VtblCall(8, getAddress(), cursor);
    }

	public int Maximize() {
		return XPCOM.VtblCall(9, getAddress());
	}

	public int Minimize() {
		return XPCOM.VtblCall(10, getAddress());
	}

	public int Restore() {
		return XPCOM.VtblCall(11, getAddress());
	}

	public int NotifyDefaultButtonLoaded(int /*long*/ defaultButton) {
		return XPCOM.VtblCall(12, getAddress(), defaultButton);
	}

	public int GetMessageManager(int /*long*/[] aMessageManager) {
		return XPCOM.VtblCall(13, getAddress(), aMessageManager);
	}

	/**
	 * Passes the group handle in and receives that group's manager through the first element of
	 * the array.
	 */
	public int GetGroupMessageManager(int /*long*/ aGroup, int /*long*/[] aGroupMessageManager) {
		return XPCOM.VtblCall(14, getAddress(), aGroup, aGroupMessageManager);
	}

	public int BeginWindowMove(int /*long*/ aMouseEvent, int /*long*/ aPanel) {
		return XPCOM.VtblCall(15, getAddress(), aMouseEvent, aPanel);
	}

}

/*
 * Wraps a native XPCOM pointer for clipboard and selection commands. Slots 3 to 8 are queries that
 * write a flag into element 0 of their array, and slots 9 to 16 take no arguments and run a
 * command; every method returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIClipboardCommands extends nsISupports {

	/**
	 * SelectNone uses slot 16, the highest slot here.
	 */
	static final int LAST_METHOD_ID = 16;

	public static final String NS_ICLIPBOARDCOMMANDS_IID_STRING = "b8100c90-73be-11d2-92a5-00105a1b0d64"; //$NON-NLS-1$
	public static final nsID NS_ICLIPBOARDCOMMANDS_IID = new nsID(NS_ICLIPBOARDCOMMANDS_IID_STRING);

	public nsIClipboardCommands(int /*long*/ address) {
		super (address);
	}

	/**
	 * A caller can check this flag before calling CutSelection at slot 9; the wrapper itself does
	 * not tie the two calls together or enforce that order.
	 */
	public int CanCutSelection(int[] aCanCut) {
		return XPCOM.VtblCall (3, getAddress(), aCanCut);
	}

	public int CanCopySelection(int[] aCanCopy) {
		return XPCOM.VtblCall (4, getAddress(), aCanCopy);
	}

	public int CanCopyLinkLocation(int[] aCanCopy) {
		return XPCOM.VtblCall (5, getAddress(), aCanCopy);
	}

	public int CanCopyImageLocation(int[] aCanCopy) {
		return XPCOM.VtblCall (6, getAddress(), aCanCopy);
	}

	public int CanCopyImageContents(int[] aCanCopy) {
		return XPCOM.VtblCall (7, getAddress(), aCanCopy);
	}

	public int CanPaste(int[] aCanPaste) {
		return XPCOM.VtblCall (8, getAddress(), aCanPaste);
	}

	/**
	 * From here on only the interface address is passed, so the slot number alone picks the native
	 * method; swapping two numbers would silently run the wrong command.
	 */
	public int CutSelection() {
		return XPCOM.VtblCall (9, getAddress());
	}

	public int CopySelection() {
		return XPCOM.VtblCall (10, getAddress());
	}

	public int CopyLinkLocation() {
		return XPCOM.VtblCall (11, getAddress());
	}

	public int CopyImageLocation() {
		return XPCOM.VtblCall (12, getAddress());
	}

	public int CopyImageContents() {
		return XPCOM.VtblCall (13, getAddress());
	}

	public int Paste() {
		return XPCOM.VtblCall (14, getAddress());
	}

	public int SelectAll() {
		return XPCOM.VtblCall (15, getAddress());
	}

	public int SelectNone() {
		return XPCOM.VtblCall (16, getAddress());
	}
}

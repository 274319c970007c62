/*
 * Wraps a native editing-session object held at a raw address and forwards each Java call to one
 * vtable slot through XPCOM.VtblCall, returning the native call's int result unchanged. Slot
 * numbers start at 3, after the three slots nsISupports takes, and run without gaps up to
 * LAST_METHOD_ID. The wrapper keeps no state besides the address given to the constructor, so that
 * address must stay valid for every call.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIEditingSession extends nsISupports {

	static final int LAST_METHOD_ID = 14;
	public static final String NS_IEDITINGSESSION_IID_STRING = "24f3f4da-18a4-448d-876d-7360fefac029"; //$NON-NLS-1$
	public static final nsID NS_IEDITINGSESSION_IID = new nsID(NS_IEDITINGSESSION_IID_STRING);
	/**
	 * Status values for the editor's state; 4 to 7 are not defined here, so compare a status
	 * against these names rather than treating them as a dense range.
	 */
	public static final int eEditorOK = 0;
	public static final int eEditorCreationInProgress = 1;
	public static final int eEditorErrorCantEditMimeType = 2;
	public static final int eEditorErrorFileNotFound = 3;
	public static final int eEditorErrorCantEditFramesets = 8;
	public static final int eEditorErrorUnknown = 9;

	public nsIEditingSession(int address){ 
		super(address);
	}

	public int GetEditorStatus(int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), _retval);
	}

	/**
	 * aEditorType goes to the native side as the raw byte array, so any terminator the native
	 * method expects must already be in the array; the three flag arguments travel as plain ints.
	 */
	public int MakeWindowEditable(int aWindow, byte[] aEditorType, int aDoAfterUriLoad, int aMakeWholeDocumentEditable, int aInteractive) {
		return XPCOM.VtblCall(4, getAddress(), aWindow, aEditorType, aDoAfterUriLoad, aMakeWholeDocumentEditable, aInteractive);
	}

	public int WindowIsEditable(int aWindow, int[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), aWindow, _retval);
	}

	public int GetEditorForWindow(int aWindow, int[] _retval) {
		return XPCOM.VtblCall(6, getAddress(), aWindow, _retval);
	}

	public int SetupEditorOnWindow(int aWindow) {
		return XPCOM.VtblCall(7, getAddress(), aWindow);
	}

	public int TearDownEditorOnWindow(int aWindow) {
		return XPCOM.VtblCall(8, getAddress(), aWindow);
	}

	public int SetEditorOnControllers(int aWindow, int aEditor) {
		return XPCOM.VtblCall(9, getAddress(), aWindow, aEditor);
	}

	public int DisableJSAndPlugins(int aWindow) {
		return XPCOM.VtblCall(10, getAddress(), aWindow);
	}

	public int RestoreJSAndPlugins(int aWindow) {
		return XPCOM.VtblCall(11, getAddress(), aWindow);
	}

	public int DetachFromWindow(int aWindow) {
		return XPCOM.VtblCall(12, getAddress(), aWindow);
	}

	public int ReattachToWindow(int aWindow) {
		return XPCOM.VtblCall(13, getAddress(), aWindow);
	}

	public int GetJsAndPluginsDisabled(int[] aJsAndPluginsDisabled) {
		return XPCOM.VtblCall(14, getAddress(), aJsAndPluginsDisabled);
	}
}

/*
 * Proxy for a native file interface on a content viewer, with two slots. Slot 3 reports
 * printability into a one-element array, and slot 4 passes print settings, a progress listener and
 * a document as pointers; both return the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Internal interface, not public API.
 */
public class nsIContentViewerFile extends nsISupports {
	static final int LAST_METHOD_ID = 4;

	public static final String NS_ICONTENTVIEWERFILE_IID_STRING =
		"564a3276-6228-401e-9b5c-d82cb382a60f";

	public static final nsID NS_ICONTENTVIEWERFILE_IID =
		new nsID(NS_ICONTENTVIEWERFILE_IID_STRING);
		
	public nsIContentViewerFile (int /*long*/ address) {
		super (address);
	}
	public int GetPrintable(int /*long*/[] aPrintable) {
		return XPCOM.VtblCall(3, getAddress(), aPrintable);
	}
	public int Print(int /*long*/ aPrintSettings, int /*long*/ aWebProgressListener, int /*long*/ aDoc) {
		return XPCOM.VtblCall(4, getAddress(), aPrintSettings, aWebProgressListener, aDoc);
	}
}

/*
 * Extends nsIFeedResultListener, whose HandleResult holds slot 3, with four callbacks on slots 4
 * to 7. Each forwards its arguments with the address to XPCOM.VtblCall; HandleEntry passes both a
 * feed and an entry, and ReportError passes three values.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFeedProgressListener extends nsIFeedResultListener {

	static final int LAST_METHOD_ID = 7;
	static public final String NS_IFEEDPROGRESSLISTENER_IID_STRING = "ebfd5de5-713c-40c0-ad7c-f095117fa580"; //$NON-NLS-1$
	static public final nsID NS_IFEEDPROGRESSLISTENER_IID = new nsID(NS_IFEEDPROGRESSLISTENER_IID_STRING);

	public nsIFeedProgressListener(int /*long*/ address) {
		super(address);
	}
	public int /*long*/ ReportError(int /*long*/ e, int /*long*/ line, int /*long*/ col) {
		return XPCOM.VtblCall(4, getAddress(), e, line, col);
	}
	public int /*long*/ HandleStartFeed(int /*long*/ feeds) {
		return XPCOM.VtblCall(5, getAddress(), feeds);
	}
	public int /*long*/ HandleFeedAtFirstEntry(int /*long*/ feed) {
		return XPCOM.VtblCall(6, getAddress(), feed);
	}
	public int /*long*/ HandleEntry(int /*long*/ feed, int /*long*/ entry) {
		return XPCOM.VtblCall(7, getAddress(), feed, entry);
	}
}

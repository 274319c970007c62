/*
 * Wraps a native language-selection event on top of nsIStkDownloadEvent. It adds one getter, whose
 * slot is numbered from that parent's LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkLanguageSelectionEvent extends nsIStkDownloadEvent {

	static final int LAST_METHOD_ID = nsIStkDownloadEvent.LAST_METHOD_ID + 1;

	public static final String NS_ISTKLANGUAGESELECTIONEVENT_IID_STRING = "d185f0dc-ee51-11e4-912a-933874ee6cec"; //$NON-NLS-1$
	public static final nsID NS_ISTKLANGUAGESELECTIONEVENT_IID = new nsID(NS_ISTKLANGUAGESELECTIONEVENT_IID_STRING);


	public nsIStkLanguageSelectionEvent(int /*long*/ address) {
		super(address);
	}

	/**
	 * Passes the raw address to the first slot after the parent's slots.
	 */
	public int GetLanguage(int /*long*/ language) {
		return XPCOM.VtblCall(nsIStkDownloadEvent.LAST_METHOD_ID + 1, getAddress(), language);
	}
}

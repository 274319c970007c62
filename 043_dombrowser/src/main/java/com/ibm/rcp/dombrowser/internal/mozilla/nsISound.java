/*
 * Wraps a native sound service pointer with five methods at vtable slots 3 to 7, each returning
 * the native status code. Init sits at slot 6 between Beep and PlayEventSound, so each method's
 * slot index, not its place in the class, decides which native function runs.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISound extends nsISupports {

	static final int LAST_METHOD_ID = 7;

	public static final String NS_ISOUND_IID_STRING = "C3C28D92-A17F-43DF-976D-4EEAE6F995FC"; //$NON-NLS-1$
	public static final nsID NS_ISOUND_IID = new nsID(NS_ISOUND_IID_STRING);

	// The following events are used in calls to PlayEventSound.
	public static final int EVENT_NEW_MAIL_RECEIVED = 0;
	/**
	 * Event ids run densely from EVENT_NEW_MAIL_RECEIVED = 0 to EVENT_EDITOR_MAX_LEN = 7.
	 */
	public static final int EVENT_ALERT_DIALOG_OPEN = 1;
	public static final int EVENT_CONFIRM_DIALOG_OPEN = 2;
	public static final int EVENT_PROMPT_DIALOG_OPEN = 3;
	public static final int EVENT_SELECT_DIALOG_OPEN = 4;
	public static final int EVENT_MENU_EXECUTE = 5;
	public static final int EVENT_MENU_POPUP = 6;
	public static final int EVENT_EDITOR_MAX_LEN = 7;

	public nsISound (int /*long*/ address) {
		super(address);
	}

	public int /*long*/ Play (int /*long*/ aURL) {
		return XPCOM.VtblCall(3, getAddress(), aURL);
	}

	public int /*long*/ PlaySystemSound (int /*long*/ aSoundAlias) {
		return XPCOM.VtblCall(4, getAddress(), aSoundAlias);
	}

	public int /*long*/ Beep() {
		return XPCOM.VtblCall(5, getAddress());
	}

	public int Init() {
		return XPCOM.VtblCall(6, getAddress());
	}

	/**
	 * aEventId takes one of the EVENT_ values, 0 to 7.
	 */
	public int /*long*/ PlayEventSound (int /*long*/ aEventId) {
		return XPCOM.VtblCall(7, getAddress(), aEventId);
	}

}

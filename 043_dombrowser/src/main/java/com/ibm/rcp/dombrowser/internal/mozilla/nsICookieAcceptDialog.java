/*
 * Declares identifiers and constants only: the class adds no native calls, so LAST_METHOD_ID stays
 * at 2, the last slot of nsISupports. Its short constants are never read by the class itself.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @exclude
 */
@SuppressWarnings({"all"})
public class nsICookieAcceptDialog extends nsISupports {

	/** @exclude */
	static final int LAST_METHOD_ID = 2;
	/** @exclude */
	public static final String NS_ICOOKIEACCEPTDIALOG_IID_STRING = "3F2F0D2C-BDEA-4B5A-AFC6-FCF18F66B97E";
	/** @exclude */
	public static final nsID NS_ICOOKIEACCEPTDIALOG_IID =
		new nsID(NS_ICOOKIEACCEPTDIALOG_IID_STRING);

	/** @exclude */
	public static final short ACCEPT_COOKIE = 0;
	/** @exclude */
	public static final short REMEMBER_DECISION = 1;
	/** @exclude */
	public static final short HOSTNAME = 2;
	/** @exclude */
	public static final short COOKIESFROMHOST = 3;
	/** @exclude */
	public static final short CHANGINGCOOKIE = 4;

	/**
	 * @exclude
	 */
	public nsICookieAcceptDialog(int address) {
		// The native address goes to the base class as given; the constructor itself does no
		// checking.
		super(address);
	}
}

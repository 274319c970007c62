package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * This class is the abstract session used in the scope of printing.
 */
public class nsIPrintSession extends nsISupports {
	/**
	 * There are no methods of its own, so the last slot is nsISupports's slot 2, and a subclass
	 * would start at 3.
	 */
	static final int LAST_METHOD_ID = 2;
	public static final String NS_IPRINTSESSION_IID_STRING = "2f977d52-5485-11d4-87e2-0010a4e75ef2";
	/** @exclude */
	public static final nsID NS_IPRINTSESSION_IID = new nsID(NS_IPRINTSESSION_IID_STRING);

	/**
	 * This constructor is an internal API. DO NOT USE.
	 *
	 * @param address the address of the object
	 *
	 * @exclude
	 */
	public nsIPrintSession(final int address) {
		super(address);
	}
}

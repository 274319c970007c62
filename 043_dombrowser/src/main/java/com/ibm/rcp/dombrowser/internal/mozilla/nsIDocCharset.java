package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Only the interface id is exposed; no methods are bound.
 */
public class nsIDocCharset extends nsISupports {
	/**
	 * Slot 2 is the last inherited nsISupports slot, so any method added here would take slot 3.
	 */
	static final int LAST_METHOD_ID = 2;

	public static final String NS_IDOCCHARSET_IID_STRING = "c3faaf6e-40f0-11e1-95fc-6c626d69675c"; //$NON-NLS-1$
	public static final nsID NS_IDOCCHARSET_IID = new nsID (NS_IDOCCHARSET_IID_STRING);

	public nsIDocCharset(/*long*/ int address) {
		super(address);
	}
}

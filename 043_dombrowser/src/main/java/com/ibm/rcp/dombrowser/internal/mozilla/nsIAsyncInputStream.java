package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Slots 8 and 9 follow the inherited nsIInputStream slots.
 */
public class nsIAsyncInputStream extends nsIInputStream {

	/** @method flags=dual */
	public nsIAsyncInputStream(int /*long*/ address) {
		super(address);
	}

	/** @method flags=dual */
	public int CloseWithStatus(int /*long*/ reason) {
		return XPCOM.VtblCall(8, getAddress(), reason);
	}

	/** @method flags=dual */
	public int AsyncWait(int /*long*/ callback, int /*long*/ flags, int /*long*/ requestedCount, int /*long*/ target) {
		// flags is where WAIT_CLOSURE_ONLY goes. requestedCount and target are passed unchanged as
		// pointer-sized values.
		return XPCOM.VtblCall(9, getAddress(), callback, flags, requestedCount, target);
	}

	/**
	 * A subclass would start numbering at 10.
	 */
	static final int LAST_METHOD_ID = 9;

	public static final String NS_IASYNCINPUTSTREAM_IID_STRING = "a5f255ab-4801-4161-8816-277ac92f6ad1";
	public static final nsID NS_IASYNCINPUTSTREAM_IID = new nsID(NS_IASYNCINPUTSTREAM_IID_STRING);

	/**
	 * When passed to AsyncWait, only stream closure will result in callback
	 * being called.  In this case, Available() must be called to re-arm
	 * stream notification.
	 */
	public static final int WAIT_CLOSURE_ONLY = 1;

}

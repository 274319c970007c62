/*
 * Adds two vtable calls to the content frame message manager wrapper. One reads the owner content
 * and the other passes a frame loader to the native object.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIInProcessContentFrameMessageManager extends nsIContentFrameMessageManager {
	/**
	 * Hides the parent constant; the two methods here land in slots 17 and 18.
	 */
	static final int LAST_METHOD_ID = 18;
	public static final String NS_IINPROCESSCONTENTFRAMEMESSAGEMANAGER_IID_STRING = "9c6bd4d7-88d2-46d6-8606-f2d57d46f051";
	public static final nsID NS_IINPROCESSCONTENTFRAMEMESSAGEMANAGER_IID = new nsID(NS_IINPROCESSCONTENTFRAMEMESSAGEMANAGER_IID_STRING);

public nsIInProcessContentFrameMessageManager(int address) {
	super(address);
}

/**
 * No out-array is used, so the caller gets the native call's raw int.
 */
public int GetOwnerContent() {
	return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress());
}

/**
 * The native result is discarded.
 */
public void CacheFrameLoader(int aFrameLoader) {
	XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), aFrameLoader);
}

}

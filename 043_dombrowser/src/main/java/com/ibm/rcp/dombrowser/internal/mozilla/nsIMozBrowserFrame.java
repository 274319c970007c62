/*
 * Extends nsIDOMMozBrowserFrame with nine more native methods whose slots run from 5 to 13,
 * leaving the lower numbers to the inherited calls. Queries return values through a one-element
 * array, except GetAppManifestURL, which takes a raw out address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java wrappers
 */

public class nsIMozBrowserFrame extends nsIDOMMozBrowserFrame {

	/**
	 * Matches InitializeBrowserAPI's slot, the last one used here.
	 */
	static final int LAST_METHOD_ID = 13;

	public static final String NS_IMOZBROWSERFRAME_IID_STRING = "0c0a862c-1a47-43c0-ae9e-d51835e3e1a6";
	public static final nsID NS_IMOZBROWSERFRAME_IID = new nsID(NS_IMOZBROWSERFRAME_IID_STRING);

	public nsIMozBrowserFrame(int address) {
		super(address);
	}

	// From nsIMozBrowserFrame
	// @Reflected("int GetReallyIsBrowserOrApp(int*)")
	public int GetReallyIsBrowserOrApp(int[] retval) {
		return XPCOM.VtblCall(5, getAddress(), retval);
	}

	// @Reflected("int GetReallyIsApp(int*)")
	public int GetReallyIsApp(int[] retval) {
		return XPCOM.VtblCall(6, getAddress(), retval);
	}

	// @Reflected("int GetReallyIsWidget(int*)")
	public int GetReallyIsWidget(int[] retval) {
		return XPCOM.VtblCall(7, getAddress(), retval);
	}

	// @Reflected("int GetIsExpectingSystemMessage(int*)")
	public int GetIsExpectingSystemMessage(int[] retval) {
		return XPCOM.VtblCall(8, getAddress(), retval);
	}

	// @Reflected("int GetAppManifestURL(int*)")
	public int GetAppManifestURL(int retval) {
		// Unlike the boolean getters above, the out parameter is a plain int, the address of
		// native storage the caller owns and must read afterwards.
		return XPCOM.VtblCall(9, getAddress(), retval);
	}

	// @Reflected("int DisallowCreateFrameLoader()")
	public int DisallowCreateFrameLoader() {
		// This call and AllowCreateFrameLoader at slot 11 take no arguments, so only the object's
		// address is passed.
		return XPCOM.VtblCall(10, getAddress());
	}

	// @Reflected("int AllowCreateFrameLoader()")
	public int AllowCreateFrameLoader() {
		return XPCOM.VtblCall(11, getAddress());
	}

	// @Reflected("int CreateRemoteFrameLoader(int)")
	public int CreateRemoteFrameLoader(int cpc) {
		return XPCOM.VtblCall(12, getAddress(), cpc);
	}

	// @Reflected("int InitializeBrowserAPI()")
	public int InitializeBrowserAPI() {
		return XPCOM.VtblCall(13, getAddress());
	}
}

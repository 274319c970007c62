/*
 * Wraps a native about-page module that creates channels for a URI, reports per-URI flags and
 * supplies an origin postfix string. Each of these goes through one vtable slot and returns the
 * native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAboutModule extends nsISupports {
	static final int LAST_METHOD_ID = 5;

	public static final String NS_IABOUTMODULE_IID_STRING = "c0c19db9-1b5a-4ac5-b656-ed6f8149fa48"; //$NON-NLS-1$
	public static final nsID NS_IABOUTMODULE_IID = new nsID(NS_IABOUTMODULE_IID_STRING);

	/**
	 * Flag bits combined with OR in the value GetURIFlags writes; for example, ALLOW_SCRIPT |
	 * HIDE_FROM_ABOUTABOUT is 2 | 4 = 6. To test one flag, AND the value with its constant.
	 */
	public static final int URI_SAFE_FOR_UNTRUSTED_CONTENT = 1<<0;
	public static final int ALLOW_SCRIPT = 1<<1;
	public static final int HIDE_FROM_ABOUTABOUT = 1<<2;
	public static final int ENABLE_INDEXED_DB = 1<<3;
	public static final int URI_CAN_LOAD_IN_CHILD = 1<<4;
	public static final int URI_MUST_LOAD_IN_CHILD = 1<<5;
	public static final int MAKE_UNLINKABLE = 1<<6;

	public nsIAboutModule(int /* long */address) {
		super(address);
	}

	/**
	 * The new channel comes back as a native interface pointer in element 0 of _retval.
	 */
	public int /* long */NewChannel(int /* long */aURI, int /* long */aLoadInfo, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aURI, aLoadInfo, _retval);
	}

	public int /* long */GetURIFlags(int /* long */aURI, int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), aURI, _retval);
	}

	public int /* long */GetIndexedDBOriginPostfix(int /* long */aURI, int /* long */_retval) {
		return XPCOM.VtblCall(5, getAddress(), aURI, _retval);
	}
}

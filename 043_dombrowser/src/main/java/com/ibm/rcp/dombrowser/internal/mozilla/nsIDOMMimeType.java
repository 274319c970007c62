/*
 * Reads a native MIME type's description, enabled plugin, suffixes and type through read-only
 * calls at slots 3 to 6; it has no setters.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMMimeType extends nsISupports {
	static final int LAST_METHOD_ID = 6;

	public nsIDOMMimeType(int address) {
		super(address);
	}

	public int GetDescription(int aDescription) {
		return XPCOM.VtblCall(3, getAddress(), aDescription);
	}

	/**
	 * The only getter here with an int[] out-array, used for the plugin reference; the others take
	 * a plain int.
	 */
	public int GetEnabledPlugin(int[] aEnabledPlugin) {
		return XPCOM.VtblCall(4, getAddress(), aEnabledPlugin);
	}

	public int GetSuffixes(int aSuffixes) {
		return XPCOM.VtblCall(5, getAddress(), aSuffixes);
	}

	public int GetType(int aType) {
		return XPCOM.VtblCall(6, getAddress(), aType);
	}

	public static final String NS_IDOMMIMETYPE_IID_STRING = "f6134682-f28b-11d2-8360-c90899049c3c";
	public static final nsID NS_IDOMMIMETYPE_IID = 
		new nsID(NS_IDOMMIMETYPE_IID_STRING);
}

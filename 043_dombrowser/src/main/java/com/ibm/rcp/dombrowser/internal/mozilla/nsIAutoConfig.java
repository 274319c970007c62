package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAutoConfig extends nsISupports {

static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public static final String NS_IAUTOCONFIG_IID_STRING = "80DB54AE-13F2-11d5-BE44-00108335A220"; //$NON-NLS-1$
	public static final nsID NS_IAUTOCONFIG_IID = new nsID(NS_IAUTOCONFIG_IID_STRING);

public nsIAutoConfig(int address) {
	super(address);
}

/* attribute string configURL; */
public int GetConfigURL(int[] aConfigURL) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aConfigURL);
}

/**
 * The setter sends the string as a Java byte array, while the getter returns a native pointer in
 * aConfigURL[0], so the two forms are not interchangeable.
 */
public int SetConfigURL(byte[] aConfigURL) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aConfigURL);
}
}

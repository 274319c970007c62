/*
 * Forwards slots 3 to 16 of a native interface to XPCOM.VtblCall, each with the wrapped address
 * first, and returns the native status. Getters take an out-parameter array and setters take a
 * plain value.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsILoadContext extends nsISupports {

	static final int LAST_METHOD_ID = 16;
	public static final String NS_ILOADCONTEXT_IID_STRING = "c71ef717-8fb9-425e-98ef-aef5894890f8";//$NON-NLS-1$
	public static final nsID NS_ILOADCONTEXT_IID = new nsID(NS_ILOADCONTEXT_IID_STRING);
	
public nsILoadContext(int /*long*/ address) {
	super(address);
}

public int /*long*/ GetAssociatedWindow(int /*long*/[] aAssociatedWindow) {
	return XPCOM.VtblCall(3, getAddress(), aAssociatedWindow);
}

public int /*long*/ GetTopWindow(int /*long*/[] aTopWindow) {
	return XPCOM.VtblCall(4, getAddress(), aTopWindow);
}

public int /*long*/ GetTopFrameElement(int /*long*/[] aTopFrameElement) {
	return XPCOM.VtblCall(5, getAddress(), aTopFrameElement);
}

/**
 * This is the only method here with a long array, for a 64-bit value; every other out-parameter in
 * this class is an int array.
 */
public int /*long*/ GetNestedFrameId(long[] aNestedFrameId) {
	return XPCOM.VtblCall(6, getAddress(), aNestedFrameId);
}

/**
 * appType is passed by value, and the answer arrives in _retval.
 */
public int /*long*/ IsAppOfType(int /*long*/ appType, int /*long*/[] _retval) {
	return XPCOM.VtblCall(7, getAddress(), appType, _retval);
}

public int /*long*/ GetIsContent(int /*long*/[] aIsContent) {
	return XPCOM.VtblCall(8, getAddress(), aIsContent);
}

public int /*long*/ GetUsePrivateBrowsing(int /*long*/[] aUsePrivateBrowsing) {
	return XPCOM.VtblCall(9, getAddress(), aUsePrivateBrowsing);
}

/**
 * SetUsePrivateBrowsing on slot 10 and SetPrivateBrowsing on slot 12 take the same kind of
 * argument but call different slots, so they are not interchangeable.
 */
public int /*long*/ SetUsePrivateBrowsing(int /*long*/ aUsePrivateBrowsing) {
	return XPCOM.VtblCall(10, getAddress(), aUsePrivateBrowsing);
}

public int /*long*/ GetUseRemoteTabs(int /*long*/[] aUseRemoteTabs) {
	return XPCOM.VtblCall(11, getAddress(), aUseRemoteTabs);
}

public int /*long*/ SetPrivateBrowsing(int /*long*/ aUsePrivateBrowsing) {
	return XPCOM.VtblCall(12, getAddress(), aUsePrivateBrowsing);
}

/**
 * Uses slot 13, while the matching getter GetUseRemoteTabs is on slot 11.
 */
public int /*long*/ SetRemoteTabs(int /*long*/ aUseRemoteTabs) {
	return XPCOM.VtblCall(13, getAddress(), aUseRemoteTabs);
}

public int /*long*/ GetIsInBrowserElement(int /*long*/[] aIsInBrowserElement) {
	return XPCOM.VtblCall(14, getAddress(), aIsInBrowserElement);
}

public int /*long*/ GetAppId(int /*long*/[] aAppId) {
	return XPCOM.VtblCall(15, getAddress(), aAppId);
}

public int /*long*/ GetOriginAttributes(int /*long*/[] aOriginAttributes) {
	return XPCOM.VtblCall(16, getAddress(), aOriginAttributes);
}
	
}

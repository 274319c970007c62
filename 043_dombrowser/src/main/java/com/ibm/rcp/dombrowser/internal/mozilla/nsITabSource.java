/*
 * Exposes three native calls on slots 3 to 5. One reads the tab to stream into an array holder,
 * and the other two report the start and stop of streaming for a tab given by its address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** @jniclass flags=cpp conditional */
public class nsITabSource extends nsISupports {

	static final int LAST_METHOD_ID = 5;

	public static final String NS_ITABSOURCE_IID_STRING = "b3a7a402-2760-4583-b4a3-af095fe00c84";
	public static final nsID NS_ITABSOURCE_IID = new nsID(NS_ITABSOURCE_IID_STRING);
public nsITabSource (int /*long*/ address) {
	super(address);
}
public int /*long*/ GetTabToStream (int /*long*/[] retval) {
	return XPCOM.VtblCall(3, getAddress(), retval);
}
public int /*long*/ NotifyStreamStart (int /*long*/ remoteTab) {
	return XPCOM.VtblCall(4, getAddress(), remoteTab);
}
public int /*long*/ NotifyStreamStop (int /*long*/ remoteTab) {
	return XPCOM.VtblCall(5, getAddress(), remoteTab);
}
}

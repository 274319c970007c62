/*
 * Forwards two visitor calls to the native object at slots 3 and 4 through XPCOM.VtblCall. Both
 * take a device ID as a byte array, an int and a result int array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsICacheVisitor extends nsISupports {

	static final int LAST_METHOD_ID = 4;
	
	public static final String NS_ICACHEVISITOR_IID_STRING = "f8c08c4b-d778-49d1-a59b-866fdc500d95"; //$NON-NLS-1$
	public static final nsID NS_ICACHEVISITOR_IID = new nsID(NS_ICACHEVISITOR_IID_STRING);
	
	public nsICacheVisitor(int address) {
		super(address);
	}
	
	public int VisitDevice(byte[] deviceID, int deviceInfo, int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), deviceID, deviceInfo, result);
	}
	
	public int VisitEntry(byte[] deviceID, int entryInfo, int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), deviceID, entryInfo, result);
	}
}

/*
 * Adds no slots of its own: LAST_METHOD_ID stays 9, so every call goes through the slots inherited
 * from nsIJSID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIJSIID extends nsIJSID {

	static final int LAST_METHOD_ID = 9;
	public static final String NS_IJSIID_IID_STRING = "e76ec564-a080-4705-8609-384c755ec91e";//$NON-NLS-1$
	public static final nsID NS_IJSIID_IID = new nsID(NS_IJSIID_IID_STRING);
	
public nsIJSIID(int /*long*/ address) {
	super(address);
}
	
}

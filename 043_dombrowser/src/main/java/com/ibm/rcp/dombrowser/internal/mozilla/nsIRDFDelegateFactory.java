/*
 * Wraps a native delegate factory that has a single method at slot 3.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFDelegateFactory extends nsISupports {
	
	public static final String NS_IRDFDELEGATEFACTORY_IID_STRING ="A1B89470-A124-11d3-BE59-0020A6361667"; //$NON-NLS-1$
	public static final nsID NS_IRDFDELEGATEFACTORY_IID = new nsID(NS_IRDFDELEGATEFACTORY_IID_STRING);
	
	static final int LAST_METHOD_ID = 3;
	
	public nsIRDFDelegateFactory(int address) {
		super(address);
	}
	
	/**
	 * aName is passed as a byte array and aIID as an nsID, such as the IID constants in these
	 * classes; the created object comes back through aResult.
	 */
	public int CreateDelegate(int /*long */ aOuter, byte[] aName, nsID aIID, int /*long*/[] aResult) {
		return XPCOM.VtblCall(3, getAddress(), aOuter, aName, aIID, aResult);
	}
}

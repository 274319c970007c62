/*
 * Wraps a native XPCOM object address and forwards two calls to it through XPCOM.VtblCall at
 * vtable slots 3 and 4, the first slots after the three inherited from nsISupports. Each call
 * returns the native status code, and the created object comes back through retVal.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISimpleUnicharStreamFactory extends nsISupports {

	static final int LAST_METHOD_ID = 4;
	
	public static final String NS_ISIMPLEUNICHARSTREAMFACTORY_IID_STRING = "8238cd2e-e8e3-43e8-b556-56e21389c766"; //$NON-NLS-1$
	public static final nsID NS_ISIMPLEUNICHARSTREAMFACTORY_IID =
			new nsID(NS_ISIMPLEUNICHARSTREAMFACTORY_IID_STRING);

	public nsISimpleUnicharStreamFactory (int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ CreateInstanceFromString (int /*long*/ aData, int[] retVal) {
		return XPCOM.VtblCall(3, getAddress(), aData, retVal);
	}

	public int /*long*/ CreateInstanceFromUTF8Stream (int /*long*/ aData, int[] retVal) {
		return XPCOM.VtblCall(4, getAddress(), aData, retVal);
	}
	
}

/*
 * Wraps a native callback object whose single method passes a native extensions pointer to vtable
 * slot 3 and returns the resulting status code unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class extIExtensionsCallback extends nsISupports {
	static final int LAST_METHOD_ID = 3;

	public final static String EXTIEXTENSIONSCALLBACK_IID_STRING = "2571cbb5-550d-4400-8038-75df9b553f98"; //$NON-NLS-1$
	public final static nsID EXTIEXTENSIONSCALLBACK_IID = new nsID(EXTIEXTENSIONSCALLBACK_IID_STRING);

	public extIExtensionsCallback(int /*long*/ address) {
		super(address);
	}

    public int Callback(int extensions) {
    	return XPCOM.VtblCall(3, getAddress(), extensions);
    }
}

/*
 * Wraps a native classifier callback by address. OnClassifyComplete at slot 3 is its only call; it
 * passes aTables through unchanged and returns the int status of XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIURIClassifierCallback extends nsISupports{
	
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IURICLASSIFIERCALLBACK_IID_STRING = "8face46e-0c96-470f-af40-0037dcd797bd"; //$NON-NLS-1$
	public static final nsID NS_IURICLASSIFIERCALLBACK_IID = new nsID(NS_IURICLASSIFIERCALLBACK_IID_STRING);
	
	
	public nsIURIClassifierCallback(int address) {
		super(address);
	}

	public int OnClassifyComplete(int aTables) {
		return XPCOM.VtblCall(3, getAddress(), aTables);
	}

	
}

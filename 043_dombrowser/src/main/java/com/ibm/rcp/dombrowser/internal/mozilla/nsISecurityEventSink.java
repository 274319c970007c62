package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Binding with one method, in slot 3.
 */
public class nsISecurityEventSink extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_ISECURITYEVENTSINK_IID_STRING = "a71aee68-dd38-4736-bd79-035fea1a1ec6"; //$NON-NLS-1$
	public static final nsID NS_ISECURITYEVENTSINK_IID = new nsID(NS_ISECURITYEVENTSINK_IID_STRING);

	public nsISecurityEventSink(int /*long*/ address) {
		super(address);
	}

	/* void onSecurityChange (in nsIWebProgress aWebProgress, in nsIRequest aRequest, in unsigned long state); */
	public int OnSecurityChange (int /*long*/ aWebProgress, int /*long*/ aRequest, int state) {
		// aWebProgress and aRequest are native interface pointers.
		return XPCOM.VtblCall(3, getAddress(), aWebProgress, aRequest, state);
	}
}

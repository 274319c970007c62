package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Binding with slots 3 to 5.
 */
public class nsISecureBrowserUI extends nsISupports {
	
	static final int LAST_METHOD_ID = 5;
	
	public static final String NS_ISECUREBROWSERUI_IID_STRING = "62f6c5be-ea8c-4fab-8e5c-d1580b50ec3f"; //$NON-NLS-1$
	public static final nsID NS_ISECUREBROWSERUI_IID = 	new nsID(NS_ISECUREBROWSERUI_IID_STRING);

	public nsISecureBrowserUI(int /*long*/ address) {
		super(address);
	}
	
	/* void init(in nsIDOMWindow aWindow); */
	public int Init(int /*long*/ aWindow) {
		return XPCOM.VtblCall(3, getAddress(), aWindow);
	}
	
	/* void setDocShell (in nsIDocShell docShell); */
	public int SetDocShell (int /*long*/ docShell) {
		return XPCOM.VtblCall(4, getAddress(), docShell);
	}
		
	/* unsigned long getState (); */
	public int GetState(int /*long*/[] _retval) {
		// The state is an unsigned 32-bit value in _retval[0]. When its top bit is set it reads as
		// negative in Java, so 0x80000000 shows as -2147483648.
		return XPCOM.VtblCall(5, getAddress(), _retval);
	}

}

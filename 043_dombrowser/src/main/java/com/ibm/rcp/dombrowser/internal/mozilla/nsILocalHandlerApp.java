/*
 * Wraps a native handler-app object at slots 9 to 15. It adds an executable attribute and a
 * parameter list that can be counted, cleared, appended to, read by index and searched. Each
 * method forwards its arguments to XPCOM.VtblCall with the wrapped address and returns the call's
 * int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsILocalHandlerApp extends nsIHandlerApp {

	static final int LAST_METHOD_ID = 15;
	public static final nsID NS_ILOCALHANDLERAPP_IID = new nsID(
			"D36B6329-52AE-4f45-80F4-B2536AE5F8B2"); //$NON-NLS-1$
	public static final String NS_ILOCALHANDLERAPP_IID_STRING = "D36B6329-52AE-4f45-80F4-B2536AE5F8B2"; //$NON-NLS-1$

	public nsILocalHandlerApp(int address) {
		super(address);
	}
	
	/*
	 * attribute nsIFile executable;
	 */
	public int GetExecutable(int[] aExecutable) {
		// The slot numbers continue from the inherited nsIHandlerApp methods; slot 15 below
		// matches LAST_METHOD_ID.
		return XPCOM.VtblCall(9, getAddress(), aExecutable);
	}
	public int SetExecutable(int aExecutable) {
		return XPCOM.VtblCall(10, getAddress(), aExecutable);
	}

	/*
	 * readonly attribute unsigned long parameterCount;
	 */
	public int GetParameterCount(int[] aParameterCount) {
		return XPCOM.VtblCall(11, getAddress(), aParameterCount);
	}
	
	/*
	 * void clearParameters ();
	 */
	public int ClearParameters () {
		return XPCOM.VtblCall(12, getAddress());
	}
	
	/*
	 * void appendParameter (in AString parameter);
	 */
	public int AppendParameter (int parameter) {
		return XPCOM.VtblCall(13, getAddress(), parameter);
	}
	
	/*
	 * AString getParameter (in unsigned long parameterIndex);
	 */
	public int GetParameter (int parameterIndex, int aRetval) {
		// The string result is passed as an int handle, not an array, whereas ParameterExists
		// below reports through a one-element int[].
		return XPCOM.VtblCall(14, getAddress(), parameterIndex, aRetval);
	}
	
	/*
	 * boolean parameterExists (in AString parameter);
	 */
	public int ParameterExists (int parameter, int[] aRetval) {
		return XPCOM.VtblCall(15, getAddress(), parameter, aRetval);
	}
}

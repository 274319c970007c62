/*
 * Wraps the object at an int address and forwards nine queries at slots 3 to 11 through
 * XPCOM.VtblCall, returning each int result unchanged. The message, name, filename and string-form
 * queries take a plain int, while result, line, column, location and data take an int[] the callee
 * can write into.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIException extends nsISupports {

	static final int LAST_METHOD_ID = 11;

	public static final String NS_IEXCEPTION_IID_STRING = "4371b5bf-6845-487f-8d9d-3f1e4a9badd2"; //$NON-NLS-1$

	public static final nsID NS_IEXCEPTION_IID = new nsID(NS_IEXCEPTION_IID_STRING);

	public nsIException(int address) {
		super(address);
	}

	public int GetMessage(int aMessage) {
		return XPCOM.VtblCall(3, getAddress(), aMessage);
	}

	public int GetResult(int[] aResult) {
		return XPCOM.VtblCall(4, getAddress(), aResult);
	}

	public int GetName(int aName) {
		return XPCOM.VtblCall(5, getAddress(), aName);
	}

	public int GetFilename(int aFilename) {
		return XPCOM.VtblCall(6, getAddress(), aFilename);
	}

	public int GetLineNumber(int[] aLineNumber) {
		return XPCOM.VtblCall(7, getAddress(), aLineNumber);
	}

	public int GetColumnNumber(int[] aColumnNumber) {
		return XPCOM.VtblCall(8, getAddress(), aColumnNumber);
	}

	public int GetLocation(int[] aLocation) {
		return XPCOM.VtblCall(9, getAddress(), aLocation);
	}

	public int GetData(int[] aData) {
		return XPCOM.VtblCall(10, getAddress(), aData);
	}

	/**
	 * Named ToString with a capital T, so it does not override Object.toString().
	 */
	public int ToString(int _retval) {
		return XPCOM.VtblCall(11, getAddress(), _retval);
	}
}

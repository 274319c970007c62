/*
 * Wraps the file-specific part of a protocol handler, adding five methods at indexes 11 to 15 on
 * top of nsIProtocolHandler. These convert between file handles and URL specs.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFileProtocolHandler extends nsIProtocolHandler {
	
	static final int LAST_METHOD_ID = 15;	
	public static final String NS_IFILEPROTOCOLHANDLER_IID_STRING = "1fb25bd5-4354-4dcd-8d97-621b7b3ed2e4"; //$NON-NLS-1$
	public static final nsID NS_IFILEPROTOCOLHANDLER_IID = new nsID(NS_IFILEPROTOCOLHANDLER_IID_STRING);

	public nsIFileProtocolHandler(int /*long*/ address) {
		super(address);
	}

	/**
	 * LAST_METHOD_ID - 4 gives index 11. _retval here is a plain int handle that the callee fills,
	 * unlike the int[] used by the last two methods.
	 */
	public int /*long*/ GetURLSpecFromFile(int /*long*/ file, int /*long*/ _retval) {		
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), file, _retval);
	}

	public int /*long*/ GetURLSpecFromActualFile(int /*long*/ file, int /*long*/ _retval) {		
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), file, _retval);
	}

	public int /*long*/ GetURLSpecFromDir(int /*long*/ file, int /*long*/ _retval) {		
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), file, _retval);
	}

	/**
	 * spec is an int handle, and the resulting file handle comes back in _retval[0] (index 14).
	 */
	public int /*long*/ GetFileFromURLSpec(int /*long*/ spec, int [] /*long*/ _retval) {		
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), spec, _retval);
	}

	/**
	 * Uses index 15, the highest for this class.
	 */
	public int /*long*/ ReadURLFile(int /*long*/ file, int [] /*long*/ _retval) {		
		return XPCOM.VtblCall(LAST_METHOD_ID , getAddress(), file, _retval);
	}

}

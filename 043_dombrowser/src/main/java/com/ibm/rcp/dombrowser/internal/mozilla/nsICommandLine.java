/*
 * Wraps a native XPCOM command-line pointer; its methods map to vtable slots 3 through 15 and
 * return the native status code, with results written into element 0 of array arguments or into
 * memory passed by address. LAST_METHOD_ID is 15, and nsICommandLineRunner numbers its own slots
 * after it.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICommandLine extends nsISupports {

	static final int LAST_METHOD_ID = 15;

	public static final String NS_ICOMMANDLINE_IID_STRING = "bc3173bd-aa46-46a0-9d25-d9867a9659b6"; //$NON-NLS-1$
	public static final nsID NS_ICOMMANDLINE_IID = new nsID(NS_ICOMMANDLINE_IID_STRING);

	/*Constants*/
	public static final int STATE_INITIAL_LAUNCH = 0x0000;
	public static final int STATE_REMOTE_AUTO = 0x0001;
	public static final int STATE_REMOTE_EXPLICIT = 0x0002;

	public nsICommandLine(int /*long*/ address) {
		super(address);
	}

	public int GetLength(int[] aArgc) {
		return XPCOM.VtblCall(3, getAddress(), aArgc);
	}

	/**
	 * Unlike the array-based getters, retval here is a single address, so the native side writes
	 * the argument into memory the caller already owns.
	 */
	public int GetArgument(int aIndex, int /*long*/ retval) {
		return XPCOM.VtblCall(4, getAddress(), aIndex, retval);
	}

	public int FindFlag(int /*long*/ aFlag, int aCaseSensitive, int[] retval) {
		return XPCOM.VtblCall(5, getAddress(), aFlag, aCaseSensitive, retval);
	}

	/**
	 * aStart and aEnd go to the native side with no range check in Java.
	 */
	public int RemoveArguments(int aStart, int aEnd) {
		return XPCOM.VtblCall(6, getAddress(), aStart, aEnd);
	}

	public int HandleFlag(int /*long*/ aFlag, int aCaseSensitive, int[] retval) {
		return XPCOM.VtblCall(7, getAddress(), aFlag, aCaseSensitive, retval);
	}

	/**
	 * As with GetArgument, retval is an address the native side writes into, not an array.
	 */
	public int HandleFlagWithParam(int /*long*/ aFlag, int aCaseSensitive, int /*long*/ retval) {
		return XPCOM.VtblCall(8, getAddress(), aFlag, aCaseSensitive, retval);
	}

	public int GetState(int[] aState) {
		return XPCOM.VtblCall(9, getAddress(), aState);
	}

	public int GetPreventDefault(int[] aValue) {
		return XPCOM.VtblCall(10, getAddress(), aValue);
	}

	/**
	 * Pairs with GetPreventDefault at slot 10: the setter passes the value directly, while the
	 * getter returns it through aValue[0].
	 */
	public int SetPreventDefault(int aValue) {
		return XPCOM.VtblCall(11, getAddress(), aValue);
	}

	public int GetWorkingDirectory(int /*long*/[] aDirectory) {
		return XPCOM.VtblCall(12, getAddress(), aDirectory);
	}

	public int GetWindowContext(int /*long*/[] aWindowContext) {
		return XPCOM.VtblCall(13, getAddress(), aWindowContext);
	}

	/**
	 * ResolveFile and ResolveURI each write a new native object pointer into retval[0].
	 */
	public int ResolveFile(int /*long*/ aArgument, int /*long*/[] retval) {
		return XPCOM.VtblCall(14, getAddress(), aArgument, retval);
	}

	public int ResolveURI(int /*long*/ aArgument, int /*long*/[] retval) {
		return XPCOM.VtblCall(15, getAddress(), aArgument, retval);
	}

}

/*
 * Wraps a native XPCOM script error that extends nsIConsoleMessage, so its own methods start at
 * vtable slot 7 and run to 20. Getters read the message, source location, flags, category, window
 * ids and stack, while SetStack, Init and InitWithWindowID supply them. The string getters take an
 * int address for the native string rather than an array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIScriptError extends nsIConsoleMessage {

	static final int LAST_METHOD_ID = 20;

	public static final String NS_ISCRIPTERROR_IID_STRING = "18bdefde-e57b-11e4-832a-000c29a57fff"; //$NON-NLS-1$

	public static final nsID NS_ISCRIPTERROR_IID = new nsID(NS_ISCRIPTERROR_IID_STRING);

	/**
	 * Flag bits reported by GetFlags and passed to Init. errorFlag is 0, so a plain error sets no
	 * bit, while the others combine: warningFlag or strictFlag gives 5.
	 */
	public static final int errorFlag = 0;

	public static final int warningFlag = 1;

	public static final int exceptionFlag = 2;

	public static final int strictFlag = 4;

	public static final int infoFlag = 8;

	public nsIScriptError(int address) {
		super(address);
	}

	public int GetErrorMessage(int aErrorMessage) {
		return XPCOM.VtblCall(7, getAddress(), aErrorMessage);
	}

	public int GetSourceName(int aSourceName) {
		return XPCOM.VtblCall(8, getAddress(), aSourceName);
	}

	public int GetSourceLine(int aSourceLine) {
		return XPCOM.VtblCall(9, getAddress(), aSourceLine);
	}

	public int GetLineNumber(int[] aLineNumber) {
		return XPCOM.VtblCall(10, getAddress(), aLineNumber);
	}

	public int GetColumnNumber(int[] aColumnNumber) {
		return XPCOM.VtblCall(11, getAddress(), aColumnNumber);
	}

	public int GetFlags(int[] aFlags) {
		return XPCOM.VtblCall(12, getAddress(), aFlags);
	}

	public int GetCategory(int[] aCategory) {
		return XPCOM.VtblCall(13, getAddress(), aCategory);
	}

	/**
	 * Window ids are 64-bit, so they are read into long arrays.
	 */
	public int GetOuterWindowID(long[] aOuterWindowID) {
		return XPCOM.VtblCall(14, getAddress(), aOuterWindowID);
	}

	public int GetInnerWindowID(long[] aInnerWindowID) {
		return XPCOM.VtblCall(15, getAddress(), aInnerWindowID);
	}

	public int GetIsFromPrivateWindow(int[] aIsFromPrivateWindow) {
		return XPCOM.VtblCall(16, getAddress(), aIsFromPrivateWindow);
	}

	public int GetStack(int[] aStack) {
		return XPCOM.VtblCall(17, getAddress(), aStack);
	}

	public int SetStack(int aStack) {
		return XPCOM.VtblCall(18, getAddress(), aStack);
	}

	/**
	 * Init takes the category as a byte array. InitWithWindowID takes it as an int and adds the
	 * 64-bit inner window id as the last argument.
	 */
	public int Init(int message, int sourceName, int sourceLine, int lineNumber, int columnNumber, int flags, byte[] category) {
		return XPCOM.VtblCall(19, getAddress(), message, sourceName, sourceLine, lineNumber, columnNumber, flags, category);
	}

	public int InitWithWindowID(int message, int sourceName, int sourceLine, int lineNumber, int columnNumber, int flags, int category, long aInnerWindowID) {
		return XPCOM.VtblCall(20, getAddress(), message, sourceName, sourceLine, lineNumber, columnNumber, flags, category, aInnerWindowID);
	}
}

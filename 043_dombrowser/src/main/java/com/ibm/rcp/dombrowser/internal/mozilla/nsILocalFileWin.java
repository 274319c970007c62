/*
 * Extends nsILocalFile with seven more native calls, numbering slots from 69 (one past
 * nsILocalFile's LAST_METHOD_ID of 68) up to 75. Each method passes its arguments, in declared
 * order, to XPCOM.VtblCall with the wrapped address and returns the int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsILocalFileWin extends nsILocalFile {

	static final int LAST_METHOD_ID = 75;
	public static final nsID NS_ILOCALFILEWIN_IID = new nsID(
			"e7a3a954-384b-4aeb-a5f7-55626b0de9be"); //$NON-NLS-1$
	public static final String NS_ILOCALFILEWIN_IID_STRING = "e7a3a954-384b-4aeb-a5f7-55626b0de9be"; //$NON-NLS-1$
	/**
	 * The three attribute values are distinct bits (1, 2, 4), so several can be combined in one
	 * int.
	 */
	public static final int WFA_SEARCH_INDEXED = 1 << 0;
	public static final int WFA_READONLY = 1 << 1;
	public static final int WFA_READWRITE = 1 << 2;

	/**
	 * The int address widens to long when passed to nsILocalFile's long-taking constructor.
	 */
	public nsILocalFileWin(int address) {
		super(address);
	}

	public int GetVersionInfoField(byte[] block, int aField) {
		return XPCOM.VtblCall(69, getAddress(), block, aField);
	}

	public int GetCanonicalPath(int aFilePath) {
		return XPCOM.VtblCall(70, getAddress(), aFilePath);
	}

	public int GetNativeCanonicalPath(int aFilePath) {
		return XPCOM.VtblCall(71, getAddress(), aFilePath);
	}

	public int GetFileAttributesWin(int[] aAttribs) {
		return XPCOM.VtblCall(72, getAddress(), aAttribs);
	}

	public int SetFileAttributesWin(int aAttribs) {
		return XPCOM.VtblCall(73, getAddress(), aAttribs);
	}

	/**
	 * Text arguments arrive as char[] and file objects as int pointers; all six are passed through
	 * in exactly the order given, so reordering parameters here changes what the native side
	 * receives.
	 */
	public int SetShortcut(int aTargetFile, int aWorkingDir,
			char[] aArgs, char[] aDescription,
			int aIconFile, int aIconIndex) {
		return XPCOM.VtblCall(74, getAddress(), aTargetFile, aWorkingDir, aArgs,
				aDescription, aIconFile, aIconIndex);
	}
	
	public int OpenNSPRFileDescShareDelete(int flags, int mode, int[] result) {
		return XPCOM.VtblCall(75, getAddress(), flags, mode, result);
	}
}

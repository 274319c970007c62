/*
 * Drives a native file reader. The read methods start an operation on a file, GetReadyState and
 * GetResult report on it, and paired getters and setters handle the load callbacks. Because this
 * class extends nsIDOMEventTarget, whose slots end at 15, its own slots run from 16 to 35, so the
 * inherited listener methods stay valid on the same address. Every method returns the native int
 * result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMFileReader extends nsIDOMEventTarget {

	static final int LAST_METHOD_ID = 35;

	public static final String NS_IDOMFILEREADER_IID_STRING = "2f34c719-bc14-4546-9fb9-2bab75e56e45"; //$NON-NLS-1$
	public static final nsID NS_IDOMFILEREADER_IID = new nsID(NS_IDOMFILEREADER_IID_STRING);

	/**
	 * The standard FileReader readyState values that GetReadyState writes into its short array.
	 */
	public static final short EMPTY   = 0;
	public static final short LOADING = 1;
	public static final short DONE    = 2;
	
	public nsIDOMFileReader(int /*long*/ address) {
		super(address);
	}

	public int ReadAsArrayBuffer(int /*long*/ file) {
		return XPCOM.VtblCall(16, getAddress(), file);
	}

	public int ReadAsBinaryString(int /*long*/ file) {
		return XPCOM.VtblCall(17, getAddress(), file);
	}

	/**
	 * label names the text encoding for the read and is passed on as given.
	 */
	public int ReadAsText(int /*long*/ file, int /*long*/ label) {
		return XPCOM.VtblCall(18, getAddress(), file, label);
	}

	public int ReadAsDataURL(int /*long*/ file) {
		return XPCOM.VtblCall(19, getAddress(), file);
	}

	public int Abort() {
		return XPCOM.VtblCall(20, getAddress());
	}

	public int GetReadyState(short[] aReadyState) {
		return XPCOM.VtblCall(21, getAddress(), aReadyState);
	}

	public int GetResult(int /*long*/[] aResult) {
		return XPCOM.VtblCall(22, getAddress(), aResult);
	}

	public int GetError(int /*long*/[] aError) {
		return XPCOM.VtblCall(23, getAddress(), aError);
	}

	/**
	 * Each handler has its getter at an even slot and its setter at the next odd one, from 24 and
	 * 25 for loadstart up to 34 and 35 for loadend.
	 */
	public int GetOnloadstart(int /*long*/[] aOnloadstart) {
		return XPCOM.VtblCall(24, getAddress(), aOnloadstart);
	}

	public int SetOnloadstart(int /*long*/ aOnloadstart) {
		return XPCOM.VtblCall(25, getAddress(), aOnloadstart);
	}

	public int GetOnprogress(int /*long*/[] aOnprogress) {
		return XPCOM.VtblCall(26, getAddress(), aOnprogress);
	}

	public int SetOnprogress(int /*long*/ aOnprogress) {
		return XPCOM.VtblCall(27, getAddress(), aOnprogress);
	}

	public int GetOnload(int /*long*/[] aOnload) {
		return XPCOM.VtblCall(28, getAddress(), aOnload);
	}

	public int SetOnload(int /*long*/ aOnload) {
		return XPCOM.VtblCall(29, getAddress(), aOnload);
	}

	public int GetOnabort(int /*long*/[] aOnabort) {
		return XPCOM.VtblCall(30, getAddress(), aOnabort);
	}

	public int SetOnabort(int /*long*/ aOnabort) {
		return XPCOM.VtblCall(31, getAddress(), aOnabort);
	}

	public int GetOnerror(int /*long*/[] aOnerror) {
		return XPCOM.VtblCall(32, getAddress(), aOnerror);
	}

	public int SetOnerror(int /*long*/ aOnerror) {
		return XPCOM.VtblCall(33, getAddress(), aOnerror);
	}

	public int GetOnloadend(int /*long*/[] aOnloadend) {
		return XPCOM.VtblCall(34, getAddress(), aOnloadend);
	}

	public int SetOnloadend(int /*long*/ aOnloadend) {
		return XPCOM.VtblCall(35, getAddress(), aOnloadend);
	}
	
}

/*
 * Drives a native WebVTT parser. LoadParser attaches a listener, Parse feeds chunks, Flush ends
 * the input, and the remaining calls turn cues into DOM content for a window. Each call forwards
 * to a fixed vtable slot from 3 to 8 and returns the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWebVTTParserWrapper extends nsISupports {
	static final int LAST_METHOD_ID = 8;

	public static final String NS_IWEBVTTPARSERWRAPPER_IID_STRING =
			"acf6e493-0092-4b26-b172-241e375c57ab"; //$NON-NLS-1$

	public static final nsID NS_IWEBVTTPARSERWRAPPER_IID = new nsID(
			NS_IWEBVTTPARSERWRAPPER_IID_STRING);
	public nsIWebVTTParserWrapper (long ptr) {
		super (ptr);
	}

	public int LoadParser(long aListener) {
		return XPCOM.VtblCall(3, getAddress(), aListener);
	}

	public int Parse(long aChunk) {
		return XPCOM.VtblCall(4, getAddress(), aChunk);
	}

	public int Flush() {
		return XPCOM.VtblCall(5, getAddress());
	}

	public int Watch(long aElement) {
		return XPCOM.VtblCall(6, getAddress(), aElement);
	}

	/**
	 * The address of the created DOM node comes back through _retval.
	 */
	public int ConvertCueToDOMTree(long aWindow, long aCue, long[] _retval) {
		return XPCOM.VtblCall(7, getAddress(), aWindow, aCue, _retval);
	}

	public int ProcessCues(long aWindow, long aCues, long aOverlay) {
		return XPCOM.VtblCall(8, getAddress(), aWindow, aCues, aOverlay);
	}
}

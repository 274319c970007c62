/*
 * Drives a native plain-text-to-HTML converter that extends the stream converter interface; its
 * own methods start at vtable slot 8, after the slots the parent class occupies. ScanTXT and
 * ScanHTML take a flags mask built from the k-constants. Results come back through element 0 of
 * the arrays that are passed in.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozITXTToHTMLConv extends nsIStreamConverter {
	static final int LAST_METHOD_ID = 11;

	public static final String MOZITXTTOHTMLCONV_IID_STRING = "77c0e42a-1dd2-11b2-8ebf-edc6606f2f4b"; //$NON-NLS-1$
	public static final nsID MOZITXTTOHTMLCONV_IID = new nsID(MOZITXTTOHTMLCONV_IID_STRING);

	/**
	 * kEntities is zero, so it adds nothing to a mask. The other flags are single bits combined
	 * with OR; for example, kURLs | kGlyphSubstitution gives 6.
	 */
	public static final int kEntities = 0x00000000;
	public static final int kURLs = 0x00000002;
	public static final int kGlyphSubstitution = 0x00000004;
	public static final int kStructPhrase = 0x00000008;

	public mozITXTToHTMLConv(int /* long */address) {
		super(address);
	}

	public int /* long */ScanTXT(char[] text, int whattodo, int[] _retval) {
		return XPCOM.VtblCall(8, getAddress(), text, whattodo, _retval);
	}

	public int /* long */ScanHTML(char[] text, int whattodo, int[] _retval) {
		return XPCOM.VtblCall(9, getAddress(), text, whattodo, _retval);
	}

	public int /* long */CiteLevelTXT(char[] line, int[] logLineStart, int[] _retval) {
		return XPCOM.VtblCall(10, getAddress(), line, logLineStart, _retval);
	}

	/**
	 * aInLength and aPos are passed straight through with the text, and start and end each receive
	 * a position in element 0.
	 */
	public int /* long */FindURLInPlaintext(char[] aInString, int aInLength, int aPos, int[] start, int[] end) {
		return XPCOM.VtblCall(11, getAddress(), aInString, aInLength, aPos, start, end);
	}
}

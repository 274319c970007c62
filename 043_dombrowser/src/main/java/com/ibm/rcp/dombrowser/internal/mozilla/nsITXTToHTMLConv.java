/*
 * Adds two calls after the inherited stream-converter methods. The inherited methods occupy slots
 * 0 to 7, so the new calls use slots 8 and 9.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** @jniclass flags=cpp conditional */
public class nsITXTToHTMLConv extends nsIStreamConverter {

	static final int LAST_METHOD_ID = 9;

	public static final String NS_ITXTTOHTMLCONV_IID_STRING = "933355f6-1dd2-11b2-a9b0-d335b9e35983";
	public static final nsID NS_ITXTTOHTMLCONV_IID = new nsID(NS_ITXTTOHTMLCONV_IID_STRING);
public nsITXTToHTMLConv (int /*long*/ address) {
	super(address);
}
/**
 * The title goes to the native side as a Java char array, which is UTF-16 text.
 */
public int /*long*/ SetTitle (char[] aTitle) {
	return XPCOM.VtblCall(8, getAddress(), aTitle);
}
public int /*long*/ PreFormatHTML (int /*long*/ aPreFormatHTML) {
	return XPCOM.VtblCall(9, getAddress(), aPreFormatHTML);
}
}

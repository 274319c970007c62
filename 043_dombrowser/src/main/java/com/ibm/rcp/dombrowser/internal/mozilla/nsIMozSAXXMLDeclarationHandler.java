/*
 * Forwards an XML declaration callback to vtable slot 3 of a native handler, passing version,
 * encoding and standalone as raw ints in that order, and returns the handler's int result
 * unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIMozSAXXMLDeclarationHandler extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IMOZSAXXMLDECLARATIONHANDLER_IID_STRING = "c0e461cb-0e5e-284c-b97d-cffeec467eba";
	public static final nsID NS_IMOZSAXXMLDECLARATIONHANDLER_IID = new nsID(NS_IMOZSAXXMLDECLARATIONHANDLER_IID_STRING);

	public nsIMozSAXXMLDeclarationHandler(int address) {
		super(address);
	}

	// @Reflected("int HandleXMLDeclaration(int, int, int)")
	public int HandleXMLDeclaration(int version, int encoding, int standalone) {
		return XPCOM.VtblCall(3, getAddress(), version, encoding, standalone);
	}
}

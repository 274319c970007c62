/*
 * Adds five handler calls to those inherited from nsIExpatSink, numbered 12 to 16 so they follow
 * on from the parent's LAST_METHOD_ID of 11 without clashing with its slots 3 to 11. Each forwards
 * getAddress() and its char-array arguments to XPCOM.VtblCall and returns the int result
 * unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIExtendedExpatSink extends nsIExpatSink {

	static final int LAST_METHOD_ID = 16;

	public static final String NS_IEXTENDEDEXPATSINK_IID_STRING = "5e3e4f0c-7b77-47ca-a7c5-a3d87f2a9c82"; //$NON-NLS-1$

	public static final nsID NS_IEXTENDEDEXPATSINK_IID = new nsID(NS_IEXTENDEDEXPATSINK_IID_STRING);

	public nsIExtendedExpatSink(int address) {
		// Passes the address up through nsIExpatSink, so inherited calls act on the same object.
		super(address);
	}

	public int HandleStartDTD(char[] aName, char[] aSystemID, char[] aPublicID) {
		return XPCOM.VtblCall(12, getAddress(), aName, aSystemID, aPublicID);
	}

	public int HandleStartNamespaceDecl(char[] aPrefix, char[] aUri) {
		return XPCOM.VtblCall(13, getAddress(), aPrefix, aUri);
	}

	public int HandleEndNamespaceDecl(char[] aPrefix) {
		return XPCOM.VtblCall(14, getAddress(), aPrefix);
	}

	public int HandleNotationDecl(char[] aName, char[] aSystemID, char[] aPublicID) {
		return XPCOM.VtblCall(15, getAddress(), aName, aSystemID, aPublicID);
	}

	public int HandleUnparsedEntityDecl(char[] aName, char[] aSystemID, char[] aPublicID, char[] aNotation) {
		return XPCOM.VtblCall(16, getAddress(), aName, aSystemID, aPublicID, aNotation);
	}
}

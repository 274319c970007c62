/*
 * Wraps the object at an int address and forwards nine handler calls at slots 3 to 11 through
 * XPCOM.VtblCall, passing text as char arrays and returning each int result unchanged.
 * nsIExtendedExpatSink extends this class and numbers its own calls from 12, so its slots follow
 * on after LAST_METHOD_ID here.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIExpatSink extends nsISupports {

	static final int LAST_METHOD_ID = 11;

	public static final String NS_IEXPATSINK_IID_STRING = "01f681af-0f22-4725-a914-0d396114daf0"; //$NON-NLS-1$

	public static final nsID NS_IEXPATSINK_IID = new nsID(NS_IEXPATSINK_IID_STRING);

	public nsIExpatSink(int address) {
		super(address);
	}

	public int HandleStartElement(char[] aName, char[] aAtts, int aAttsCount, int aLineNumber) {
		return XPCOM.VtblCall(3, getAddress(), aName, aAtts, aAttsCount, aLineNumber);
	}

	public int HandleEndElement(char[] aName) {
		return XPCOM.VtblCall(4, getAddress(), aName);
	}

	public int HandleComment(char[] aName) {
		return XPCOM.VtblCall(5, getAddress(), aName);
	}

	/**
	 * The character data and CDATA calls pass the length as a separate int alongside the char
	 * array.
	 */
	public int HandleCDataSection(char[] aData, int aLength) {
		return XPCOM.VtblCall(6, getAddress(), aData, aLength);
	}

	/**
	 * The only handler here that takes int arguments instead of char arrays for its text fields.
	 */
	public int HandleDoctypeDecl(int aSubset, int aName, int aSystemId, int aPublicId, int aCatalogData) {
		return XPCOM.VtblCall(7, getAddress(), aSubset, aName, aSystemId, aPublicId, aCatalogData);
	}

	public int HandleCharacterData(char[] aData, int aLength) {
		return XPCOM.VtblCall(8, getAddress(), aData, aLength);
	}

	public int HandleProcessingInstruction(char[] aTarget, char[] aData) {
		return XPCOM.VtblCall(9, getAddress(), aTarget, aData);
	}

	public int HandleXMLDeclaration(char[] aVersion, char[] aEncoding, int aStandalone) {
		return XPCOM.VtblCall(10, getAddress(), aVersion, aEncoding, aStandalone);
	}

	public int ReportError(char[] aErrorText, char[] aSourceText, int aError, int[] _retval) {
		return XPCOM.VtblCall(11, getAddress(), aErrorText, aSourceText, aError, _retval);
	}
}

package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Binding for a charset converter. AString results go into caller-owned native string objects
 * passed by address.
 */
public class nsIScriptableUnicodeConverter extends nsISupports {
	
	static final int LAST_METHOD_ID = 12;
	
	public static final String NS_ISCRIPTABLEUNICODECONVERTER_IID_STRING = "f36ee324-5c1c-437f-ba10-2b4db7a18031"; //$NON-NLS-1$
	public static final nsID NS_ISCRIPTABLEUNICODECONVERTER_IID = 	new nsID(NS_ISCRIPTABLEUNICODECONVERTER_IID_STRING);

	public nsIScriptableUnicodeConverter(int /*long*/ address) {
		super(address);
	}
	
	/* AString ConvertFromUnicode (in AString aSrc); */
	public int ConvertFromUnicode(int /*long*/ aSrc, int /*long*/ _retval) {
		return XPCOM.VtblCall(3, getAddress(), aSrc, _retval);
	}

	/* AString Finish (); */
	public int Finish(int /*long*/ _retval) {
		// Writes into the string at _retval, like ConvertFromUnicode.
		return XPCOM.VtblCall(4, getAddress(), _retval);
	}

	/* AString ConvertToUnicode (in string aSrc); */
	public int ConvertToUnicode(int /*long*/ aSrc, int /*long*/ _retval) {
		return XPCOM.VtblCall(5, getAddress(), aSrc, _retval);
	}

	/* AString ConvertFromByteArray (in PRUint8 aData, in unsigned long aDataLength); */
	public int ConvertFromByteArray(int /*long*/ aData, int /*long*/ aDataLength, int /*long*/ _retval) {
		// aDataLength is the number of bytes at aData.
		return XPCOM.VtblCall(6, getAddress(), aData, aDataLength, _retval);
	}

	/* void ConvertToByteArray (in wstring aSrc, out unsigned long aLen, [array, size_is (aLen), retval] out PRUint8 aResult); */
	public int ConvertToByteArray(int /*long*/ aSrc, int /*long*/[] aLen, int /*long*/[] aResult) {
		// The byte count goes into aLen[0] and the buffer pointer into aResult[0].
		return XPCOM.VtblCall(7, getAddress(), aSrc, aLen, aResult);
	}

	/* nsIInputStream ConvertToInputStream (in wstring aSrc); */
	public int ConvertToInputStream(int /*long*/ aSrc, int /*long*/[] _retval) {
		return XPCOM.VtblCall(8, getAddress(), aSrc, _retval);
	}

	/* attribute string charset; */
	public int GetCharset(int /*long*/[] aCharset) {
		return XPCOM.VtblCall(9, getAddress(), aCharset);
	}
	/**
	 * The native side reads a C string, so aCharset must end with a zero byte.
	 */
	public int SetCharset(byte[] aCharset) {
		return XPCOM.VtblCall(10, getAddress(), aCharset);
	}

	/* attribute boolean isInternal; */
	public int GetIsInternal(int /*long*/[] aIsInternal) {
		return XPCOM.VtblCall(11, getAddress(), aIsInternal);
	}
	/**
	 * Boolean passed as a pointer-sized integer: 0 for false and nonzero for true.
	 */
	public int SetIsInternal(int /*long*/ aIsInternal) {
		return XPCOM.VtblCall(12, getAddress(), aIsInternal);
	}

}

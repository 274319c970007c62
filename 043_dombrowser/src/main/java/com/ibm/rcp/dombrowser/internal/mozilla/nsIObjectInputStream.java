package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Slot numbers continue after nsIBinaryInputStream's methods. ReadObject through PutBuffer use
 * slots 21 to 24.
 */
public class nsIObjectInputStream extends nsIBinaryInputStream {
	static final int LAST_METHOD_ID = 24;

	public static final String NS_IOBJECTINPUTSTREAM_IID_STRING = "6c248606-4eae-46fa-9df0-ba58502368eb";
	public static final nsID NS_IOBJECTINPUTSTREAM_IID = new nsID(NS_IOBJECTINPUTSTREAM_IID_STRING);

	public nsIObjectInputStream(int /*long*/ address){
		super(address);
	}
	
/* [noscript] nsISupports readObject (in boolean aIsStrongRef); */
public int /*long*/ ReadObject(int /*long*/ aIsStrongRef, int[] aObject) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aIsStrongRef, aObject);
}	

/* void readID ([shared] in nsIDPtr aId); */
public int /*long*/ ReadID(int /*long*/ aId) { 
	return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aId);
}

/* [noscript,notxpcom,must_use] voidPtr getBuffer (in PRUint32 length, in PRUint32 alignMask); */
public int /*long*/ GetBuffer(int /*long*/ length, int /*long*/ alignMask, int[] aBuffer) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), length, alignMask, aBuffer);
}

/* [notxpcom] void putBuffer ([array, size_is (length)] in char buf, in PRUint32 length); */
public void PutBuffer(int /*long*/ aBuffer, int /*long*/ aLength) {
	XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aBuffer, aLength);
}
}

package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Slot numbers continue after nsIBinaryOutputStream's methods. WriteObject through PutBuffer use
 * slots 22 to 27.
 */
public class nsIObjectOutputStream extends nsIBinaryOutputStream {
	static final int LAST_METHOD_ID = 27;

	public static final String NS_IOBJECTOUTPUTSTREAM_IID_STRING = "92c898ac-5fde-4b99-87b3-5d486422094b";
	public static final nsID NS_IOBJECTOUTPUTSTREAM_IID = new nsID(NS_IOBJECTOUTPUTSTREAM_IID_STRING);
		
	public nsIObjectOutputStream(int /*long*/ address){
		super(address);
	}

/* void writeObject (in nsISupports aObject, in boolean aIsStrongRef); */
public int /*long*/ WriteObject(int /*long*/ aObject, int /*long*/ aIsStrongRef) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), aObject, aIsStrongRef);
}

/* [noscript] void writeSingleRefObject (in nsISupports aObject); */
public int /*long*/ WriteSingleRefObject(int /*long*/ aObject) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), aObject);
}

/* [noscript] void writeCompoundObject (in nsISupports aObject, in nsIDRef aIId, in PRUint32 aIsStrongRef); */
public int /*long*/ WriteCompoundObject(int /*long*/ aObject, nsID aIId, int /*long*/ aIsStrongRef) {
	// aIId is passed as an nsID, matching the nsIDRef parameter.
	return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aObject, aIId, aIsStrongRef);
}

/* void writeID (in nsIDRef aId); */
public int /*long*/ WriteID(nsID aId) {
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

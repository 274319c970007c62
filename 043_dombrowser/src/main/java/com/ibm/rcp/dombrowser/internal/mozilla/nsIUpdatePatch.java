/*
 * Wraps a native update patch object, exposing its attributes as Get/Set pairs on slots 3 to 18
 * plus Serialize on slot 19. Each method forwards getAddress() and its arguments to XPCOM.VtblCall
 * and returns the native result code unchanged. String attributes are read through a native buffer
 * address, while the size and selected flag come back in element 0 of an int array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUpdatePatch extends nsISupports {


/**
 * Matches Serialize's slot 19, the last one this wrapper calls.
 */
static final int LAST_METHOD_ID = 19;


public static final String NS_IUPDATEPATCH_IID_STRING = "dc8fb8a9-3a53-4031-9469-2a5197ea30e7"; //$NON-NLS-1$

public static final nsID NS_IUPDATEPATCH_IID = 
	new nsID(NS_IUPDATEPATCH_IID_STRING);

public nsIUpdatePatch(int /*long*/ address) {
	super(address);
}

/**
 * Slots start at 3, after the three nsISupports slots; the patch type is read into the native
 * string at aType.
 */
public int GetType(int /*long*/ aType) {
	return XPCOM.VtblCall(3, getAddress(), aType);
}

public int SetType(int /*long*/ aType) {
	return XPCOM.VtblCall(4, getAddress(), aType);
}

public int GetURL(int /*long*/ aURL) {
	return XPCOM.VtblCall(5, getAddress(), aURL);
}

public int SetURL(int /*long*/ aURL) {
	return XPCOM.VtblCall(6, getAddress(), aURL);
}

public int GetFinalURL(int /*long*/ aFinalURL) {
	return XPCOM.VtblCall(7, getAddress(), aFinalURL);
}

public int SetFinalURL(int /*long*/ aFinalURL) {
	return XPCOM.VtblCall(8, getAddress(), aFinalURL);
}

public int GetHashFunction(int /*long*/ aHashFunction) {
	return XPCOM.VtblCall(9, getAddress(), aHashFunction);
}

public int SetHashFunction(int /*long*/ aHashFunction) {
	return XPCOM.VtblCall(10, getAddress(), aHashFunction);
}

public int GetHashValue(int /*long*/ aHashValue) {
	return XPCOM.VtblCall(11, getAddress(), aHashValue);
}

public int SetHashValue(int /*long*/ aHashValue) {
	return XPCOM.VtblCall(12, getAddress(), aHashValue);
}

/**
 * The size comes back in element 0 rather than as a return value, because the return value is
 * always the result code.
 */
public int GetSize(int /*long*/ []aSize) {
	return XPCOM.VtblCall(13, getAddress(), aSize);
}

/**
 * The size is passed as an int here, even though GetSize reads it through an int array.
 */
public int SetSize(int /*long*/ aSize) {
	return XPCOM.VtblCall(14, getAddress(), aSize);
}

public int GetState(int /*long*/ aState) {
	return XPCOM.VtblCall(15, getAddress(), aState);
}

public int SetState(int /*long*/ aState) {
	return XPCOM.VtblCall(16, getAddress(), aState);
}

/**
 * Element 0 receives the selected flag, and SetSelected passes it back as an int.
 */
public int GetSelected(int /*long*/ []aSelected) {
	return XPCOM.VtblCall(17, getAddress(), aSelected);
}

public int SetSelected(int /*long*/ aSelected) {
	return XPCOM.VtblCall(18, getAddress(), aSelected);
}

/**
 * updateDir is passed in, and the address of the serialized result is written to _retval[0].
 */
public int Serialize(int /*long*/ updateDir, int /*long*/ []_retval) {
	return XPCOM.VtblCall(19, getAddress(), updateDir, _retval);
}

}

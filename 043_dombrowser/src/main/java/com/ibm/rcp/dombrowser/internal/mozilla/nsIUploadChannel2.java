/*
 * Wraps a native upload channel: it sets an upload stream with its content type, length, method
 * and header flag, reads that flag back, and clones the stream. Each call uses XPCOM.VtblCall
 * slots 3 to 6 and returns the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUploadChannel2 extends nsISupports {


static final int LAST_METHOD_ID = 6;


public static final String NS_IUPLOADCHANNEL2_IID_STRING = "2f712b52-19c5-4e0c-9e8f-b5c7c3b67049"; //$NON-NLS-1$

public static final nsID NS_IUPLOADCHANNEL2_IID = 
	new nsID(NS_IUPLOADCHANNEL2_IID_STRING);

public nsIUploadChannel2(int /*long*/ address) {
	super(address);
}

/**
 * aContentLength is a Java long so lengths over 2^31 - 1 bytes reach the native side intact;
 * aStreamHasHeaders is an int flag.
 */
public int ExplicitSetUploadStream(int /*long*/ aStream, int /*long*/ aContentType, long /*long*/ aContentLength, int /*long*/ aMethod, int aStreamHasHeaders) {
	return XPCOM.VtblCall(3, getAddress(), aStream, aContentType, aContentLength, aMethod, aStreamHasHeaders);
}

/**
 * Element 0 receives the flag that ExplicitSetUploadStream set.
 */
public int GetUploadStreamHasHeaders(int /*long*/ []aUploadStreamHasHeaders) {
	return XPCOM.VtblCall(4, getAddress(), aUploadStreamHasHeaders);
}

public int EnsureUploadStreamIsCloneable(int /*long*/ aUploadStream) {
	return XPCOM.VtblCall(5, getAddress(), aUploadStream);
}

/**
 * The address of the cloned stream is written to _retval[0].
 */
public int CloneUploadStream(int /*long*/ []_retval) {
	return XPCOM.VtblCall(6, getAddress(), _retval);
}

}

/*
 * Forwards an error code or a success result to a native callback on slots 3 and 4.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** @jniclass flags=cpp conditional */
public class nsITVServiceCallback extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_ITVSERVICECALLBACK_IID_STRING = "01582a11-4707-455d-8d2a-2c8de8227dad";
	public static final nsID NS_ITVSERVICECALLBACK_IID = new nsID(NS_ITVSERVICECALLBACK_IID_STRING);
	/**
	 * The error codes run from 0 to 4, with 0 meaning success. They are shorts, so they fit
	 * NotifyError's short parameter without a cast.
	 */
	public static final short TV_ERROR_OK = 0x0000;
	public static final short TV_ERROR_FAILURE = 0x0001;
	public static final short TV_ERROR_INVALID_ARG = 0x0002;
	public static final short TV_ERROR_NO_SIGNAL = 0x0003;
	public static final short TV_ERROR_NOT_SUPPORTED = 0x0004;
public nsITVServiceCallback (int /*long*/ address) {
	super(address);
}
public int /*long*/ NotifyError (short error) {
	return XPCOM.VtblCall(3, getAddress(), error);
}
public int /*long*/ NotifySuccess (int /*long*/ result) {
	return XPCOM.VtblCall(4, getAddress(), result);
}
}

/*
 * Proxy for a native image request. It extends nsIRequest, so its own slots start at 13 and run to
 * 31. Getters pass out addresses or values through arrays, such as the imgIContainer from GetImage
 * or the status bits from GetImageStatus. The remaining methods forward control calls such as
 * decoding, locking and discarding to the image behind the request.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class imgIRequest extends nsIRequest {
	
	static final int LAST_METHOD_ID = 31;

	public final static String IMGIREQUEST_IID_STRING = "db0a945c-3883-424a-98d0-2ee0523b0255"; //$NON-NLS-1$
	public final static nsID IMGIREQUEST_IID = new nsID(IMGIREQUEST_IID_STRING);
	
	/**
	 * Status bits written by GetImageStatus. Several can be set at once, so 0x3 means size
	 * available and load complete, and STATUS_ERROR (0x4) has to be tested with a mask.
	 */
	public final static int STATUS_NONE = 0x0;
	public final static int STATUS_SIZE_AVAILABLE = 0x1;
	public final static int STATUS_LOAD_COMPLETE = 0x2;
	public final static int STATUS_ERROR = 0x4;
	public final static int STATUS_FRAME_COMPLETE = 0x8;
	public final static int STATUS_DECODE_COMPLETE = 0x10;
	public final static int STATUS_IS_ANIMATED = 0x20;
	public final static int STATUS_HAS_TRANSPARENCY = 0x40;
	
	/**
	 * Values that GetCORSMode can write; they form a plain range from 1 to 3, not flags.
	 */
	public final static int CORS_NONE = 1;
	public final static int CORS_ANONYMOUS = 2;
	public final static int CORS_USE_CREDENTIALS = 3;
	
	public imgIRequest(int /*long*/ address) {
		super(address);
	}
	
	public int GetImage(int[] aImage) {
		return XPCOM.VtblCall(13, getAddress(), aImage);
	}

	public int GetImageStatus(int[] aStatus) {
		return XPCOM.VtblCall(14, getAddress(), aStatus);
	}

	public int GetImageErrorCode(int[] aStatus) {
		return XPCOM.VtblCall(15, getAddress(), aStatus);
	}

	public int GetURI(int[] aURI) {
		return XPCOM.VtblCall(16, getAddress(), aURI);
	}

	public int GetCurrentURI(int[] aURI) {
		return XPCOM.VtblCall(17, getAddress(), aURI);
	}

	public int GetNotificationObserver(int[] aObserver) {
		return XPCOM.VtblCall(18, getAddress(), aObserver);
	}

	public int GetMimeType(int[] aType) {
		return XPCOM.VtblCall(19, getAddress(), aType);
	}

	/**
	 * Creates a copy of the request bound to aObserver; the new request's address is written into
	 * request.
	 */
	public int Clone(int /*imgINotificationObserver * */ aObserver, int[] request) {
		return XPCOM.VtblCall(20, getAddress(), aObserver, request);
	}

	public int GetImagePrincipal(int[] /* nsIPrincipal ** */ aPrincipal) {
		return XPCOM.VtblCall(21, getAddress(), aPrincipal);
	}
	
	public int GetMultipart(int[] /*bool * */ aMultipart) {
		return XPCOM.VtblCall(22, getAddress(), aMultipart);
	}

	public int GetCORSMode(int[] /* int32_t * */ aCorsMode) {
		return XPCOM.VtblCall(23, getAddress(), aCorsMode);
	}

	public int CancelAndForgetObserver(int /* const nsresult */ aStatus) {
		return XPCOM.VtblCall(24, getAddress(), aStatus);
	}

	public int StartDecoding() {
		return XPCOM.VtblCall(25, getAddress());
	}

	/**
	 * Nothing here pairs LockImage with UnlockImage, so any balancing is left to the caller.
	 */
	public int LockImage() {
		return XPCOM.VtblCall(26, getAddress());
	}

	public int UnlockImage() {
		return XPCOM.VtblCall(27, getAddress());
	}

	public int RequestDiscard() {
		return XPCOM.VtblCall(28, getAddress());
	}

	public int GetStaticRequest(int[] request) {
		return XPCOM.VtblCall(29, getAddress(), request);
	}

	/**
	 * Increment and decrement are separate native calls with no counting on the Java side.
	 */
	public int IncrementAnimationConsumers() {
		return XPCOM.VtblCall(30, getAddress());
	}

	public int DecrementAnimationConsumers() {
		return XPCOM.VtblCall(31, getAddress());
	}

}

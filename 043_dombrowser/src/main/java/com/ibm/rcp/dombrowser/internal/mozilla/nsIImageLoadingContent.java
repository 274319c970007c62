/*
 * Binds a native image-loading object that extends imgINotificationObserver, exposing nineteen
 * vtable calls for loading control, observers, requests, sizes and a visible count. Most return
 * the status from XPCOM.VtblCall and deliver values through one-element arrays. FrameCreated,
 * FrameDestroyed, IncrementVisibleCount and DecrementVisibleCount discard that status.
 * CurrentRequestHasSize and GetVisibleCount take no out-parameter and return only the native
 * call's int. The constants are plain values for callers to pass in.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIImageLoadingContent extends imgINotificationObserver {
	/**
	 * This class's own methods occupy slots 22 - 18 = 4 up to 22; lower slots belong to the
	 * inherited interfaces.
	 */
	static final int LAST_METHOD_ID = 22;
	public static final String NS_IIMAGELOADINGCONTENT_IID_STRING = "770f7d84-c917-42d7-bf8d-d1b70649e733";
	public static final nsID NS_IIMAGELOADINGCONTENT_IID = new nsID(NS_IIMAGELOADINGCONTENT_IID_STRING);
	/**
	 * Request-type values from -1 to 1; the shown code passes none of them itself.
	 */
	public static final int UNKNOWN_REQUEST = -1;
	public static final int CURRENT_REQUEST = 0;
	public static final int PENDING_REQUEST = 1;
	/**
	 * Named nonvisible-action values; callers supply them as int arguments, since no method here
	 * uses them directly.
	 */
	public static final int ON_NONVISIBLE_NO_ACTION = 0;
	public static final int ON_NONVISIBLE_REQUEST_DISCARD = 1;

	public nsIImageLoadingContent(int address) {
		super(address);
	}

	public int GetLoadingEnabled(int[] aLoadingEnabled) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 18, getAddress(), aLoadingEnabled);
	}

	public int SetLoadingEnabled(int aLoadingEnabled) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 17, getAddress(), aLoadingEnabled);
	}

	/**
	 * The value comes back in a short[] rather than an int[].
	 */
	public int GetImageBlockingStatus(short[] aImageBlockingStatus) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 16, getAddress(), aImageBlockingStatus);
	}

	public int AddObserver(int aObserver) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 15, getAddress(), aObserver);
	}

	public int RemoveObserver(int aObserver) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 14, getAddress(), aObserver);
	}

	public int GetRequest(int aRequestType, int[] aRequest) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 13, getAddress(), aRequestType, aRequest);
	}

	public int CurrentRequestHasSize() {
		return XPCOM.VtblCall(LAST_METHOD_ID - 12, getAddress());
	}

	/**
	 * The VtblCall result is dropped, so callers get no status from this method or the other void
	 * methods.
	 */
	public void FrameCreated(int aFrame) {
		XPCOM.VtblCall(LAST_METHOD_ID - 11, getAddress(), aFrame);
	}

	public void FrameDestroyed(int aFrame) {
		XPCOM.VtblCall(LAST_METHOD_ID - 10, getAddress(), aFrame);
	}

	public int GetRequestType(int aRequest, int[] aRequestType) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 9, getAddress(), aRequest, aRequestType);
	}

	public int GetCurrentURI(int[] aURI) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 8, getAddress(), aURI);
	}

	public int LoadImageWithChannel(int aChannel, int[] aListenerResult) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 7, getAddress(), aChannel, aListenerResult);
	}

	public int ForceReload(int aNotify) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), aNotify);
	}

	/**
	 * aState is a long, so this call passes a 64-bit value where the other methods pass ints.
	 */
	public int ForceImageState(int aForce, long aState) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), aForce, aState);
	}

	public int GetNaturalWidth(int[] aNaturalWidth) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), aNaturalWidth);
	}

	public int GetNaturalHeight(int[] aNaturalHeight) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aNaturalHeight);
	}

	public void IncrementVisibleCount() {
		XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress());
	}

	public void DecrementVisibleCount(int aNonvisibleAction) {
		XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aNonvisibleAction);
	}

	public int GetVisibleCount() {
		return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress());
	}

}

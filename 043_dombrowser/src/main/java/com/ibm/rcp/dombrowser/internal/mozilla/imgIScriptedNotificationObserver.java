package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Proxy for a native observer with one method per image event at slots 3 to 10, each taking the
 * address of the imgIRequest the event concerns. Their order follows the imgINotificationObserver
 * codes from SIZE_AVAILABLE to HAS_TRANSPARENCY, leaving out UNLOCKED_DRAW.
 * imgITools.CreateScriptedObserver accepts such an object and writes an observer address into its
 * out-array.
 */
public class imgIScriptedNotificationObserver extends nsISupports{
	
	static final int LAST_METHOD_ID = 10;

	public final static String IMGISCRIPTEDNOTIFICATIONOBSERVER_IID_STRING = "10be55b3-2029-41a7-a975-538efed250ed"; //$NON-NLS-1$
	public final static nsID IMGISCRIPTEDNOTIFICATIONOBSERVER_IID = new nsID(IMGISCRIPTEDNOTIFICATIONOBSERVER_IID_STRING);
	
	public imgIScriptedNotificationObserver(int /*long*/ address) {
		super(address);
	}
	
	public int SizeAvailable(int /*imgIRequest*/ request) {
		return XPCOM.VtblCall(3, getAddress(), request);
	}
	
	public int FrameUpdate(int /*imgIRequest*/ request) {
		return XPCOM.VtblCall(4, getAddress(), request);
	}

	public int FrameComplete(int /*imgIRequest*/ request) {
		return XPCOM.VtblCall(5, getAddress(), request);
	}

	public int LoadComplete(int /*imgIRequest*/ request) {
		return XPCOM.VtblCall(6, getAddress(), request);
	}

	public int DecodeComplete(int /*imgIRequest*/ request) {
		return XPCOM.VtblCall(7, getAddress(), request);
	}

	public int Discard(int /*imgIRequest*/ request) {
		return XPCOM.VtblCall(8, getAddress(), request);
	}

	public int IsAnimated(int /*imgIRequest*/ request) {
		return XPCOM.VtblCall(9, getAddress(), request);
	}
	
	public int HasTransparency(int /*imgIRequest*/ request) {
		return XPCOM.VtblCall(10, getAddress(), request);
	}
}

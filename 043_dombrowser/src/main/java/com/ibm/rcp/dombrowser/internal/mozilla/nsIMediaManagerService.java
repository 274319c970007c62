/*
 * Wraps a native media manager service by address; its three methods sit at vtable slots 1 to 3
 * after nsISupports, and each returns the status code of the native call while results come back
 * through the array arguments.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIMediaManagerService extends nsISupports {
	public static final String NS_IMEDIAMANAGERSERVICE_IID_STRING = "24b23e01-33fd-401f-ba25-6e52658750b0";
	public static final nsID NS_IMEDIAMANAGERSERVICE_IID = new nsID(NS_IMEDIAMANAGERSERVICE_IID_STRING);
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;
	
	public nsIMediaManagerService(int/*long*/ address) {
		super(address);
	}
	
	// Array<uint64_t>* getActiveMediaCaptureWindows();
	public int GetActiveMediaCaptureWindows(int /*long*/[] aWindows) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aWindows);
	}
	
	// MediaCaptureWindowState* MediaCaptureWindowState(nsIDOMWindow* aWindow)
	public int MediaCaptureWindowState(int /*long*/ aWindow, int /*long*/[] aAudio, int /*long*/[] aVideo, int /*long*/[] aAudioAState, int /*long*/[] aVideoAState, int /*long*/[] aAudioPState, int /*long*/[] aVideoPState) {
		// One call fills six out arrays for audio and video values, so callers allocate all of
		// them before calling.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aWindow, aAudio, aVideo, aAudioAState, aVideoAState, aAudioPState, aVideoPState);
	}
	
	// void SanitizeDeviceIds(int64_t sinceWhen)
	public int SanitizeDeviceIds(long aSinceWhen) {
		// The cutoff is a 64-bit Java long, matching the int64_t parameter.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aSinceWhen);
	}
}

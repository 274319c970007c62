/*
 * Drives a native streaming controller through eleven methods mapped in declaration order to slots
 * 3 to 13, with LAST_METHOD_ID set to 13. Init takes a listener address and AsyncOpen takes a URI
 * address. Play, Pause, Resume, Suspend, Stop and PlaybackEnded take no arguments beyond the
 * object's address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStreamingProtocolController extends nsISupports {
	public static final String NS_ISTREAMINGPROTOCOLCONTROLLER_IID_STRING = "4ce040f0-c50d-461f-94e2-af5a77fe13a5"; //$NON-NLS-1$
	public static final nsID NS_ISTREAMINGPROTOCOLCONTROLLER_IID = new nsID(NS_ISTREAMINGPROTOCOLCONTROLLER_IID_STRING);
	static final int LAST_METHOD_ID = 13;

	public nsIStreamingProtocolController(int /*long*/ address) {
		super(address);
	}

	public int Init(int /* nsIStreamingProtocolListener * */ listener) {
		return XPCOM.VtblCall(3, getAddress(), listener);
	}

	public int AsyncOpen(int/* nsIURI * */ uri) {
		return XPCOM.VtblCall(4, getAddress(), uri);
	}

	public int GetTrackMetaData(int index, int[] metadata) {
		return XPCOM.VtblCall(5, getAddress(), index, metadata);
	}

	public int Play() {
		return XPCOM.VtblCall(6, getAddress());
	}

	public int Pause() {
		return XPCOM.VtblCall(7, getAddress());
	}

	public int Resume() {
		return XPCOM.VtblCall(8, getAddress());
	}

	public int Suspend() {
		return XPCOM.VtblCall(9, getAddress());
	}

	/**
	 * position is a Java long and goes to the call as a 64-bit value.
	 */
	public int Seek(long position) {
		return XPCOM.VtblCall(10, getAddress(), position);
	}

	public int Stop() {
		return XPCOM.VtblCall(11, getAddress());
	}
	
	public int PlaybackEnded() {
		return XPCOM.VtblCall(12, getAddress());
	}

	public int GetTotalTracks(int[] totaltracks) {
		return XPCOM.VtblCall(13, getAddress(), totaltracks);
	}

}

/*
 * Wraps a native location event on top of nsIStkDownloadEvent. It adds a status getter and a
 * location-info getter on the next two slots. The three service-state constants give the values
 * the status may hold.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkLocationEvent extends nsIStkDownloadEvent {

	static final int LAST_METHOD_ID = nsIStkDownloadEvent.LAST_METHOD_ID + 2;

	public static final String NS_ISTKLOCATIONEVENT_IID_STRING = "807b14f0-0059-11e5-aff7-1f8b4e659dbc"; //$NON-NLS-1$
	public static final nsID NS_ISTKLOCATIONEVENT_IID = new nsID(NS_ISTKLOCATIONEVENT_IID_STRING);

	/**
	 * The three states are numbered 0, 1 and 2, in the order shown.
	 */
	public static final short SERVICE_STATE_NORMAL = 0;
	public static final short SERVICE_STATE_LIMITED = 1;
	public static final short SERVICE_STATE_UNAVAILABLE = 2;


	public nsIStkLocationEvent(int /*long*/ address) {
		super(address);
	}

	public int GetLocationStatus(short[] locationStatus) {
		return XPCOM.VtblCall(nsIStkDownloadEvent.LAST_METHOD_ID + 1, getAddress(), locationStatus);
	}

	public int GetLocationInfo(int[] locationInfo) {
		return XPCOM.VtblCall(nsIStkDownloadEvent.LAST_METHOD_ID + 2, getAddress(), locationInfo);
	}
}

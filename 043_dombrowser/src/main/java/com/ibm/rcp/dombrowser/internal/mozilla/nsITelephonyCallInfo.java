/*
 * Wraps a native call-information object with thirteen getters on slots 3 to 15 and declares no
 * setters. Output types follow the value: int[] for the ids, the index and the five GetIs flags,
 * and short[] for the state and the two presentation values. The disconnected-reason, number and
 * name getters take a single plain int instead of an array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITelephonyCallInfo extends nsISupports {

	static final int LAST_METHOD_ID = 15;

	public static final String NS_ITELEPHONYCALLINFO_IID_STRING = "e5e1be26-a3d4-49b3-8d9f-c1df5192b364";
	public static final nsID NS_ITELEPHONYCALLINFO_IID = new nsID(NS_ITELEPHONYCALLINFO_IID_STRING);

	public nsITelephonyCallInfo(int address) {
		super(address);
	}

	public int GetClientId(int[] aClientId) {
		return XPCOM.VtblCall(3, getAddress(), aClientId);
	}

	public int GetCallIndex(int[] aCallIndex) {
		return XPCOM.VtblCall(4, getAddress(), aCallIndex);
	}

	/**
	 * Takes a short[], as do GetNumberPresentation and GetNamePresentation; the other array
	 * getters here use int[].
	 */
	public int GetCallState(short[] aCallState) {
		return XPCOM.VtblCall(5, getAddress(), aCallState);
	}

	/**
	 * Takes a plain int rather than an array, as do GetNumber and GetName.
	 */
	public int GetDisconnectedReason(int aDisconnectedReason) {
		return XPCOM.VtblCall(6, getAddress(), aDisconnectedReason);
	}

	public int GetNumber(int aNumber) {
		return XPCOM.VtblCall(7, getAddress(), aNumber);
	}

	public int GetNumberPresentation(short[] aNumberPresentation) {
		return XPCOM.VtblCall(8, getAddress(), aNumberPresentation);
	}

	public int GetName(int aName) {
		return XPCOM.VtblCall(9, getAddress(), aName);
	}

	public int GetNamePresentation(short[] aNamePresentation) {
		return XPCOM.VtblCall(10, getAddress(), aNamePresentation);
	}

	/**
	 * The five GetIs methods on slots 11 to 15 share one shape: a single int[] and nothing else.
	 */
	public int GetIsOutgoing(int[] aIsOutgoing) {
		return XPCOM.VtblCall(11, getAddress(), aIsOutgoing);
	}

	public int GetIsEmergency(int[] aIsEmergency) {
		return XPCOM.VtblCall(12, getAddress(), aIsEmergency);
	}

	public int GetIsConference(int[] aIsConference) {
		return XPCOM.VtblCall(13, getAddress(), aIsConference);
	}

	public int GetIsSwitchable(int[] aIsSwitchable) {
		return XPCOM.VtblCall(14, getAddress(), aIsSwitchable);
	}

	public int GetIsMergeable(int[] aIsMergeable) {
		return XPCOM.VtblCall(15, getAddress(), aIsMergeable);
	}
}

/*
 * Wraps a native intercepted channel held by its address, using vtable slots 3 to 13. The methods
 * reset interception, build a synthesized response from a status, headers and a footer, cancel,
 * and read the related response body, channel, policy type and report collector.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIInterceptedChannel extends nsISupports {
	public static final String NS_IINTERCEPTEDCHANNEL_IID_STRING = "64439e24-eda5-4f39-9a7e-162c4b5e0150";
	public static final nsID NS_IINTERCEPTEDCHANNEL_IID = new nsID(NS_IINTERCEPTEDCHANNEL_IID_STRING);

	public nsIInterceptedChannel(int address) {
		super(address);
	}
	
	public int ResetInterception() {
		return XPCOM.VtblCall(3, getAddress());	
	}

	/**
	 * The status is passed as a 16-bit short, and the reason is an int passed in the same call.
	 */
	public int SynthesizeStatus(short status, int reason) {
		return XPCOM.VtblCall(4, getAddress(), status, reason);	
	}

	public int SynthesizeHeader(int name, int value) {
		return XPCOM.VtblCall(5, getAddress(), name, value);	
	}

	public int FinishSynthesizedResponse(int footerData) {
		return XPCOM.VtblCall(6, getAddress(), footerData);	
	}

	public int Cancel(int reason) {
		return XPCOM.VtblCall(7, getAddress(), reason);	
	}

	/**
	 * These getters take int[] arrays that receive values from the native side, while the setters
	 * and actions pass int values in.
	 */
	public int GetResponseBody(int[] aResponseBody) {
		return XPCOM.VtblCall(8, getAddress(), aResponseBody);	
	}

	public int GetChannel(int[] aChannel) {
		return XPCOM.VtblCall(9, getAddress(), aChannel);	
	}

	public int SetChannelInfo(int channelInfo) {
		return XPCOM.VtblCall(10, getAddress(), channelInfo);	
	}

	public int GetInternalContentPolicyType(int[] aPolicyType) {
		return XPCOM.VtblCall(11, getAddress(), aPolicyType);	
	}

	public int GetConsoleReportCollector(int[] aCollector) {
		return XPCOM.VtblCall(12, getAddress(), aCollector);	
	}

	public int SetReleaseHandle(int handle) {
		return XPCOM.VtblCall(13, getAddress(), handle);	
	}

	static final int LAST_METHOD_ID = 13;
}

/*
 * Wrapper over a native service object. It forwards each method to a fixed slot from 3 to 19
 * through XPCOM.VtblCall, passing the address from getAddress() and the arguments as they are.
 * Results come back as VtblCall's int return, and any value written back goes into the caller's
 * int[] or long[] array. nsIIOService2 extends this class and continues at slot 20.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIIOService extends nsISupports {

	/**
	 * Last slot used here. The subclass nsIIOService2 declares its own LAST_METHOD_ID of 23, which
	 * hides this one within that class, and starts its own methods at 19 + 1 = 20.
	 */
	static final int LAST_METHOD_ID = 19;

	public static final String NS_IIOSERVICE_IID_STRING = "4286de5a-b2ea-446f-8f70-e2a461f42694";
	public static final nsID NS_IIOSERVICE_IID = new nsID(NS_IIOSERVICE_IID_STRING);

	/**
	 * Unlike the other wrappers shown, this constructor takes a long; an int address passed to it,
	 * as nsIIOService2 does, widens to long without loss.
	 */
	public nsIIOService(long address) {
		super(address);
	}

	public int GetProtocolHandler(byte[] scheme, int[] protocolHandler){
		return XPCOM.VtblCall(3 /*LAST_METHOD_ID - 16*/, getAddress(), scheme, protocolHandler);
	}

	public int GetProtocolFlags(byte[] scheme, int[] param){
		return XPCOM.VtblCall(4 /*LAST_METHOD_ID - 15*/, getAddress(), scheme, param);
	}

	/**
	 * Both NewURI overloads target slot 5 and differ only in whether the spec and result use int
	 * or long. Java picks between them by the argument types, so passing an int[] result selects
	 * this one.
	 */
	public int NewURI(int aSpec, byte[] aCharset, int aBaseURI, int[] result) {
		return XPCOM.VtblCall(5 /*LAST_METHOD_ID - 14*/, getAddress(), aSpec, aCharset, aBaseURI, result);
	}

	public int NewURI(long aSpec, byte[] aCharset, int aBaseURI, long[] result) {
		return XPCOM.VtblCall(5 /*LAST_METHOD_ID - 14*/, getAddress(), aSpec, aCharset, aBaseURI, result);
	}

	public int NewFileURI(long file, int[] result) {
		return XPCOM.VtblCall(6 /*LAST_METHOD_ID - 13*/, getAddress(), file, result);
	}

	/**
	 * Six inputs plus _retval go to slot 7. Their order here must match the order the native
	 * method expects, because VtblCall receives them by position only.
	 */
	public int NewChannelFromURI2(int aUri, int aLoadingNode, int aSecurityFlags, int aContentPolicyType, int aLoadingPrincipal, int aTriggeringPrincipal, int[] _retval) {
		return XPCOM.VtblCall(7 /*LAST_METHOD_ID - 12*/, getAddress(), aUri, aLoadingNode, aSecurityFlags, aContentPolicyType, aLoadingPrincipal, aTriggeringPrincipal, _retval);
	}

	public int NewChannelFromURIWithLoadInfo(int aURI, int aLoadInfo, int[] result) {
		return XPCOM.VtblCall(8/*LAST_METHOD_ID - 11*/, getAddress(), aURI, aLoadInfo, result);
	}

	public int NewChannelFromURI(int aURI, int[] result) {
		return XPCOM.VtblCall(9 /*LAST_METHOD_ID - 10*/, getAddress(), aURI, result);
	}

	/**
	 * Nine arguments go to slot 10 in this exact order. Swapping, for example, aSecurityFlags and
	 * aContentPolicyType would still compile because both are int.
	 */
	public int NewChannel2(int aSpec, byte[] aOriginCharset, int aBaseURI, int aLoadingNode, int aSecurityFlags, int aContentPolicyType,
			int aLoadingPrincipal, int aTriggeringPrincipal, int[] result) {
		return XPCOM.VtblCall(10 /*LAST_METHOD_ID - 9*/, getAddress(), aSpec, aOriginCharset, aBaseURI, aLoadingNode, aSecurityFlags,
				aContentPolicyType, aLoadingPrincipal, aTriggeringPrincipal, result);
	}

	public int NewChannel(int aSpec, byte[] aOriginCharset, int aBaseURI, int[] result) {
		return XPCOM.VtblCall(11 /*LAST_METHOD_ID - 8*/, getAddress(), aSpec, aOriginCharset, aBaseURI, result);
	}

	public int GetOffline(int[] result) {
		return XPCOM.VtblCall(12 /*LAST_METHOD_ID - 7*/, getAddress(), result);
	}

	/**
	 * offline is a plain int, so any nonzero or zero value is passed as given, with no conversion
	 * from a Java boolean.
	 */
	public int SetOffline(int offline) {
		return XPCOM.VtblCall(13 /*LAST_METHOD_ID - 6*/, getAddress(), offline);
	}

	public int GetConnectivity(int[] result) {
		return XPCOM.VtblCall(14 /*LAST_METHOD_ID - 5*/, getAddress(), result);
	}

	public int SetAppOffline(int appId, int offline) {
		return XPCOM.VtblCall(15 /*LAST_METHOD_ID - 4*/, getAddress(), appId, offline);
	}

	public int IsAppOffline(int appId, int[] result) {
		return XPCOM.VtblCall(16 /*LAST_METHOD_ID - 3*/, getAddress(), appId, result);
	}

	public int GetAppOfflineState(int aAppId, int[] _retval) {
		return XPCOM.VtblCall(17 /*LAST_METHOD_ID - 2*/, getAddress(), aAppId, _retval);
	}

	/**
	 * port comes before scheme here, the opposite of the scheme-first order in GetProtocolHandler
	 * and GetProtocolFlags.
	 */
	public int AllowPort(int port, byte[] scheme, int[] result) {
		return XPCOM.VtblCall(18 /*LAST_METHOD_ID - 1*/, getAddress(), port, scheme, result);
	}

	/**
	 * Slot 19 equals LAST_METHOD_ID, so this is the last method of the base table.
	 */
	public int ExtractScheme(int anUrlString, int aUrlScheme) {
		return XPCOM.VtblCall(19 /*LAST_METHOD_ID*/, getAddress(), anUrlString, aUrlScheme);
	}

}

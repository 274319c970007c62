/*
 * Wraps a native DNS service pointer and forwards resolve, cancel and cache calls to it by
 * virtual-table slot. The async resolves take a hostname, a flag mask built from the RESOLVE_
 * constants, a listener and its target, and hand a pointer back through result. The matching
 * cancel methods take the same inputs but no result. Resolve takes no listener and also returns
 * its pointer through result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDNSService extends nsISupports {

	static final int LAST_METHOD_ID = 9;
	
	public static final String NS_IDNSSERVICE_IID_STRING = "de5642c6-61fc-4fcf-9a47-03226b0d4e21"; //$NON-NLS-1$
	public static final nsID NS_IDNSSERVICE_IID = new nsID(NS_IDNSSERVICE_IID_STRING);

	/**
	 * Each flag is a single distinct bit from 0x001 to 0x100, so flags combine with bitwise OR.
	 * For example, RESOLVE_BYPASS_CACHE | RESOLVE_DISABLE_IPV6 gives 0x21, which is passed as
	 * flags.
	 */
	public static final int RESOLVE_BYPASS_CACHE        = 0x00001;
	public static final int RESOLVE_CANONICAL_NAME      = 0x00002;
	public static final int RESOLVE_PRIORITY_MEDIUM     = 0x00004;
	public static final int RESOLVE_PRIORITY_LOW        = 0x00008;
	public static final int RESOLVE_SPECULATE           = 0x00010;
	public static final int RESOLVE_DISABLE_IPV6        = 0x00020;
	public static final int RESOLVE_OFFLINE             = 0x00040;
	public static final int RESOLVE_DISABLE_IPV4        = 0x00080;
	public static final int RESOLVE_ALLOW_NAME_COLLISION= 0x00100;

	public nsIDNSService(int /*long*/ address) {
		super(address);
	}
	
	public int AsyncResolve(int /*long*/ hostname, int flags, int /*long*/ listener, int /*long*/ listenerTarget, int /*long*/[] result) {
		return XPCOM.VtblCall(3, getAddress(), hostname, flags, listener, listenerTarget, result);
	}
	public int CancelAsyncResolve(int /*long*/ hostname, int flags, int /*long*/ listener, int /*long*/ listenerTarget) {
		return XPCOM.VtblCall(4, getAddress(), hostname, flags, listener, listenerTarget);
	}
	public int Resolve(int /*long*/ hostname, int flags, int /*long*/[] result) {
		return XPCOM.VtblCall(5, getAddress(), hostname, flags, result);
	}
	
	/**
	 * The extended forms insert a networkInterface pointer after flags, which moves listener and
	 * listenerTarget one position later in the native argument list.
	 */
	public int AsyncResolveExtended(int /*long*/ hostname, int flags, int /*long*/ networkInterface, int /*long*/ listener, int /*long*/ listenerTarget, int /*long*/[] result) {
		return XPCOM.VtblCall(6, getAddress(), hostname, flags, networkInterface, listener, listenerTarget, result);
	}

	public int CancelAsyncResolveExtended(int /*long*/ hostname, int flags, int /*long*/ networkInterface, int /*long*/ listener, int /*long*/ listenerTarget) {
		return XPCOM.VtblCall(7, getAddress(), hostname, flags, networkInterface, listener, listenerTarget);
	}
	
	public int GetDNSCacheEntries(int /*long*/ retvals) {
		return XPCOM.VtblCall(8, getAddress(), retvals);
	}
	
	public int GetMyHostName(int /*long*/ result) {
		return XPCOM.VtblCall(9, getAddress(), result);
	}
	
}

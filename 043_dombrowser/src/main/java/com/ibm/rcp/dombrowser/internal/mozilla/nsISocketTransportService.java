/*
 * Wraps a native socket transport service pointer with four methods at slots 3 to 6. The two
 * create methods return the new transport through a result array. AttachSocket and
 * NotifyWhenCanAttachSocket take native interface addresses whose parameters are named after their
 * types.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISocketTransportService extends nsISupports {
	
	static final int LAST_METHOD_ID = 6;
	
	public static final String NS_ISOCKETTRANSPORTSERVICE_IID_STRING = "ad56b25f-e6bb-4db3-9f7b-5b7db33fd2b1"; //$NON-NLS-1$
	public static final nsID NS_ISOCKETTRANSPORTSERVICE_IID = new nsID(NS_ISOCKETTRANSPORTSERVICE_IID_STRING);
	
	public nsISocketTransportService (int /*long*/ address) {
		super(address);
	}
	
	/**
	 * socketTypesCount travels beside the socketTypes bytes as a separate argument. host, port and
	 * proxyInfo are passed as plain ints.
	 */
	public int CreateTransport(byte[] socketTypes, int socketTypesCount, int host, int port, int proxyInfo, int[] result) {
		return XPCOM.VtblCall(3, getAddress(), socketTypes, socketTypesCount, host, port, proxyInfo, result);
	}

	public int CreateUnixDomainTransport(int /*long*/ aPath, int[] result) {
		return XPCOM.VtblCall(4, getAddress(), aPath, result);
	}

	public int AttachSocket(int /*long*/ nsISocketTransport, int /*long*/ nsIAsyncInputStream) {
		return XPCOM.VtblCall(5, getAddress(), nsISocketTransport, nsIAsyncInputStream);
	}

	public int NotifyWhenCanAttachSocket(int /*long*/ nsIRunnable) {
		return XPCOM.VtblCall(6, getAddress(), nsIRunnable);
	}

}

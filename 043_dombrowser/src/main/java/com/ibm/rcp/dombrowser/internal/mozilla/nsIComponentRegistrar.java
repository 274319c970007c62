/*
 * Wraps a native component registrar held at a raw address, turning each Java call into a vtable
 * call through XPCOM.VtblCall whose int status is returned unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Registers factories under a class id and contract id.
 */
public class nsIComponentRegistrar extends nsISupports {

	public static final String NS_ICOMPONENTREGISTRAR_IID_STRING = "2417cbfe-65ad-48a6-b4b6-eb84db174392";
	public static final nsID NS_ICOMPONENTREGISTRAR_IID = new nsID(NS_ICOMPONENTREGISTRAR_IID_STRING);

	/**
	 * Twelve slots past nsISupports, so an interface extending this one would number its own slots
	 * from this value plus one.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 12;

	public nsIComponentRegistrar(long address) {
		super(address);
	}

	public int RegisterFactory(nsID aClass, byte[] aClassName, byte[] aContractID, long aFactory) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aClass, aClassName, aContractID, aFactory);
	}

	public int UnregisterFactory(nsID aClass, long aFactory) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aClass, aFactory);
	}

	/**
	 * _retval is handed to the native call to receive the answer; the class id goes out as an
	 * nsID.
	 */
	public int IsCIDRegistered(nsID aClass, long[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aClass, _retval);
	}
}

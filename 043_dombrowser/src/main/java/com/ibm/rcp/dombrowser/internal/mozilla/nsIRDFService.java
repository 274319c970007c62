/*
 * Wraps a native RDF service object so Java code can call its methods through its vtable. The
 * constructor keeps the native pointer, and every method passes getAddress() plus its arguments to
 * XPCOM.VtblCall with a fixed slot number. Slots run from 3 to 16 in declaration order, after the
 * three nsISupports slots 0 to 2. Each call returns the native status code. Methods that produce
 * an object hand its pointer back in element 0 of the one-element array passed in.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFService extends nsISupports {

	/**
	 * Highest vtable slot this wrapper calls, equal to GetDataSourceBlocking's slot 16; a method
	 * added after it would raise this value.
	 */
	static final int LAST_METHOD_ID = 16;

	public static final String NS_IRDFSERVICE_IID_STRING = "BFD05261-834C-11d2-8EAC-00805F29F370"; //$NON-NLS-1$
	public static final nsID NS_IRDFSERVICE_IID = new nsID(NS_IRDFSERVICE_IID_STRING);

	/**
	 * address is the native interface pointer and is passed on as given to every VtblCall below.
	 */
	public nsIRDFService(int address) {
		super(address);
	}

	public int GetResource(int aURI, int[/* 1 */] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aURI, _retval);
	}

	public int GetUnicodeResource(int aURI, int[/* 1 */] _retval) {
		return XPCOM.VtblCall(4, getAddress(), aURI, _retval);
	}

	public int GetAnonymousResource(int[/* 1 */] _retval) {
		return XPCOM.VtblCall(5, getAddress(), _retval);
	}

	/**
	 * aValue is a Java char array, so the literal goes over as 16-bit code units, unlike the byte
	 * arrays that GetDataSource takes.
	 */
	public int GetLiteral(char[] aValue, int[/* 1 */] _retval) {
		return XPCOM.VtblCall(6, getAddress(), aValue, _retval);
	}

	/**
	 * The long argument selects the VtblCall form that passes a 64-bit value rather than an int.
	 */
	public int GetDateLiteral(long /* PRInt64 */aTime, int[/* 1 */] _retval) {
		return XPCOM.VtblCall(7, getAddress(), aTime, _retval);
	}

	public int GetIntLiteral(int /* int */aValue, int[/* 1 */] _retval) {
		return XPCOM.VtblCall(8, getAddress(), aValue, _retval);
	}

	public int GetBlobLiteral(int aData, int aLength, int[/* 1 */] _retval) {
		return XPCOM.VtblCall(9, getAddress(), aData, aLength, _retval);
	}

	public int IsAnonymousResource(int aResource, int[/* 1 */] _retval) {
		return XPCOM.VtblCall(10, getAddress(), aResource, _retval);
	}

	/**
	 * aReplace is passed as a plain int flag, so any nonzero value reaches the native side
	 * unchanged.
	 */
	public int RegisterResource(int aResource, int aReplace) {
		return XPCOM.VtblCall(11, getAddress(), aResource, aReplace);
	}

	public int UnregisterResource(int aResource) {
		return XPCOM.VtblCall(12, getAddress(), aResource);
	}

	public int RegisterDataSource(int aDataSource, int aReplace) {
		return XPCOM.VtblCall(13, getAddress(), aDataSource, aReplace);
	}

	public int UnregisterDataSource(int aDataSource) {
		return XPCOM.VtblCall(14, getAddress(), aDataSource);
	}

	public int GetDataSource(byte[] aURI, int[/* 1 */] _retval) {
		return XPCOM.VtblCall(15, getAddress(), aURI, _retval);
	}

	/**
	 * Takes the same arguments as GetDataSource; only the slot differs, 16 instead of 15, so the
	 * two must not be swapped.
	 */
	public int GetDataSourceBlocking(byte[] aURI, int[/* 1 */] _retval) {
		return XPCOM.VtblCall(16, getAddress(), aURI, _retval);
	}
}

/*
 * Wraps a native annotated-result interface with five read-only getters in slots 3 to 7, each
 * forwarded through XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIAnnotatedResult extends nsISupports {

	static final int LAST_METHOD_ID = 7;

	public static final String MOZIANNOTATEDRESULT_IID_STRING = "81fd0188-db6a-492e-80b6-f6414913b396"; //$NON-NLS-1$
	public static final nsID MOZIANNOTATEDRESULT_IID = new nsID(MOZIANNOTATEDRESULT_IID_STRING);

	public mozIAnnotatedResult(int /*long*/ address) {
		super(address);
	}
	/**
	 * Guid and annotation name are passed as raw addresses for the native side to write through,
	 * while uri and value use arrays.
	 */
	public int GetGuid(int /*long*/ guid) {
		return XPCOM.VtblCall(3, getAddress(), guid);
	}
	public int GetUri(int /*long*/[] uri) {
		return XPCOM.VtblCall(4, getAddress(), uri);
	}
	/**
	 * ItemId is read as a 64-bit value into a long[].
	 */
	public int GetItemId(long /*int*/[] itemId) {
		return XPCOM.VtblCall(5, getAddress(), itemId);
	}
	public int GetAnnotationName(int /*long*/ name) {
		return XPCOM.VtblCall(6, getAddress(), name);
	}
	public int GetAnnotationValue(int /*long*/[] value) {
		return XPCOM.VtblCall(7, getAddress(), value);
	}
}

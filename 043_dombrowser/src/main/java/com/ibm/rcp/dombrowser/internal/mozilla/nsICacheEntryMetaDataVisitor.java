/*
 * Wraps a native visitor pointer so Java can call OnMetaDataElement, the first vtable slot after
 * nsISupports, passing a key and value as byte arrays and returning the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICacheEntryMetaDataVisitor extends nsISupports {
	static final public String NS_ICACHEENTRYMETADATAVISITOR_IID_STRING = "fea3e276-6ba5-4ceb-a581-807d1f43f6d0"; //$NON-NLS-1$
	static final public nsID NS_ICACHEENTRYMETADATAVISITOR_IID = new nsID(NS_ICACHEENTRYMETADATAVISITOR_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public nsICacheEntryMetaDataVisitor(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ OnMetaDataElement(byte[] key, byte[] value) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), key, value);
	}
}

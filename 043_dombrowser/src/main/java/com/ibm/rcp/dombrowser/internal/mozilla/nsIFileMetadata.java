/*
 * Wraps a native metadata object with two getters, at indexes 3 and 4, that each return a 64-bit
 * value through a long[] slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFileMetadata extends nsISupports {

	static final int LAST_METHOD_ID = 4;
	public static final String NS_IFILEMETADATA_IID_STRING = "07f679e4-9601-4bd1-b510-cd3852edb881"; //$NON-NLS-1$
	public static final nsID NS_IFILEMETADATA_IID = new nsID(NS_IFILEMETADATA_IID_STRING);
	
	public nsIFileMetadata(int /*long*/ address) {
		super(address);
	}

	/**
	 * LAST_METHOD_ID - 1 gives index 3. A long[] holds the full 64-bit size, where an int[] could
	 * not.
	 */
	public int /*long*/ GetSize(long [] aSize) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aSize);		
	}

	public int /*long*/ GetLastModified(long [] aLastModified) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aLastModified);		
	}
	
}

/*
 * Wraps a native XPCOM stream pointer: GetCloneable at slot 3 reports a flag and Clone at slot 4
 * yields a new native object pointer, each through element 0 of the array passed in.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICloneableInputStream extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_ICLONEABLEINPUTSTREAM_IID_STRING = "8149be1f-44d3-4f14-8b65-a57a5fbbeb97"; //$NON-NLS-1$
	public static final nsID NS_ICLONEABLEINPUTSTREAM_IID = new nsID(NS_ICLONEABLEINPUTSTREAM_IID_STRING);

	public nsICloneableInputStream(int /*long*/ address) {
		super(address);
	}

	public int GetCloneable(int[] aCloneable) {
		return XPCOM.VtblCall(3, getAddress(), aCloneable);
	}

	public int Clone(int /*long*/[] aResult) {
		return XPCOM.VtblCall(4, getAddress(), aResult);
	}

}

package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * An nsIJARURI can be queried to obtain references to the underlying
 * jar file URI or the jar entry name from within the file.
 * <p>
 * 
 * <b>IDL:</b>
 * 
 * <pre>
 * interface nsIJARURI : nsIURL
 * {
 *   readonly attribute nsIURI JARFile;
 *   attribute AUTF8String JAREntry;
 *   nsIURI cloneWithJARFile([const] in nsIURI jarFile);
 * };
 * </pre>
 * 
 */
public class nsIJARURI extends nsIURL {
	public static final String NS_IJARURI_IID_STRING = "646a508c-f786-4e14-be6d-8dda2a633c60";
	public static final nsID NS_IJARURI_IID = new nsID(NS_IJARURI_IID_STRING);

	public nsIJARURI(int address) {
		super(address);
	}

	/**
	 * Slots 50-53 come after nsIURL's. JAREntry is writable, so it takes two slots, while the
	 * readonly JARFile takes one.
	 */
	public int GetJARFile(int[] aJARFile) {
		return XPCOM.VtblCall(50, getAddress(), aJARFile);
	}

	/**
	 * aJAREntry is the address of a native string object, not an out-array.
	 */
	public int GetJAREntry(int aJAREntry) {
		return XPCOM.VtblCall(51, getAddress(), aJAREntry);
	}

	public int SetJAREntry(int aJAREntry) {
		return XPCOM.VtblCall(52, getAddress(), aJAREntry);
	}

	public int CloneWithJARFile(int jarFile, int[] _retval) {
		return XPCOM.VtblCall(53, getAddress(), jarFile, _retval);
	}

	static final int LAST_METHOD_ID = 53;

}

/*
 * Exposes a native parameter block's indexed setter at slot 3 and getter at slot 4. Both pass the
 * integer index unchanged to XPCOM.VtblCall and return the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPKIParamBlock extends nsISupports {
	static final int LAST_METHOD_ID = 4;
	public static final String NS_IPKIPARAMBLOCK_IID_STRING = "b6fe3d78-1dd1-11b2-9058-ced9016984c8"; //$NON-NLS-1$
	public static final nsID NS_IPKIPARAMBLOCK_IID = new nsID(NS_IPKIPARAMBLOCK_IID_STRING);

public nsIPKIParamBlock(int /*long*/ address) {
	super(address);
}

public int /*long*/ SetISupportAtIndex(int /*long*/ index, int /*long*/ aISupports) {
	return XPCOM.VtblCall(3, getAddress(), index, aISupports);
}

public int /*long*/ GetISupportAtIndex(int /*long*/ index, int /*long*/[] _retval) {
	return XPCOM.VtblCall(4, getAddress(), index, _retval);
}

}

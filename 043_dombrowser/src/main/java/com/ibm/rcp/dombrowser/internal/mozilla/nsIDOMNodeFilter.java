/*
 * Asks a native filter whether to accept a node: the node address n goes to the slot one past
 * nsISupports, and the decision comes back as a short in _retval.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Decides which nodes an iterator or tree walker shows.
 */
public class nsIDOMNodeFilter extends nsISupports {

	public static final String NS_IDOMNODEFILTER_IID_STRING = "00000000-0000-0000-0000-000000000008";
	public static final nsID NS_IDOMNODEFILTER_IID = new nsID(NS_IDOMNODEFILTER_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public nsIDOMNodeFilter(long address) {
		super(address);
	}

	public int AcceptNode(long n, short[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), n, _retval);
	}
}

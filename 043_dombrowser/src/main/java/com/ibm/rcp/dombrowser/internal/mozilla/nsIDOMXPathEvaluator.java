package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * One slot after nsISupports.
 */
public class nsIDOMXPathEvaluator extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	
	public nsIDOMXPathEvaluator(int /*long*/ address) {
		super(address);
	}
	
	//nsIDOMXPathResult evaluate(in DOMString expression, in nsIDOMNode contextNode, in nsIDOMXPathNSResolver resolver, in unsigned short type, in nsISupports result);
	public int /*long*/ Evaluate(int /*long*/ expression, int /*long*/ contextNode, int /*long*/  resolver, short type, int /*long*/  result, int /*long*/[] _retval) {
		// type selects the result kind. result may be 0 to get a new result object, and the
		// outcome pointer goes to _retval[0].
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), expression, contextNode, resolver, type, result, _retval);
	}
	
	public static final String NS_IDOMXPATHEVALUATOR_IID_STRING = "92584002-d0e2-4b88-9af9-fa6ff59ee002";
	
	public static final nsID NS_IDOMXPATHEVALUATOR_IID = new nsID("92584002-d0e2-4b88-9af9-fa6ff59ee002");
}

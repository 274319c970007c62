/*
 * Forwards a single match call to XPCOM.VtblCall at the first slot after the inherited ones,
 * passing a result address, a container rule address and an output array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXULTemplateRuleFilter extends nsISupports {

	/**
	 * Equals the slot that Match spells out as nsISupports.LAST_METHOD_ID+1.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public static final String NS_IXULTEMPLATERULEFILTER_IID_STRING = "819cd1ed-8010-42e1-a8b9-778b726a1ff3";
	public static final nsID NS_IXULTEMPLATERULEFILTER_IID =
		new nsID(NS_IXULTEMPLATERULEFILTER_IID_STRING);

	public nsIXULTemplateRuleFilter(int /*long*/ address) {
		super(address);
	}

	/* nsIDOMNode match (in nsIXULTemplateResult aResult, in nsIDOMNode aContainerRule); */
	public int /*long*/ Match(int /*long*/ aResult, int /*long*/ aContainerRule, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+1, getAddress(), aResult, aContainerRule, _retval);
	}
}

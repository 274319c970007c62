/*
 * Maps the name, email and uri getters and setters to slots 7 to 12 above nsIFeedElementBase, in
 * the same layout as nsIFeedGenerator: getter then setter, with each call returning
 * XPCOM.VtblCall's result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFeedPerson  extends nsIFeedElementBase {

	static final int LAST_METHOD_ID = 12;
	static public final String NS_IFEEDPERSON_IID_STRING = "29cbd45f-f2d3-4b28-b557-3ab7a61ecde4"; //$NON-NLS-1$
	static public final nsID NS_IFEEDPERSON_IID = new nsID(NS_IFEEDPERSON_IID_STRING);

	public nsIFeedPerson(int /*long*/ address) {
		super(address);
	}

	/**
	 * GetName and GetEmail pass one value and GetUri passes an array, the same split as in
	 * nsIFeedGenerator.
	 */
	public int /*long*/ GetName(int /*long*/ name) {
		return XPCOM.VtblCall(7, getAddress(), name);
	}
	public int /*long*/ SetName(int /*long*/ name) {
		return XPCOM.VtblCall(8, getAddress(), name);
	}
	public int /*long*/ GetEmail(int /*long*/ email) {
		return XPCOM.VtblCall(9, getAddress(), email);
	}
	public int /*long*/ SetEmail(int /*long*/ email) {
		return XPCOM.VtblCall(10, getAddress(), email);
	}
	public int /*long*/ GetUri(int /*long*/[] uri) {
		return XPCOM.VtblCall(11, getAddress(), uri);
	}
	public int /*long*/ SetUri(int /*long*/ uri) {
		return XPCOM.VtblCall(12, getAddress(), uri);
	}
}

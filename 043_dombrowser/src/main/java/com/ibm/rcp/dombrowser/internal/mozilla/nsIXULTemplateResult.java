package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXULTemplateResult extends nsISupports {

	/**
	 * Ten methods after the base. HasBeenRemoved reaches the last slot through this constant.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 10;

	public static final String NS_IXULTEMPLATERESULT_IID_STRING = "ebea0230-36fa-41b7-8e31-760806057965";
	public static final nsID NS_IXULTEMPLATERESULT_IID =
		new nsID(NS_IXULTEMPLATERESULT_IID_STRING);

	public nsIXULTemplateResult(int /*long*/ address) {
		super(address);
	}

	/* readonly attribute boolean isContainer; */
	public int /*long*/ GetIsContainer(int /*long*/[] aIsContainer) {
		// Boolean attributes come back in the array's first element.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+1, getAddress(), aIsContainer);
	}

	/* readonly attribute boolean isEmpty; */
	public int /*long*/ GetIsEmpty(int /*long*/[] aIsEmpty) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+2, getAddress(), aIsEmpty);
	}

	/* readonly attribute boolean mayProcessChildren; */
	public int /*long*/ GetMayProcessChildren(int /*long*/[] aMayProcessChildren) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+3, getAddress(), aMayProcessChildren);
	}

	/* readonly attribute AString id; */
	public int /*long*/ GetId(int /*long*/ aId) {
		// aId is a native string address that the callee fills, unlike the array-based getters.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+4, getAddress(), aId);
	}

	/* readonly attribute nsIRDFResource resource; */
	public int /*long*/ GetResource(int /*long*/[] aResource) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+5, getAddress(), aResource);
	}

	/* readonly attribute wstring type; */
	public int /*long*/ GetType(int /*long*/ aType) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+6, getAddress(), aType);
	}

	/* getBindingFor (in nsIAtom aVar); */
	public int /*long*/ GetBindingFor(int /*long*/ aVar, int /*long*/ _retval) {
		// _retval is a native address rather than an array, so the caller provides the storage
		// that is written into.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+7, getAddress(), aVar, _retval);
	}

	/* nsISupports getBindingObjectFor (in nsIAtom aVar); */
	public int /*long*/ GetBindingObjectFor(int /*long*/ aVar, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+8, getAddress(), aVar, _retval);
	}

	/* void ruleMatched (in aRule, in aTriple); */
	public int /*long*/ RuleMatched(int /*long*/ aRule, int /*long*/ aTriple) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+9, getAddress(), aRule, aTriple);
	}

	/* void hasBeenRemoved (); */
	public int /*long*/ HasBeenRemoved() {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress());
	}
}

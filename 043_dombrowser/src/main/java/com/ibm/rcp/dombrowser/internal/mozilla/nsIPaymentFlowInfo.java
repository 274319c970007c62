package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Getter and setter pairs fill slots 3 to 12, each getter just before its setter. Inserting a
 * method here would shift every later slot.
 */
public class nsIPaymentFlowInfo extends nsISupports {
	static final int LAST_METHOD_ID = 12;
	public static final String NS_IPAYMENTFLOWINFO_IID_STRING = "f3fe3b48-fe81-4ec9-90ab-648ac9403466";
	public static final nsID NS_IPAYMENTFLOWINFO_IID = new nsID(NS_IPAYMENTFLOWINFO_IID_STRING);

	public nsIPaymentFlowInfo(int /*long*/ address) {
		super(address);
	}

	/* AString getUri (); */
	public int GetUri(int /*long*/ aUri) {
		// aUri is the address of a native string object that receives the value, not a Java array.
		// Every getter in this class works the same way.
		return XPCOM.VtblCall(3, getAddress(), aUri);
	}

	/* void setUri (in AString aUri); */
	public int SetUri(int /*long*/ aUri) {
		return XPCOM.VtblCall(4, getAddress(), aUri);
	}

	/* AString getJwt (); */
	public int GetJwt(int /*long*/ aJwt) {
		return XPCOM.VtblCall(5, getAddress(), aJwt);
	}

	/* void setJwt (in AString aJwt); */
	public int SetJwt(int /*long*/ aJwt) {
		return XPCOM.VtblCall(6, getAddress(), aJwt);
	}

	/* AString getRequestMethod (); */
	public int GetRequestMethod(int /*long*/ aRequestMethod) {
		return XPCOM.VtblCall(7, getAddress(), aRequestMethod);
	}

	/* void setRequestMethod (in AString aRequestMethod); */
	public int SetRequestMethod(int /*long*/ aRequestMethod) {
		return XPCOM.VtblCall(8, getAddress(), aRequestMethod);
	}

	/* AString getName (); */
	public int GetName(int /*long*/ aName) {
		return XPCOM.VtblCall(9, getAddress(), aName);
	}

	/* void setName (in AString aName); */
	public int SetName(int /*long*/ aName) {
		return XPCOM.VtblCall(10, getAddress(), aName);
	}

	/* AString getDescription (); */
	public int GetDescription(int /*long*/ aDescription) {
		return XPCOM.VtblCall(11, getAddress(), aDescription);
	}

	/* void setDescription (in AString aDescription); */
	public int SetDescription(int /*long*/ aDescription) {
		return XPCOM.VtblCall(12, getAddress(), aDescription);
	}
}

/*
 * Exposes a native meta element's content, http-equiv, name and scheme attributes as four
 * getter/setter pairs mapped to slots 3 through 10. Every method passes the object's address from
 * getAddress() and one argument to XPCOM.VtblCall, and returns that call's result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLMetaElement extends nsISupports {
	
	static final int LAST_METHOD_ID = 10;

	public static final String NS_IDOMHTMLMETAELEMENT_IID_STRING =
		"2a3f789e-0667-464f-a8d7-6f58513443d9"; //$NON-NLS-1$ ;

	public static final nsID NS_IDOMHTMLMETAELEMENT_IID = new nsID(NS_IDOMHTMLMETAELEMENT_IID_STRING);

	public nsIDOMHTMLMetaElement(long /*int*/ address) {
		super(address);
	}
	
	/**
	 * The argument is the address of a native string that receives the value, so no attribute
	 * value travels back through the Java return.
	 */
	public int /*long*/ GetContent(int /*long*/ aContent) {
		return XPCOM.VtblCall(3, getAddress(), aContent);
	}
	
	public int /*long*/ SetContent(int /*long*/ aContent) {
		return XPCOM.VtblCall(4, getAddress(), aContent);
	}
	
	public int /*long*/ GetHttpEquiv(int /*long*/ aHttpEquiv) {
		return XPCOM.VtblCall(5, getAddress(), aHttpEquiv);
	}
	
	public int /*long*/ SetHttpEquiv(int /*long*/ aHttpEquiv) {
		return XPCOM.VtblCall(6, getAddress(), aHttpEquiv);
	}
	
	public int /*long*/ GetName(int /*long*/ aName) {
		return XPCOM.VtblCall(7, getAddress(), aName);
	}
	
	public int /*long*/ SetName(int /*long*/ aName) {
		return XPCOM.VtblCall(8, getAddress(), aName);
	}
	
	public int /*long*/ GetScheme(int /*long*/ aScheme) {
		return XPCOM.VtblCall(9, getAddress(), aScheme);
	}
	
	public int /*long*/ SetScheme(int /*long*/ aScheme) {
		return XPCOM.VtblCall(10, getAddress(), aScheme);
	}
}

/*
 * Wraps a native base-element object by address, with Get/Set pairs for href and target at vtable
 * slots 3 to 6, each passing an nsAString handle straight to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsIDOMHTMLBaseElement extends nsISupports {

	/**
	 * Equals the slot of SetTarget, the last method; raise it together with any added slot.
	 */
	static final int LAST_METHOD_ID = 6;
	public static final String NS_IDOMHTMLBASEELEMENT_IID_STRING = "a348ac22-7880-4613-af4c-984ec2ef5adc"; //$NON-NLS-1$
	public static final nsID NS_IDOMHTMLBASEELEMENT_IID = new nsID(
			NS_IDOMHTMLBASEELEMENT_IID_STRING);

	public nsIDOMHTMLBaseElement(long address) {
		super(address);
	}

	/**
	* @param aHref nsAString
	*/
	public int GetHref(int aHref) {
		return XPCOM.VtblCall(3, getAddress(), aHref);
	}

	/**
	* @param aHref nsAString
	*/
	public int SetHref(int aHref) {
		return XPCOM.VtblCall(4, getAddress(), aHref);
	}

	/**
	* @param aTarget nsAString
	*/
	public int GetTarget(int aTarget) {
		return XPCOM.VtblCall(5, getAddress(), aTarget);
	}

	/**
	* @param aTarget nsAString
	*/
	public int SetTarget(int aTarget) {
		return XPCOM.VtblCall(6, getAddress(), aTarget);
	}

}

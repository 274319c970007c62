/*
 * Wraps a native object element, mapping its attributes and validation calls onto vtable slots 3
 * through 41 of the native object at getAddress(). Attributes that can be written form
 * getter/setter pairs on adjacent slots, getter first, so each setter's slot is its getter's plus
 * one. Form, content document, will-validate, validity and validation message have a getter only.
 * Reference results come back through an array, and two of them have int-array and long-array
 * overloads that hit the same slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLObjectElement extends nsISupports {
	
	/**
	 * Equals 41, the slot of SetCustomValidity, which is the highest slot called here.
	 */
	static final int LAST_METHOD_ID = 41;

	public static final String NS_IDOMHTMLOBJECTELEMENT_IID_STRING =
		"baf443d2-da5d-40c9-be3c-c65a69a25250"; //$NON-NLS-1$ ;

	public static final nsID NS_IDOMHTMLOBJECTELEMENT_IID = new nsID(NS_IDOMHTMLOBJECTELEMENT_IID_STRING);

	public nsIDOMHTMLObjectElement(long /*int*/ address) {
		super(address);
	}
	
	/**
	 * Receives the form reference in the array. This int-array form and the long-array overload
	 * below both call slot 3, so callers can pass whichever array type matches their pointer
	 * width.
	 */
	public int /*long*/ GetForm(int /*long*/[] aForm) {
		return XPCOM.VtblCall(3, getAddress(), aForm);
	}

	public int /*long*/ GetForm(long /*int*/[] aForm) {
		return XPCOM.VtblCall(3, getAddress(), aForm);
	}
	
	public int /*long*/ GetCode(int /*long*/ aCode) {
		return XPCOM.VtblCall(4, getAddress(), aCode);
	}
	
	public int /*long*/ SetCode(int /*long*/ aCode) {
		return XPCOM.VtblCall(5, getAddress(), aCode);
	}
	
	public int /*long*/ GetAlign(int /*long*/ aAlign) {
		return XPCOM.VtblCall(6, getAddress(), aAlign);
	}
	
	public int /*long*/ SetAlign(int /*long*/ aAlign) {
		return XPCOM.VtblCall(7, getAddress(), aAlign);
	}
	
	public int /*long*/ GetArchive(int /*long*/ aArchive) {
		return XPCOM.VtblCall(8, getAddress(), aArchive);
	}
	
	public int /*long*/ SetArchive(int /*long*/ aArchive) {
		return XPCOM.VtblCall(9, getAddress(), aArchive);
	}
	
	public int /*long*/ GetBorder(int /*long*/ aBorder) {
		return XPCOM.VtblCall(10, getAddress(), aBorder);
	}
	
	public int /*long*/ SetBorder(int /*long*/ aBorder) {
		return XPCOM.VtblCall(11, getAddress(), aBorder);
	}
	
	public int /*long*/ GetCodeBase(int /*long*/ aCodeBase) {
		return XPCOM.VtblCall(12, getAddress(), aCodeBase);
	}
	
	public int /*long*/ SetCodeBase(int /*long*/ aCodeBase) {
		return XPCOM.VtblCall(13, getAddress(), aCodeBase);
	}
	
	public int /*long*/ GetCodeType(int /*long*/ aCodeType) {
		return XPCOM.VtblCall(14, getAddress(), aCodeType);
	}
	
	public int /*long*/ SetCodeType(int /*long*/ aCodeType) {
		return XPCOM.VtblCall(15, getAddress(), aCodeType);
	}
	
	public int /*long*/ GetData(int /*long*/ aData) {
		return XPCOM.VtblCall(16, getAddress(), aData);
	}
	
	public int /*long*/ SetData(int /*long*/ aData) {
		return XPCOM.VtblCall(17, getAddress(), aData);
	}
	
	/**
	 * Declare is a flag, so like hspace and vspace it comes back through an array. Non-array
	 * getters such as GetHeight pass a native string address instead.
	 */
	public int /*long*/ GetDeclare(int /*long*/[] aDeclare) {
		return XPCOM.VtblCall(18, getAddress(), aDeclare);
	}
	
	public int /*long*/ SetDeclare(int /*long*/ aDeclare) {
		return XPCOM.VtblCall(19, getAddress(), aDeclare);
	}
	
	public int /*long*/ GetHeight(int /*long*/ aHeight) {
		return XPCOM.VtblCall(20, getAddress(), aHeight);
	}
	
	public int /*long*/ SetHeight(int /*long*/ aHeight) {
		return XPCOM.VtblCall(21, getAddress(), aHeight);
	}
	
	public int /*long*/ GetHspace(int /*long*/[] aHspace) {
		return XPCOM.VtblCall(22, getAddress(), aHspace);
	}
	
	public int /*long*/ SetHspace(int /*long*/ aHspace) {
		return XPCOM.VtblCall(23, getAddress(), aHspace);
	}
	
	public int /*long*/ GetName(int /*long*/ aName) {
		return XPCOM.VtblCall(24, getAddress(), aName);
	}
	
	public int /*long*/ SetName(int /*long*/ aName) {
		return XPCOM.VtblCall(25, getAddress(), aName);
	}
	
	public int /*long*/ GetStandby(int /*long*/ aStandby) {
		return XPCOM.VtblCall(26, getAddress(), aStandby);
	}
	
	public int /*long*/ SetStandby(int /*long*/ aStandby) {
		return XPCOM.VtblCall(27, getAddress(), aStandby);
	}
	
	public int /*long*/ GetType(int /*long*/ aType) {
		return XPCOM.VtblCall(28, getAddress(), aType);
	}
	
	public int /*long*/ SetType(int /*long*/ aType) {
		return XPCOM.VtblCall(29, getAddress(), aType);
	}
	
	public int /*long*/ GetUseMap(int /*long*/ aUseMap) {
		return XPCOM.VtblCall(30, getAddress(), aUseMap);
	}
	
	public int /*long*/ SetUseMap(int /*long*/ aUseMap) {
		return XPCOM.VtblCall(31, getAddress(), aUseMap);
	}
	
	public int /*long*/ GetVspace(int /*long*/[] aVspace) {
		return XPCOM.VtblCall(32, getAddress(), aVspace);
	}
	
	public int /*long*/ SetVspace(int /*long*/ aVspace) {
		return XPCOM.VtblCall(33, getAddress(), aVspace);
	}
	
	public int /*long*/ GetWidth(int /*long*/ aWidth) {
		return XPCOM.VtblCall(34, getAddress(), aWidth);
	}
	
	public int /*long*/ SetWidth(int /*long*/ aWidth) {
		return XPCOM.VtblCall(35, getAddress(), aWidth);
	}

	/**
	 * Pairs up like GetForm: both overloads share slot 36 and differ only in the array element
	 * type.
	 */
	public int /*long*/ GetContentDocument(int /*long*/[] aContentDocument) {
		return XPCOM.VtblCall(36, getAddress(), aContentDocument);
	}

	public int /*long*/ GetContentDocument(long /*int*/[] aContentDocument) {
		return XPCOM.VtblCall(36, getAddress(), aContentDocument);
	}
	
	/**
	 * Slots 37 to 41 cover validation: 37 to 39 read state, 40 runs the check with its outcome in
	 * retVal, and 41 sets the custom message passed as error.
	 */
	public int /*long*/ GetWillValidate(int /*long*/[] aWillValidate) {
		return XPCOM.VtblCall(37, getAddress(), aWillValidate);
	}
	
	public int /*long*/ GetValidity(int /*long*/[] aValidity) {
		return XPCOM.VtblCall(38, getAddress(), aValidity);
	}

	public int /*long*/ GetValidationMessage(int /*long*/ aValidationMessage) {
		return XPCOM.VtblCall(39, getAddress(), aValidationMessage);
	}
	
	/**
	 * The check's outcome is written into retVal; the return value is still only the call's result
	 * code.
	 */
	public int /*long*/ CheckValidity(int /*long*/[] retVal) {
		return XPCOM.VtblCall(40, getAddress(), retVal);
	}
	
	public int /*long*/ SetCustomValidity(int /*long*/ error) {
		return XPCOM.VtblCall(41, getAddress(), error);
	}
}

package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Wrapper for the native select-element interface. Slots run from nsISupports.LAST_METHOD_ID + 1
 * to + 31 in declaration order, so one missing or extra method shifts every later call onto the
 * wrong function.
 */
public class nsIDOMHTMLSelectElement extends nsISupports {
	public static final String NS_IDOMHTMLSELECTELEMENT_IID_STRING = "d8914a2d-3556-4b66-911c-a84c4394e7fa"; //$NON-NLS-1$
	public static final nsID NS_IDOMHTMLSELECTELEMENT_IID = new nsID(
			NS_IDOMHTMLSELECTELEMENT_IID_STRING);

	/**
	 * 31 = 9 read-write attributes × 2 (18) + 7 readonly attributes + 6 methods.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 31;

	public nsIDOMHTMLSelectElement(long /* int */address) {
        super(address);
	}

    /* attribute boolean autofocus; */
    public int /*long*/ GetAutofocus(int /*long*/[] aAutofocus) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aAutofocus);
    }

    public int /*long*/ SetAutofocus(int /*long*/ aAutofocus) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aAutofocus);
    }

    /* attribute boolean disabled; */
    public int /*long*/ GetDisabled(int /*long*/[] aDisabled) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aDisabled);
    }

    public int /*long*/ SetDisabled(int /*long*/ aDisabled) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aDisabled);
    }

    /* readonly attribute nsIDOMHTMLFormElement form; */
    public int /*long*/ GetForm(int /*long*/[] aForm) {
        // form is readonly, so it has only a getter and the next slot already belongs to multiple.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aForm);
    }

    public int /*long*/ GetForm(long /*int*/[] aForm) {
        // form is readonly, so it has only a getter and the next slot already belongs to multiple.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aForm);
    }

    /* attribute boolean multiple; */
    public int /*long*/ GetMultiple(int /*long*/[] aMultiple) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aMultiple);
    }

    public int /*long*/ SetMultiple(int /*long*/ aMultiple) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aMultiple);
    }

    /* attribute wstring name; */
    public int /*long*/ GetName(int /*long*/ aName) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aName);
    }

    public int /*long*/ SetName(int /*long*/ aName) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aName);
    }

    /* attribute long size; */
    public int /*long*/ GetSize(int /*long*/[] aSize) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aSize);
    }

    public int /*long*/ SetSize(int /*long*/ aSize) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), aSize);
    }

    /* readonly attribute wstring type; */
    public int /*long*/ GetType(int /*long*/ aType) {
        // type is readonly here, unlike on the script and style elements. There is no setter, and
        // options follows directly.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), aType);
    }

    /* readonly attribute nsIDOMHTMLOptionsCollection options; */
    public int /*long*/ GetOptions(int /*long*/[] aOptions) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), aOptions);
    }

    public int /*long*/ GetOptions(long /*int*/[] aOptions) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), aOptions);
    }

    /* attribute unsigned long length; */
    public int /*long*/ GetLength(int /*long*/[] aLength) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), aLength);
    }

    public int /*long*/ SetLength(int /*long*/ aLength) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), aLength);
    }

    /* item (in unsigned long index); */
    public int /*long*/ Item(int /*long*/ index, int /*long*/[] _retval) {
        // The index comes first, then the array that receives the found element's native pointer.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress(), index, _retval);
    }

    /* namedItem (in DOMString name); */
    public int /*long*/ NamedItem(int /*long*/ name, int /*long*/[] _retval) {
        // name is the address of a native string, not a Java String.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 17, getAddress(), name, _retval);
    }

    /* void add(in nsIDOMHTMLElement element, in nsIDOMHTMLElement before); */
    public int /*long*/ Add(int /*long*/ element, int /*long*/ before) {
        // element and before are both native element pointers.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 18, getAddress(), element, before);
    }

    /* void remove (in long index); */
    public int /*long*/ Remove(int /*long*/ index) {
        // Remove takes a signed index, while Item's is unsigned.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 19, getAddress(), index);
    }

    /* readonly attribute nsIDOMHTMLCollection selectedOptions; */
    public int /*long*/ GetSelectedOptions(int /*long*/[] aSelectedOptions) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 20, getAddress(), aSelectedOptions);
    }

    /* attribute long selectedIndex; */
    public int /*long*/ GetSelectedIndex(int /*long*/[] aSelectedIndex) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 21, getAddress(), aSelectedIndex);
    }

    public int /*long*/ SetSelectedIndex(int /*long*/ aSelectedIndex) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 22, getAddress(), aSelectedIndex);
    }

    /* attribute wstring value; */
    public int /*long*/ GetValue(int /*long*/ aValue) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 23, getAddress(), aValue);
    }

    public int /*long*/ SetValue(int /*long*/ aValue) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 24, getAddress(), aValue);
    }

    /* readonly attribute boolean willValidate; */
    public int /*long*/ GetWillValidate(int /*long*/[] aWillValidate) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 25, getAddress(), aWillValidate);
    }

    /* readonly attribute nsIDOMValidityState validity; */
    public int /*long*/ GetValidity(int /*long*/[] aValidity) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 26, getAddress(), aValidity);
    }

    /* readonly attribute wstring validationMessage; */
    public int /*long*/ GetValidationMessage(int /*long*/ aValidationMessage) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 27, getAddress(), aValidationMessage);
    }

    /* boolean checkValidity (); */
    public int /*long*/ CheckValidity(int /*long*/[] _retval) {
        // The return value is the call's result code. The validity flag itself arrives in _retval.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 28, getAddress(), _retval);
    }

    /* void setCustomValidity (in DOMString error); */
    public int /*long*/ SetCustomValidity(int /*long*/ error) {
        // error is a native string address.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 29, getAddress(), error);
    }

    /* attribute boolean required; */
    public int /*long*/ GetRequired(int /*long*/[] aRequired) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 30, getAddress(), aRequired);
    }

    public int /*long*/ SetRequired(int /*long*/ aRequired) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 31, getAddress(), aRequired);
    }
}

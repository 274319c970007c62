/*
 * Wraps a native XPCOM form element and reaches each attribute and action through consecutive
 * vtable slots after nsISupports, numbered nsISupports.LAST_METHOD_ID + 1 to + 23. Most attributes
 * are getter/setter pairs in adjacent slots. The no-validate flag, the length, the element
 * collection and the validity check come back in element 0 of an int[]; the other getters write
 * through a caller-supplied native handle. Every method returns the native call's result code, and
 * Submit, Reset and CheckValidity act on the form itself rather than on an attribute.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLFormElement extends nsISupports {

    /**
     * Matches CheckValidity at nsISupports.LAST_METHOD_ID + 23 only while that base value is 2.
     */
    static final int LAST_METHOD_ID = 25;
    public static final String NS_IDOMHTMLFORMELEMENT_IID_STRING = "ad9b2ad0-9d29-43f6-b1a2-a1fd24627e6b";
    public static final nsID NS_IDOMHTMLFORMELEMENT_IID = new nsID(NS_IDOMHTMLFORMELEMENT_IID_STRING);

    public nsIDOMHTMLFormElement(long address) {
        super(address);
    }

    /**
     * Setters pass the new value straight through. Getters use the same handle form, so the native
     * side writes into what the handle refers to.
     */
    public int GetAcceptCharset(int aAcceptCharset) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aAcceptCharset);
    }

    public int SetAcceptCharset(int aAcceptCharset) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aAcceptCharset);
    }

    public int GetAction(int aAction) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aAction);
    }

    public int SetAction(int aAction) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aAction);
    }

    public int GetAutocomplete(int aAutocomplete) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aAutocomplete);
    }

    public int SetAutocomplete(int aAutocomplete) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aAutocomplete);
    }

    public int GetEnctype(int aEnctype) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aEnctype);
    }

    public int SetEnctype(int aEnctype) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aEnctype);
    }

    public int GetEncoding(int aEncoding) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aEncoding);
    }

    public int SetEncoding(int aEncoding) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aEncoding);
    }

    public int GetMethod(int aMethod) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), aMethod);
    }

    public int SetMethod(int aMethod) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), aMethod);
    }

    public int GetName(int aName) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), aName);
    }

    public int SetName(int aName) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), aName);
    }

    /**
     * NoValidate is the only getter/setter pair here whose getter uses an int[] out-parameter, so
     * its result lands in aNoValidate[0].
     */
    public int GetNoValidate(int[] aNoValidate) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), aNoValidate);
    }

    public int SetNoValidate(int aNoValidate) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress(), aNoValidate);
    }

    public int GetTarget(int aTarget) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 17, getAddress(), aTarget);
    }

    public int SetTarget(int aTarget) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 18, getAddress(), aTarget);
    }

    /**
     * Elements and length are read-only, so offsets 19 and 20 have no setter partners and the
     * numbering advances by one each.
     */
    public int GetElements(int[] aElements) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 19, getAddress(), aElements);
    }

    public int GetLength(int[] aLength) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 20, getAddress(), aLength);
    }

    /**
     * Submit and Reset pass only the object pointer and report only through the result code.
     */
    public int Submit() {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 21, getAddress());
    }

    public int Reset() {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 22, getAddress());
    }

    public int CheckValidity(int[] __result) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 23, getAddress(), __result);
    }

}

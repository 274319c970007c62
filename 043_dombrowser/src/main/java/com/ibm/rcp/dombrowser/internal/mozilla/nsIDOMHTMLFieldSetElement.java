/*
 * Wraps a native XPCOM fieldset element. Its disabled flag, form, name, type, element list and
 * validation methods are reached through twelve consecutive slots after nsISupports. Flags and
 * objects come back in element 0 of an int[], while the other getters write through a passed
 * native handle. Each method returns the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLFieldSetElement extends nsISupports {

    /**
     * Equals nsISupports.LAST_METHOD_ID + 12, the SetCustomValidity slot, when that base value is
     * 2.
     */
    static final int LAST_METHOD_ID = 14;
    public static final String NS_IDOMHTMLFIELDSETELEMENT_IID_STRING = "e3d91535-9da3-4c4b-a809-f17d85a4fb9f";
    public static final nsID NS_IDOMHTMLFIELDSETELEMENT_IID = new nsID(NS_IDOMHTMLFIELDSETELEMENT_IID_STRING);

    public nsIDOMHTMLFieldSetElement(long address) {
        super(address);
    }

    public int GetDisabled(int[] aDisabled) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aDisabled);
    }

    public int SetDisabled(int aDisabled) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aDisabled);
    }

    /**
     * Read-only values such as the form, type and elements have a getter with no matching setter,
     * so the slot number advances by one instead of two.
     */
    public int GetForm(int[] aForm) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aForm);
    }

    public int GetName(int aName) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aName);
    }

    public int SetName(int aName) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aName);
    }

    public int GetType(int aType) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aType);
    }

    public int GetElements(int[] aElements) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aElements);
    }

    public int GetWillValidate(int[] aWillValidate) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aWillValidate);
    }

    public int GetValidity(int[] aValidity) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aValidity);
    }

    public int GetValidationMessage(int aValidationMessage) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aValidationMessage);
    }

    /**
     * CheckValidity writes its outcome into __result[0], so the array needs at least one element.
     */
    public int CheckValidity(int[] __result) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), __result);
    }

    public int SetCustomValidity(int error) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), error);
    }

}

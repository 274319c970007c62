/*
 * Wraps a native XPCOM definition-list element. Its two compact-flag methods sit in the vtable
 * slots directly after those of nsIDOMHTMLElement.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLDListElement extends nsIDOMHTMLElement {

    /**
     * Equals nsIDOMHTMLElement.LAST_METHOD_ID plus 2 (137 + 2 = 139), which is the slot SetCompact
     * calls.
     */
    static final int LAST_METHOD_ID = 139;
    public static final String NS_IDOMHTMLDLISTELEMENT_IID_STRING = "f3e65e2b-e079-4970-bb5d-f96ac9cd18c5";
    public static final nsID NS_IDOMHTMLDLISTELEMENT_IID = new nsID(NS_IDOMHTMLDLISTELEMENT_IID_STRING);

    public nsIDOMHTMLDListElement(int address) {
        super(address);
    }

    public int GetCompact(int[] __result) {
        return XPCOM.VtblCall(nsIDOMHTMLElement.LAST_METHOD_ID + 1, getAddress(), __result);
    }

    public int SetCompact(int aCompact) {
        return XPCOM.VtblCall(nsIDOMHTMLElement.LAST_METHOD_ID + 2, getAddress(), aCompact);
    }

}

/*
 * Sends lexical parse events to a native handler through seven vtable calls, slots 3 to 9: a
 * comment, DTD bounds, CDATA bounds and entity bounds. Start and end calls come in pairs, and each
 * returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISAXLexicalHandler extends nsISupports {

    /**
     * The meta XPIDL data
     */
    public static final String NS_ISAXLEXICALHANDLER_IID_STRING = "23c26a56-adff-440c-8caf-95c2dc2e399b"; //$NON-NLS-1$
    public static final nsID NS_ISAXLEXICALHANDLER_IID = new nsID(NS_ISAXLEXICALHANDLER_IID_STRING);

    static final int LAST_METHOD_ID = 9;

    /**
     * Constructor
     */
    public nsISAXLexicalHandler(int /*long*/ address) {
        super(address);
    }

    public int Comment(int /*long*/ aText) {
        return XPCOM.VtblCall(3, getAddress(), aText);
    }

    /**
     * Only StartDTD carries the name and identifiers. EndDTD takes none, so the caller has to keep
     * the two paired itself.
     */
    public int StartDTD(int /*long*/ aName, int /*long*/ aPublicId, int /*long*/ aSystemId) {
        return XPCOM.VtblCall(4, getAddress(), aName, aPublicId, aSystemId);
    }

    public int EndDTD() {
        return XPCOM.VtblCall(5, getAddress());
    }

    /**
     * StartCDATA and EndCDATA take no arguments and mark only the bounds.
     */
    public int StartCDATA() {
        return XPCOM.VtblCall(6, getAddress());
    }

    public int EndCDATA() {
        return XPCOM.VtblCall(7, getAddress());
    }

    /**
     * StartEntity and EndEntity both take the entity name pointer.
     */
    public int StartEntity(int /*long*/ aName) {
        return XPCOM.VtblCall(8, getAddress(), aName);
    }

    public int EndEntity(int /*long*/ aName) {
        return XPCOM.VtblCall(9, getAddress(), aName);
    }

}

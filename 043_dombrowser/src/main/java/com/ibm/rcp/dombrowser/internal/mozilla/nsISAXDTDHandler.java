/*
 * Forwards two DTD declaration events to a native handler at vtable slots 3 and 4. Names and
 * identifiers go as pointers, and the native status code is returned unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISAXDTDHandler extends nsISupports {

    /**
     * The meta XPIDL data
     */
    public static final String NS_ISAXDTDHANDLER_IID_STRING = "4d01f225-6cc5-11da-be43-001422106990"; //$NON-NLS-1$
    public static final nsID NS_ISAXDTDHANDLER_IID = new nsID(NS_ISAXDTDHANDLER_IID_STRING);

    static final int LAST_METHOD_ID = 4;

    /**
     * Constructor
     */
    public nsISAXDTDHandler(int /*long*/ address) {
        super(address);
    }

    public int NotationDecl(int /*long*/ aName, int /*long*/ aPublicId, int /*long*/ aSystemId) {
        return XPCOM.VtblCall(3, getAddress(), aName, aPublicId, aSystemId);
    }

    /**
     * Takes the same three leading arguments as NotationDecl plus aNotationName, and passes all
     * four through in order.
     */
    public int UnparsedEntityDecl(int /*long*/ aName, int /*long*/ aPublicId, int /*long*/ aSystemId, int /*long*/ aNotationName) {
        return XPCOM.VtblCall(4, getAddress(), aName, aPublicId, aSystemId, aNotationName);
    }

}

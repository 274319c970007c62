/*
 * Lets Java code drive a native SAX content handler. Each method forwards to one vtable slot, 3
 * through 11, passing pointers for names, attributes and text, and returns the native status code.
 * Following SAX, callers deliver events in parse order: StartDocument first, EndDocument last, and
 * each StartElement matched by an EndElement with the same names.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISAXContentHandler extends nsISupports {

    /**
     * The meta XPIDL data
     */
    public static final String NS_ISAXCONTENTHANDLER_IID_STRING = "2a99c757-dfee-4806-bff3-f721440412e0"; //$NON-NLS-1$
    public static final nsID NS_ISAXCONTENTHANDLER_IID = new nsID(NS_ISAXCONTENTHANDLER_IID_STRING);

    static final int LAST_METHOD_ID = 11;

    /**
     * Constructor
     */
    public nsISAXContentHandler(int /*long*/ address) {
        super(address);
    }

    public int StartDocument() {
        return XPCOM.VtblCall(3, getAddress());
    }

    public int EndDocument() {
        return XPCOM.VtblCall(4, getAddress());
    }

    /**
     * aAttributes is a single pointer to an attribute list of the kind nsISAXAttributes wraps.
     */
    public int StartElement(int /*long*/ aUri, int /*long*/ aLocalName, int /*long*/ aQName, int /*long*/ aAttributes) {
        return XPCOM.VtblCall(5, getAddress(), aUri, aLocalName, aQName, aAttributes);
    }

    public int EndElement(int /*long*/ aUri, int /*long*/ aLocalName, int /*long*/ aQName) {
        return XPCOM.VtblCall(6, getAddress(), aUri, aLocalName, aQName);
    }

    /**
     * Characters and IgnorableWhitespace take only a text pointer; no length or offset is passed.
     */
    public int Characters(int /*long*/ aChars) {
        return XPCOM.VtblCall(7, getAddress(), aChars);
    }

    public int ProcessingInstruction(int /*long*/ aTarget, int /*long*/ aData) {
        return XPCOM.VtblCall(8, getAddress(), aTarget, aData);
    }

    public int IgnorableWhitespace(int /*long*/ aChars) {
        return XPCOM.VtblCall(9, getAddress(), aChars);
    }

    /**
     * StartPrefixMapping takes a prefix and URI, while EndPrefixMapping takes the prefix alone.
     */
    public int StartPrefixMapping(int /*long*/ aPrefix, int /*long*/ aUri) {
        return XPCOM.VtblCall(10, getAddress(), aPrefix, aUri);
    }

    public int EndPrefixMapping(int /*long*/ aPrefix) {
        return XPCOM.VtblCall(11, getAddress(), aPrefix);
    }

}

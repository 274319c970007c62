package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXULStore extends nsISupports {

    /**
     * Six methods after the base. The first five use explicit offsets and GetAttributeEnumerator
     * reaches the last through this constant.
     */
    static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 6;

    public static final String NS_IXULSTORE_IID_STRING = "987c4b35-c426-4dd7-ad49-3c9fa4c65d20";
    public static final nsID NS_IXULSTORE_IID = new nsID(NS_IXULSTORE_IID_STRING);

    public nsIXULStore(int /*long*/ address) {
        super(address);
    }

    /* void SetValue (in ACString aDocURI, in ACString aID, in ACString aAttr, in ACString aValue);*/
    public int /*long*/ SetValue(int /*long*/ aDocURI, int /*long*/ aID, int /*long*/ aAttr, int /*long*/ aValue) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aDocURI, aID, aAttr, aValue);
    }

    /* void HasValue (in ACString aDocURI, in ACString aID, in ACString aAttr, [retval] out boolean aHasValue); */
    public int /*long*/ HasValue(int /*long*/ aDocURI, int /*long*/ aID, int /*long*/ aAttr, int /*long*/[] aHasValue) {
        // The boolean answer comes back in aHasValue[0].
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aDocURI, aID, aAttr, aHasValue);
    }

    /* void GetValue (in ACString aDocURI, in ACString aID, in ACString aAttr, [retval] out ACString aValue); */
    public int /*long*/ GetValue(int /*long*/ aDocURI, int /*long*/ aID, int /*long*/ aAttr, int /*long*/ aValue) {
        // Unlike HasValue, aValue is a native string address that the callee writes into, not a
        // Java array.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aDocURI, aID, aAttr, aValue);
    }

    /* void RemoveValue (in ACString aDocURI, in ACString aID, in ACString aAttr); */
    public int /*long*/ RemoveValue(int /*long*/ aDocURI, int /*long*/ aID, int /*long*/ aAttr) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aDocURI, aID, aAttr);
    }

    /* nsIStringEnumerator getIDsEnumerator(in ACString aDocURI); */
    public int /*long*/ GetIDsEnumerator(int /*long*/ aDocURI, int /*long*/[] _retval) {
        // The enumerator comes back in _retval[0].
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aDocURI, _retval);
    }

    /* nsIStringEnumerator getAttributeEnumerator(in ACString aDocURI, in ACString aID); */
    public int /*long*/ GetAttributeEnumerator(int /*long*/ aDocURI, int /*long*/ aID, int /*long*/[] _retval) {
        // aDocURI and aID are native string addresses. The enumerator comes back in _retval[0].
        return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aDocURI, aID, _retval);
    }
}

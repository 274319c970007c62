/*
 * Gives Java code read access to a native attribute list through twelve vtable calls, slots 3 to
 * 14 in declaration order. Every method hands the stored address and its arguments to
 * XPCOM.VtblCall and returns the native status code. Results travel through the last argument: an
 * array for the index and length lookups, a plain pointer for the rest. nsISAXMutableAttributes
 * extends this class and continues the numbering at 15.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISAXAttributes extends nsISupports {

    /**
     * The meta XPIDL data
     */
    public static final String NS_ISAXATTRIBUTES_IID_STRING = "e347005e-6cd0-11da-be43-001422106990"; //$NON-NLS-1$
    public static final nsID NS_ISAXATTRIBUTES_IID = new nsID(NS_ISAXATTRIBUTES_IID_STRING);

    /**
     * The mutable subclass hard-codes its first slot as 15, so this value and that number must
     * stay in step.
     */
    static final int LAST_METHOD_ID = 14;

    /**
     * Constructor
     */
    public nsISAXAttributes(int /*long*/ address) {
        super(address);
    }

    /**
     * Finds an attribute by namespace URI and local name. The index is written into the array
     * rather than returned, since the return value carries the status code.
     */
    public int GetIndexFromName(int /*long*/ aUri, int /*long*/ aLocalName, int /*long*/[] _retval) {
        return XPCOM.VtblCall(3, getAddress(), aUri, aLocalName, _retval);
    }

    public int GetIndexFromQName(int /*long*/ aQName, int /*long*/[] _retval) {
        return XPCOM.VtblCall(4, getAddress(), aQName, _retval);
    }

    /**
     * GetLength fills an array element, while the index-based getters below take a plain pointer
     * to receive their result.
     */
    public int GetLength(int /*long*/[] _retval) {
        return XPCOM.VtblCall(5, getAddress(), _retval);
    }

    /**
     * index is forwarded with no range check on the Java side, so any value reaches the native
     * code unchanged.
     */
    public int GetLocalName(int /*long*/ index, int /*long*/ _retval) {
        return XPCOM.VtblCall(6, getAddress(), index, _retval);
    }

    public int GetQName(int /*long*/ index, int /*long*/ _retval) {
        return XPCOM.VtblCall(7, getAddress(), index, _retval);
    }

    public int GetType(int /*long*/ index, int /*long*/ _retval) {
        return XPCOM.VtblCall(8, getAddress(), index, _retval);
    }

    /**
     * The name, QName and index lookups for type and value differ only in slot number and key
     * arguments. Swapping two slot numbers would silently call the wrong native method.
     */
    public int GetTypeFromName(int /*long*/ aUri, int /*long*/ aLocalName, int /*long*/ _retval) {
        return XPCOM.VtblCall(9, getAddress(), aUri, aLocalName, _retval);
    }

    public int GetTypeFromQName(int /*long*/ aQName, int /*long*/ _retval) {
        return XPCOM.VtblCall(10, getAddress(), aQName, _retval);
    }

    public int GetURI(int /*long*/ index, int /*long*/ _retval) {
        return XPCOM.VtblCall(11, getAddress(), index, _retval);
    }

    public int GetValue(int /*long*/ index, int /*long*/ _retval) {
        return XPCOM.VtblCall(12, getAddress(), index, _retval);
    }

    public int GetValueFromName(int /*long*/ aUri, int /*long*/ aLocalName, int /*long*/ _retval) {
        return XPCOM.VtblCall(13, getAddress(), aUri, aLocalName, _retval);
    }

    public int GetValueFromQName(int /*long*/ aQName, int /*long*/ _retval) {
        return XPCOM.VtblCall(14, getAddress(), aQName, _retval);
    }

}

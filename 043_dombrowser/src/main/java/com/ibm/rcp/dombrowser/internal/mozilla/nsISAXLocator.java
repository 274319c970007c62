/*
 * Reads the current parse position from a native locator through four vtable calls, slots 3 to 6,
 * each returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISAXLocator extends nsISupports {

    /**
     * The meta XPIDL data
     */
    public static final String NS_ISAXLOCATOR_IID_STRING = "7a307c6c-6cc9-11da-be43-001422106990"; //$NON-NLS-1$
    public static final nsID NS_ISAXLOCATOR_IID = new nsID(NS_ISAXLOCATOR_IID_STRING);

    static final int LAST_METHOD_ID = 6;

    /**
     * Constructor
     */
    public nsISAXLocator(int /*long*/ address) {
        super(address);
    }

    /**
     * Column and line numbers come back through an array element. The two identifier getters below
     * instead take a pointer to receive their result.
     */
    public int GetColumnNumber(int /*long*/[] _retval) {
        return XPCOM.VtblCall(3, getAddress(), _retval);
    }

    public int GetLineNumber(int /*long*/[] _retval) {
        return XPCOM.VtblCall(4, getAddress(), _retval);
    }

    /**
     * _retval here is a single pointer, not an array, so the caller supplies the storage that the
     * native side fills.
     */
    public int GetPublicId(int /*long*/ _retval) {
        return XPCOM.VtblCall(5, getAddress(), _retval);
    }

    public int GetSystemId(int /*long*/ _retval) {
        return XPCOM.VtblCall(6, getAddress(), _retval);
    }

}

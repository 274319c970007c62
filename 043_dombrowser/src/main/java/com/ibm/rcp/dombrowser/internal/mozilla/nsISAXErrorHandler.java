/*
 * Reports parse problems to a native error handler. Its three calls, at slots 3 to 5, share one
 * signature, a locator pointer and an error pointer, and differ only in the slot chosen.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISAXErrorHandler extends nsISupports {

    /**
     * The meta XPIDL data
     */
    public static final String NS_ISAXERRORHANDLER_IID_STRING = "e02b6693-6cca-11da-be43-001422106990"; //$NON-NLS-1$
    public static final nsID NS_ISAXERRORHANDLER_IID = new nsID(NS_ISAXERRORHANDLER_IID_STRING);

    static final int LAST_METHOD_ID = 5;

    /**
     * Constructor
     */
    public nsISAXErrorHandler(int /*long*/ address) {
        super(address);
    }

    public int Error(int /*long*/ aLocator, int /*long*/ aError) {
        return XPCOM.VtblCall(3, getAddress(), aLocator, aError);
    }

    public int FatalError(int /*long*/ aLocator, int /*long*/ aError) {
        return XPCOM.VtblCall(4, getAddress(), aLocator, aError);
    }

    /**
     * Has the same arguments as Error and FatalError. Only the slot number selects which native
     * method runs, so reordering these three would call the wrong one.
     */
    public int IgnorableWarning(int /*long*/ aLocator, int /*long*/ aError) {
        return XPCOM.VtblCall(5, getAddress(), aLocator, aError);
    }

}

/*
 * Wraps the address of a native factory getter. Get passes slot 3, the wrapped address, the
 * requested interface ID and the result array to XPCOM.VtblCall and returns its int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class xpcIJSGetFactory extends nsISupports {
    static final int LAST_METHOD_ID = 3;
    public static final String XPCIJSGETFACTORY_IID_STRING = "3FE0C205-D75B-4CAC-9347-D2B855050143";
    /** @see xpcIJSGetFactory#XPCIJSGETFACTORY_IID_STRING */
    public static final nsID XPCIJSGETFACTORY_IID = new nsID(
            XPCIJSGETFACTORY_IID_STRING);

    public xpcIJSGetFactory(int address) {
        super(address);
    }

    public int Get(nsID iid, int[] result) {
        return XPCOM.VtblCall(3, getAddress(), iid, result);
    }
}

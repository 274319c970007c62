/*
 * Wraps the address of a native weak-reference object. Get passes slot 3, the wrapped address and
 * the result array to XPCOM.VtblCall and returns its int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class xpcIJSWeakReference extends nsISupports {
    static final int LAST_METHOD_ID = 3;
    public static final String XPCIJSWEAKREFERENCE_IID_STRING = "75767928-ecb1-4e6c-9f55-c118b297fcef";
    /** @see xpcIJSWeakReference#XPCIJSWEAKREFERENCE_IID_STRING */
    public static final nsID XPCIJSWEAKREFERENCE_IID = new nsID(
            XPCIJSWEAKREFERENCE_IID_STRING);

    public xpcIJSWeakReference(int address) {
        super(address);
    }

    public int Get(int[] result) {
        return XPCOM.VtblCall(3, getAddress(), result);
    }
}

/*
 * Wraps a native runnable pointer; Run invokes vtable slot 3, the first after nsISupports, and
 * returns its status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRunnable extends nsISupports {

    /**
     * The meta XPIDL data
     */
    public static final String NS_IRUNNABLE_IID_STRING = "4a2abaf0-6886-11d3-9382-00104ba0fd40"; //$NON-NLS-1$
    public static final nsID NS_IRUNNABLE_IID = new nsID(NS_IRUNNABLE_IID_STRING);

    /**
     * Highest slot used here; slots 0 to 2 belong to nsISupports.
     */
    static final int LAST_METHOD_ID = 3;

    /**
     * Constructor
     */
    public nsIRunnable(int /*long*/ address) {
        super(address);
    }

    public int Run() {
        return XPCOM.VtblCall(3, getAddress());
    }

}

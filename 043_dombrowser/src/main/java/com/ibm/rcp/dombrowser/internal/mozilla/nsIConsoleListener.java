/*
 * Wraps a native console listener whose single method, Observe, hands a message's native address
 * to the first vtable slot after nsISupports and returns the call's int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIConsoleListener extends nsISupports {
    public static final String NS_ICONSOLELISTENER_IID_STRING = "35c400a4-5792-438c-b915-65e30d58d557";
    public static final nsID NS_ICONSOLELISTENER_IID = new nsID(NS_ICONSOLELISTENER_IID_STRING);
    static final int LAST_METHOD_ID = 3;
    
    public nsIConsoleListener(int address) {
        super(address);
    }
    
    public int Observe(int aMessage) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aMessage);
    }
    
}

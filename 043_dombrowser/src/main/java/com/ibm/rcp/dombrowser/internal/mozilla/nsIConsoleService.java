/*
 * Wraps a native console service that can log a message object or raw characters, read back stored
 * messages, register or unregister listeners, and reset. Each of these operations uses its own
 * vtable slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIConsoleService extends nsISupports {
    public static final String NS_ICONSOLESERVICE_IID_STRING = "0eb81d20-c37e-42d4-82a8-ca9ae96bdf52";
    public static final nsID NS_ICONSOLESERVICE_IID = new nsID(NS_ICONSOLESERVICE_IID_STRING);
    static final int LAST_METHOD_ID = 8;
    
    public nsIConsoleService(int address) {
        super(address);
    }
    
    public int LogMessage(int aMessage) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aMessage);
    }
    
    /**
     * Passes the Java char array itself, unlike LogMessage, which takes a native message address.
     */
    public int LogStringMessage(char[] aMessage) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aMessage);
    }
    
    /**
     * This takes two out-arrays: messages receives the message array and count receives its
     * length, so read both after the call.
     */
    public int GetMessageArray(int[] messages, int[] count) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), messages, count);
    }
    
    public int RegisterListener(int aListener) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aListener);
    }
    
    public int UnregisterListener(int aListener) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aListener);
    }
    
    public int Reset() {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress());
    }
    
}

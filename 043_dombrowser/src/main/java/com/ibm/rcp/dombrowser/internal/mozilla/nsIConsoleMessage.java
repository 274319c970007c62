/*
 * Wraps a native console message and reads its log level, timestamp, text and string form through
 * four consecutive vtable slots.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIConsoleMessage extends nsISupports {
    public static final String NS_ICONSOLEMESSAGE_IID_STRING = "3aba9617-10e2-4839-83ae-2e6fc4df428b";
    public static final nsID NS_ICONSOLEMESSAGE_IID = new nsID(NS_ICONSOLEMESSAGE_IID_STRING);
    /**
     * Log level codes rise from debug at 0 to error at 3, for comparison with the int that
     * GetLogLevel writes to its out-array.
     */
    public static final int debug = 0;
    public static final int info = 1;
    public static final int warn = 2;
    public static final int error = 3;
    static final int LAST_METHOD_ID = 6;
    
    public nsIConsoleMessage(int address) {
        super(address);
    }
    
    public int GetLogLevel(int[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), _retval);
    }
    
    /**
     * The timestamp comes back through a long[], unlike the int[] getters next to it.
     */
    public int GetTimeStamp(long[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), _retval);
    }
    
    public int GetMessage(int[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), _retval);
    }
    
    public int ToString(int _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), _retval);
    }
    
}

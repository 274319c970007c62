/*
 * Wraps a native console-event store with three slots: one fetches the events for an id into an
 * out-array, one records an event from three native values, and one clears an id's events.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIConsoleAPIStorage extends nsISupports {
    public static final String NS_ICONSOLEAPISTORAGE_IID_STRING = "9e32a7b6-c4d1-4d9a-87b9-1ef6b75c27a9";
    public static final nsID NS_ICONSOLEAPISTORAGE_IID = new nsID(NS_ICONSOLEAPISTORAGE_IID_STRING);
    static final int LAST_METHOD_ID = 5;
    
    public nsIConsoleAPIStorage(int address) {
        super(address);
    }
    
    public int GetEvents(int aId, int[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aId, _retval);
    }
    
    /**
     * All three arguments pass through to VtblCall exactly as given; nothing is converted in Java.
     */
    public int RecordEvent(int aId, int aProperty, int aValue) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aId, aProperty, aValue);
    }
    
    public int ClearEvents(int aId) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aId);
    }
    
}

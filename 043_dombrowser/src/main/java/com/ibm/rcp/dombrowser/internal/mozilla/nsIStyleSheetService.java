/*
 * Forwards style sheet registration requests to a native service at vtable slots 3 to 6. Each call
 * takes a sheet URI address plus one of the sheet-type codes declared below, returns the native
 * status code, and hands back any result through a one-element array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStyleSheetService extends nsISupports {
    public static final String NS_ISTYLESHEETSERVICE_IID_STRING = "4de68896-e8eb-41de-8237-a797b570ac4a"; //$NON-NLS-1$
    public static final nsID NS_ISTYLESHEETSERVICE_IID = new nsID(NS_ISTYLESHEETSERVICE_IID_STRING);

    /**
     * Sheet-type codes for aSheetType; they reach native code unchanged, so they must match the
     * native numbering.
     */
    public static final int AGENT_SHEET = 0;
    public static final int USER_SHEET = 1;
    public static final int AUTHOR_SHEET = 2;

    static final int LAST_METHOD_ID = 6;
    public nsIStyleSheetService(long address) {
        super(address);
    }
    public int LoadAndRegisterSheet(long aSheetURI, int aSheetType) {
        return XPCOM.VtblCall(3, getAddress(), aSheetURI, aSheetType);
    }
    /**
     * The registration flag lands in _retval[0] as an int, so test it against zero rather than
     * reading it as a boolean.
     */
    public int SheetRegistered(long aSheetURI, int aSheetType, int[] _retval) {
        return XPCOM.VtblCall(4, getAddress(), aSheetURI, aSheetType, _retval);
    }
    public int PreloadSheet(long aSheetURI, int aSheetType, long[] _retval) {
        return XPCOM.VtblCall(5, getAddress(), aSheetURI, aSheetType, _retval);
    }
    public int UnregisterSheet(long aSheetURI, int aSheetType) {
        return XPCOM.VtblCall(6, getAddress(), aSheetURI, aSheetType);
    }
}

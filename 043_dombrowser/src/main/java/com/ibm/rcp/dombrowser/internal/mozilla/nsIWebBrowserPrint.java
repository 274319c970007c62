/*
 * Drives printing and print preview on a native object. Queries for settings, the child window,
 * state flags and page count use slots nsISupports.LAST_METHOD_ID + 1 to + 10 and return values
 * through array out-parameters. Print, PrintPreview, navigation, Cancel, document-name enumeration
 * and ExitPrintPreview take + 11 to + 16. Every method forwards getAddress() and its arguments to
 * XPCOM.VtblCall and returns that int unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWebBrowserPrint extends nsISupports {
    
	/** Constants */
	public static final String NS_IWEBBROWSERPRINT_IID_STRING = "9A7CA4B0-FBBA-11d4-A869-00105A183419"; //$NON-NLS-1$
	public static final nsID NS_IWEBBROWSERPRINT_IID  = new nsID(NS_IWEBBROWSERPRINT_IID_STRING);

    /**
     * Sixteen slots follow the base interface, and ExitPrintPreview holds the last one.
     */
    static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 16;

    /**
     * These are the values for PrintPreviewNavigate's navType. They are declared short to match
     * that parameter's type.
     */
    public static final short PRINTPREVIEW_GOTO_PAGENUM = 0;
    public static final short PRINTPREVIEW_PREV_PAGE = 1;
    public static final short PRINTPREVIEW_NEXT_PAGE = 2;
    public static final short PRINTPREVIEW_HOME = 3;
    public static final short PRINTPREVIEW_END = 4;

    public nsIWebBrowserPrint(int /*int*/ address) {
        super(address);
    }

    public int GetGlobalPrintSettings(int /*int*/[] globalPrintSettings) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), globalPrintSettings);
    }

    public int GetCurrentPrintSettings(int /*int*/[] currentPrintSettings) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), currentPrintSettings);
    }

    public int GetCurrentChildDOMWindow(int /*int*/[] currentChildDOMWindow) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), currentChildDOMWindow);
    }

    public int GetDoingPrint(int /*int*/[] doingPrint) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), doingPrint);
    }

    public int GetDoingPrintPreview(int /*int*/[] doingPrintPreview) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), doingPrintPreview);
    }

    public int GetIsFramesetDocument(int /*int*/[] isFramesetDocument) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), isFramesetDocument);
    }

    public int GetIsFramesetFrameSelected(int /*int*/[] isFramesetFrameSelected) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), isFramesetFrameSelected);
    }

    public int GetIsIFrameSelected(int /*int*/[] isIFrameSelected) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), isIFrameSelected);
    }

    public int GetIsRangeSelection(int /*int*/[] isRangeSelection) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), isRangeSelection);
    }

    /**
     * This is the last of the ten query slots; every call from here on passes inputs or takes no
     * arguments, except EnumerateDocumentNames.
     */
    public int GetPrintPreviewNumPages(int /*int*/[] printPreviewNumPages) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), printPreviewNumPages);
    }

    public int Print(int /*int*/ printSettings, int /*int*/ webProgressListener) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), printSettings, webProgressListener);
    }

    public int PrintPreview(int /*int*/ printSettings, int /*int*/ webProgressListener, int /*int*/ printPreviewCallback) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), printSettings, webProgressListener, printPreviewCallback);
    }

    /**
     * navType is a short, so the PRINTPREVIEW_ constants pass without a cast. pageNum is forwarded
     * alongside it unchanged.
     */
    public int PrintPreviewNavigate(short navType, int /*int*/ pageNum) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), navType, pageNum);
    }

    public int Cancel() {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress());
    }

    /**
     * Uses two out-parameters in one call: count and result are each arrays the native call can
     * write into.
     */
    public int EnumerateDocumentNames(int /*int*/[] count, int /*int*/[] result) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), count, result);
    }

    /**
     * Slot + 16, the last one counted in LAST_METHOD_ID.
     */
    public int ExitPrintPreview() {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress());
    }
}

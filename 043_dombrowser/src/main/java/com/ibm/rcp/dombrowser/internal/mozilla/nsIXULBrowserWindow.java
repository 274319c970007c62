package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXULBrowserWindow extends nsISupports {

    /**
     * Seven methods after the base. HideTooltip reaches the last slot through this constant, while
     * the others use explicit offsets.
     */
    static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 7;

    public static final String NS_IXULBROWSERWINDOW_IID_STRING = "a8675fa9-c8b4-4350-9803-c38f344a9e38";
    public static final nsID NS_IXULBROWSERWINDOW_IID = new nsID(NS_IXULBROWSERWINDOW_IID_STRING);

    public nsIXULBrowserWindow(int /*long*/ address) {
        super(address);
    }

    /* void setJSStatus (in wstring status); */
    public int /*long*/ SetJSStatus (int /*long*/ status) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), status);
    }

    /* void setOverLink (in wstring link, in nsIURI anchorElementURI); */
    public int /*long*/ SetOverLink (int /*long*/ link, int /*long*/ anchorElementURI) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), link, anchorElementURI);
    }

    /* void onBeforeLinkTraversal (in wstring originalTarget, in nsIURI linkURI, in nsIDOMElement linkNode, in boolean isAppTab, out wstring newTarget); */
    public int /*long*/ OnBeforeLinkTraversal(int /*long*/ originalTarget, int /*long*/ linkURI, int /*long*/ linkNode, int /*long*/ isAppTab, int /*long*/ newTarget) {
        // isAppTab travels as a pointer-sized value. newTarget is an address that the callee
        // writes the new target string into.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), originalTarget, linkURI, linkNode, isAppTab, newTarget);
    }

    /* attribute boolean forceInitialBrowserRemote; */
    public int /*long*/ ForceInitialBrowserRemote(int /*long*/[] _retval) {
        // Reads the attribute. The value is written to _retval[0].
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), _retval);
    }

    /* boolean shouldLoadURI (in nsIDocShell aDocShell, in nsIURI aURI, in nsIURI aReferrer); */
    public int /*long*/ ShouldLoadURI(int /*long*/ aDocShell, int /*long*/ aURI, int /*long*/ aReferrer, int /*long*/[] _retval) {
        // The decision comes back in _retval[0]. The returned int is the call's status, not the
        // answer.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aDocShell, aURI, aReferrer, _retval);
    }

    /* void showTooltip (x, y, tooltip); */
    public int /*long*/ ShowTooltip(int /*long*/ x, int /*long*/ y, int /*long*/ tooltip) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), x, y, tooltip);
    }

    /* void hideTooltip (); */
    public int /*long*/ HideTooltip () {
        return XPCOM.VtblCall(LAST_METHOD_ID, getAddress());
    }
}

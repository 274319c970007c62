/*
 * Drives a native hang-report object through vtable slots 3 to 13. Five query methods read the
 * report's type, script location and plugin name, five argument-free calls occupy slots 8 to 12,
 * and the last call tests the report against a frame loader. Each method hands the wrapped address
 * and its arguments to XPCOM.VtblCall and returns the native status unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHangReport extends nsISupports {
    static final int LAST_METHOD_ID = 13;
    public static final String NS_IHANGREPORT_IID_STRING = "5fcffbb9-be62-49b1-b8a1-36e820787a74"; //$NON-NLS-1$
    public static final nsID NS_IHANGREPORT_IID = new nsID(NS_IHANGREPORT_IID_STRING);

    /**
     * Compare these codes with the value that GetHangType writes into element 0 of its array.
     */
    public static final int SLOW_SCRIPT = 1;
    public static final int PLUGIN_HANG = 2;

    public nsIHangReport(int address) {
        super(address);
    }

    public int GetHangType(int[] aHangType) {
        return XPCOM.VtblCall(3, getAddress(), aHangType);
    }

    public int GetScriptBrowser(int[] aScriptBrowser) {
        return XPCOM.VtblCall(4, getAddress(), aScriptBrowser);
    }

    public int GetScriptFileName(int aScriptFileName) {
        return XPCOM.VtblCall(5, getAddress(), aScriptFileName);
    }

    public int GetScriptLineNo(int[] aScriptLineNo) {
        return XPCOM.VtblCall(6, getAddress(), aScriptLineNo);
    }

    public int GetPluginName(int aPluginName) {
        return XPCOM.VtblCall(7, getAddress(), aPluginName);
    }

    /**
     * Slots 8 through 12 take nothing besides the object address and return only the status.
     */
    public int UserCanceled() {
        return XPCOM.VtblCall(8, getAddress());
    }

    public int TerminateScript() {
        return XPCOM.VtblCall(9, getAddress());
    }

    public int TerminatePlugin() {
        return XPCOM.VtblCall(10, getAddress());
    }

    public int BeginStartingDebugger() {
        return XPCOM.VtblCall(11, getAddress());
    }

    public int EndStartingDebugger() {
        return XPCOM.VtblCall(12, getAddress());
    }

    public int IsReportForBrowser(int aFrameLoader, int[] _retval) {
        return XPCOM.VtblCall(13, getAddress(), aFrameLoader, _retval);
    }
}

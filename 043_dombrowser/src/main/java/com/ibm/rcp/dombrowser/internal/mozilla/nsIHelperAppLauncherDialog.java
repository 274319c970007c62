/*
 * Invokes a native launcher dialog at slots 3 and 4, passing the launcher and window-context
 * addresses first and returning the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHelperAppLauncherDialog extends nsISupports {
    static final int LAST_METHOD_ID = 4;
    public static final String NS_IHELPERAPPLAUNCHERDIALOG_IID_STRING = "bfc739f3-8d75-4034-a6f8-1039a5996bad"; //$NON-NLS-1$
    public static final nsID NS_IHELPERAPPLAUNCHERDIALOG_IID = new nsID(NS_IHELPERAPPLAUNCHERDIALOG_IID_STRING);

    /**
     * There are three reason codes, 0 to 2. Show passes aReason on without any range check.
     */
    public static final int REASON_CANTHANDLE    = 0;
    public static final int REASON_SERVERREQUEST = 1;
    public static final int REASON_TYPESNIFFED   = 2;

    public nsIHelperAppLauncherDialog(int address) {
        super(address);
    }

    public int Show(int aLauncher, int aWindowContext, int aReason) {
        return XPCOM.VtblCall(3, getAddress(), aLauncher, aWindowContext, aReason);
    }

    /**
     * The default file name and suggested extension go straight to VtblCall as Java char arrays,
     * and aForcePrompt is a plain int flag.
     */
    public int PromptForSaveToFileAsync(int aLauncher, int aWindowContext,
            char[] aDefaultFile, char[] aSuggestedFileExtension, int aForcePrompt) {
        return XPCOM.VtblCall(4, getAddress(), aLauncher, aWindowContext,
                aDefaultFile, aSuggestedFileExtension, aForcePrompt);
    }
}

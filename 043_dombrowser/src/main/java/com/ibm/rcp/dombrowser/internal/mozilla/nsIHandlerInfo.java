/*
 * Forwards getters, setters and a launch request for a native handler-info object to vtable slots
 * 3 through 15 via XPCOM.VtblCall, always passing the wrapped address first. Scalar and object
 * results come back through one-element arrays that native code fills in. Plain int arguments are
 * passed through as given, whether they hold a value or a native address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHandlerInfo extends nsISupports {
    static final int LAST_METHOD_ID = 15;
    public static final String NS_IHANDLERINFO_IID_STRING = "325e56a7-3762-4312-aec7-f1fcf84b4145"; //$NON-NLS-1$
    public static final nsID NS_IHANDLERINFO_IID = new nsID(NS_IHANDLERINFO_IID_STRING);

    /**
     * These are the consecutive codes 0 to 4. Nothing in this class checks them, so
     * SetPreferredAction hands any int to native code unchanged.
     */
    public static final int saveToDisk = 0x00;
    public static final int alwaysAsk = 0x01;
    public static final int useHelperApp = 0x02;
    public static final int handleInternally = 0x03;
    public static final int useSystemDefault = 0x04;

    public nsIHandlerInfo(int address) {
        super(address);
    }

    public int GetType(int aType) {
        return XPCOM.VtblCall(3, getAddress(), aType);
    }

    public int GetDescription(int aDescription) {
        return XPCOM.VtblCall(4, getAddress(), aDescription);
    }

    public int SetDescription(int aDescription) {
        return XPCOM.VtblCall(5, getAddress(), aDescription);
    }

    /**
     * Native code stores the handler's address in aPreferredApplicationHandler[0], and the setter
     * below takes such an address directly as an int.
     */
    public int GetPreferredApplicationHandler(int[] aPreferredApplicationHandler) {
        return XPCOM.VtblCall(6, getAddress(), aPreferredApplicationHandler);
    }

    public int SetPreferredApplicationHandler(int aPreferredApplicationHandler) {
        return XPCOM.VtblCall(7, getAddress(), aPreferredApplicationHandler);
    }

    /**
     * The address of the collection of handlers is written into element 0 of the array.
     */
    public int GetPossibleApplicationHandlers(int[] aPossibleAppplicationHandlers) {
        return XPCOM.VtblCall(8, getAddress(), aPossibleAppplicationHandlers);
    }

    public int GetHasDefaultHandler(int[] aHasDefaultHandler) {
        return XPCOM.VtblCall(9, getAddress(), aHasDefaultHandler);
    }

    public int GetDefaultDescription(int aDefaultDescription) {
        return XPCOM.VtblCall(10, getAddress(), aDefaultDescription);
    }

    public int LaunchWithURI(int aURI, int aWindowContext) {
        return XPCOM.VtblCall(11, getAddress(), aURI, aWindowContext);
    }

    public int GetPreferredAction(int[] aPreferredAction) {
        return XPCOM.VtblCall(12, getAddress(), aPreferredAction);
    }

    public int SetPreferredAction(int aPreferredAction) {
        return XPCOM.VtblCall(13, getAddress(), aPreferredAction);
    }

    /**
     * The flag comes back in element 0, while SetAlwaysAskBeforeHandling takes it as a plain int
     * rather than an array.
     */
    public int GetAlwaysAskBeforeHandling(int[] aAlwaysAskBeforeHandling) {
        return XPCOM.VtblCall(14, getAddress(), aAlwaysAskBeforeHandling);
    }

    public int SetAlwaysAskBeforeHandling(int aAlwaysAskBeforeHandling) {
        return XPCOM.VtblCall(15, getAddress(), aAlwaysAskBeforeHandling);
    }

}

package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXULRuntime extends nsISupports {

    /**
     * Twenty methods after the base, from GetInSafeMode at +1 to GetIsOfficial at +20. A new
     * method means renumbering every later offset and raising this count.
     */
    static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 20;

    public static final String NS_IXULRUNTIME_IID_STRING = "a1b2e167-b748-42bf-ba85-996ec39062b9";
    public static final nsID NS_IXULRUNTIME_IID = new nsID(NS_IXULRUNTIME_IID_STRING);

    /**
     * Values that GetProcessType can write into its out slot.
     */
    public static final int PROCESS_TYPE_DEFAULT = 0;
    public static final int PROCESS_TYPE_PLUGIN = 1;
    public static final int PROCESS_TYPE_CONTENT = 2;
    public static final int PROCESS_TYPE_IPDLUNITTEST = 3;
    public static final int PROCESS_TYPE_GMPLUGIN = 4;

    public nsIXULRuntime(int /*long*/ address) {
        super(address);
    }

    /* readonly attribute boolean inSafeMode; */
    public int /*long*/ GetInSafeMode(int /*long*/[] aInSafeMode) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aInSafeMode);
    }

    /* attribute boolean logConsoleErrors; */
    public int /*long*/ GetLogConsoleErrors(int /*long*/[] aLogConsoleErrors) {
        // The getter and setter of logConsoleErrors take adjacent slots, getter first.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aLogConsoleErrors);
    }

    public int /*long*/ SetLogConsoleErrors(int /*long*/ aLogConsoleErrors) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aLogConsoleErrors);
    }

    /* readonly attribute Astring OS; */
    public int /*long*/ GetOS(int /*long*/ aOS) {
        // String attributes take the address of a native string that the callee fills. Boolean and
        // numeric attributes take a one-element array instead.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aOS);
    }

    /* readonly attribute Astring XPCOMABI; */
    public int /*long*/ GetXPCOMABI(int /*long*/ aXPCOMABI) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aXPCOMABI);
    }

    /* readonly attribute Astring widgetToolkit; */
    public int /*long*/ GetWidgetToolkit(int /*long*/ aWidgetToolkit) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aWidgetToolkit);
    }

    ///**
    // * Returns one of the PROCESS_TYPE_ constants describing the current
    // * process's type. 
    // */
    /* readonly attribute unsigned long processType; */
    public int /*long*/ GetProcessType(int /*long*/[] aProcessType) {
        // The type is written to aProcessType[0].
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aProcessType);
    }

    /* readonly attribute unsigned long long processID; */
    public int /*long*/ GetProcessID(int /*long*/[] aProcessID) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aProcessID);
    }

    /* readonly attribute boolean browserTabsRemoteAutostart; */
    public int /*long*/ GetBrowserTabsRemoteAutostart(int /*long*/[] aBrowserTabsRemoteAutostart) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aBrowserTabsRemoteAutostart);
    }

    /* readonly attribute boolean accessibilityEnabled; */
    public int /*long*/ GetAccessibilityEnabled(int /*long*/[] aAccessibilityEnabled) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aAccessibilityEnabled);
    }

    /* readonly attribute boolean is64Bit; */
    public int /*long*/ GetIs64Bit(int /*long*/[] aIs64Bit) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), aIs64Bit);
    }

    /**
     * Slots 12 and 13 take no arguments beyond the object itself.
     */
    public int /*long*/ InvalidateCachesOnRestart() {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress());
    }

    public int /*long*/ EnsureContentProcess() {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress());
    }

    /* readonly attribute unsigned long long replacedLockTime; */

    /* readonly attribute AString lastRunCrashID; */
    public int /*long*/ GetLastRunCrashID(int /*long*/ aLastRunCrashID) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), aLastRunCrashID);
    }

    /* readonly attribute boolean isReleaseBuild; */
    public int /*long*/ GetIsReleaseBuild(int /*long*/[] aIsReleaseBuild) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress(), aIsReleaseBuild);
    }

    /* readonly attribute boolean isOfficialBranding; */
    public int /*long*/ GetIsOfficialBranding(int /*long*/[] aIsOfficialBranding) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 17, getAddress(), aIsOfficialBranding);
    }

    /* readonly attribute Astring defaultUpdateChannel; */
    public int /*long*/ GetDefaultUpdateChannel (int /*long*/ aDefaultUpdateChannel) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 18, getAddress(), aDefaultUpdateChannel);
    }

    /* readonly attribute Astring distributionID; */
    public int /*long*/ GetDistributionID (int /*long*/ aDistributionID) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 19, getAddress(), aDistributionID);
    }

    /* readonly attribute boolean isOfficial; */
    public int /*long*/ GetIsOfficial(int /*long*/[] aIsOfficial) {
        // Last of the twenty slots, equal to LAST_METHOD_ID.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 20, getAddress(), aIsOfficial);
    }
}

package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXULAppInfo extends nsISupports {

    /**
     * Eight methods, addressed by counting down from here. GetVendor at LAST_METHOD_ID - 7 is the
     * first slot after the base.
     */
    static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 8;

    public static final String NS_IXULAPPINFO_IID_STRING = "1518e7d2-022a-4dae-b02e-bbe7ffcf2145";
    public static final nsID NS_IXULAPPINFO_IID = new nsID(NS_IXULAPPINFO_IID_STRING);

    public nsIXULAppInfo (int /*long*/ address) {
        super(address);
    }

    /* readonly attribute ACString vendor; */
    public int /*long*/ GetVendor (int /*long*/ aVendor) {
        // The argument is a native address that the callee writes the string into, not a Java
        // array. The caller supplies that storage and reads it afterwards.
        return XPCOM.VtblCall(LAST_METHOD_ID - 7, getAddress(), aVendor);
    }

    /* readonly attribute ACString name; */
    public int /*long*/ GetName (int /*long*/ aName) {
        return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), aName);
    }

    /* readonly attribute ACString ID; */
    public int /*long*/ GetID(int /*long*/ aID) {
        return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), aID);
    }

    /* readonly attribute ACString version; */
    public int /*long*/ GetVersion (int /*long*/ aVersion) {
        return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), aVersion);
    }

    /* readonly attribute ACString appBuildID; */
    public int /*long*/ GetAppBuildID (int /*long*/ aAppBuildID) {
        return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aAppBuildID);
    }

    /* readonly attribute ACString platformVersion; */
    public int /*long*/ GetPlatformVersion (int /*long*/ aPlatformVersion) {
        return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aPlatformVersion);
    }

    /* readonly attribute ACString platformBuildID; */
    public int /*long*/ GetPlatformBuildID (int /*long*/ aPlatformBuildID) {
        return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aPlatformBuildID);
    }

    /* string getUAName (); */
    public int /*long*/ GetUAName (int /*long*/ _retval) {
        // Also a raw address, not an array, so it follows the same rules as the string getters
        // above.
        return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), _retval);
    }
}

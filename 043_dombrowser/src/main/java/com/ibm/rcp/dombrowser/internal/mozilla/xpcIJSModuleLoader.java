/*
 * Wraps the address of a native module loader whose four calls, on slots 3 to 6, take a resource
 * to import, import into a given target, unload or check as loaded. Each call forwards to
 * XPCOM.VtblCall and returns its int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class xpcIJSModuleLoader extends nsISupports {
    static final int LAST_METHOD_ID = 6;
    public static final String XPCIJSMODULELOADER_IID_STRING = "4f94b21f-2920-4bd9-8251-5fb60fb054b2";
    /** @see xpcIJSModuleLoader#XPCIJSMODULELOADER_IID_STRING */
    public static final nsID XPCIJSMODULELOADER_IID = new nsID(
            XPCIJSMODULELOADER_IID_STRING);

    public xpcIJSModuleLoader(int address) {
        super(address);
    }

    public int Import(int resource, int target, int[] result) {
        return XPCOM.VtblCall(3, getAddress(), resource, target, result);
    }

    /**
     * Takes one more argument than Import, callContext, and uses the next slot.
     */
    public int ImportInto(int resource, int targetObj, int callContext, int[] result) {
        return XPCOM.VtblCall(4, getAddress(), resource, targetObj, callContext, result);
    }

    public int Unload(int resource) {
        return XPCOM.VtblCall(5, getAddress(), resource);
    }

    public int IsModuleLoaded(int resource, int[] result) {
        return XPCOM.VtblCall(6, getAddress(), resource, result);
    }
}

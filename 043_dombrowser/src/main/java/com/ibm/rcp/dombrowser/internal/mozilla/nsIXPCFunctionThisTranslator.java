/*
 * Wraps a native object at a given address and forwards TranslateThis to XPCOM.VtblCall as slot 3,
 * passing aInitialThis in and aThisObject as the array for the result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCFunctionThisTranslator extends nsISupports {

    public static final String NS_IXPCFUNCTIONTHISTRANSLATOR_IID_STRING = "f5f84b70-92eb-41f1-a1dd-2eaac0ed564c";

    public static final nsID NS_IXPCFUNCTIONTHISTRANSLATOR_IID = new nsID(
            NS_IXPCFUNCTIONTHISTRANSLATOR_IID_STRING);

    static final int LAST_METHOD_ID = 3;

    public nsIXPCFunctionThisTranslator(int /*long*/ address) {
        super(address);
    }

    public int TranslateThis(int /*long*/ aInitialThis, int[] aThisObject) {
        return XPCOM.VtblCall(3, getAddress(), aInitialThis, aThisObject);
    }

}

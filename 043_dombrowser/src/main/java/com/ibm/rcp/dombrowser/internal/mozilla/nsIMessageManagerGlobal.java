/*
 * Extends the nsISyncMessageSender wrapper with four native calls at slots 11 to 14, continuing
 * the slot numbering after the inherited methods. Atob and Btoa each take an input pointer and a
 * retval pointer that the native side writes into.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIMessageManagerGlobal extends nsISyncMessageSender {

    static final int LAST_METHOD_ID = 14;
    public static final String NS_IMESSAGEMANAGERGLOBAL_IID_STRING = "13f3555f-769e-44ea-b607-5239230c3162"; //$NON-NLS-1$
    public static final nsID NS_IMESSAGEMANAGERGLOBAL_IID = new nsID(NS_IMESSAGEMANAGERGLOBAL_IID_STRING);

    


public nsIMessageManagerGlobal(int /*long*/ address) {
    super(address);
}

public int /*long*/ Dump(int /*long*/ aStr) {
    return XPCOM.VtblCall(11, getAddress(), aStr);
}

public int /*long*/ PrivateNoteIntentionalCrash() {
    return XPCOM.VtblCall(12, getAddress());
}

/**
 * Both arguments are raw pointers; the caller provides the retval storage before the call.
 */
public int /*long*/ Atob(int /*long*/ atob, int /*long*/ retval) {
    return XPCOM.VtblCall(13, getAddress(), atob, retval);
}

public int /*long*/ Btoa(int /*long*/ btoa, int /*long*/ retval) {
    return XPCOM.VtblCall(14, getAddress(), btoa, retval);
}

}

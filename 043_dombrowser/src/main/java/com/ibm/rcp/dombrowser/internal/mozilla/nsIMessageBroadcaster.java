/*
 * Extends the message listener manager wrapper with three more native calls. The parent's slots
 * end at 7, so these use slots 8 to 10 on the same object address. GetChildCount and GetChildAt
 * return their values through one-element out arrays; GetChildAt also takes the child index as its
 * first argument.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIMessageBroadcaster extends nsIMessageListenerManager {

    static final int LAST_METHOD_ID = 10;
    public static final String NS_IMESSAGEBROADCASTER_IID_STRING = "4d7d62ad-4725-4f39-86cf-8fb22bf9c1d8"; //$NON-NLS-1$
    public static final nsID NS_IMESSAGEBROADCASTER_IID = new nsID(NS_IMESSAGEBROADCASTER_IID_STRING);

    


public nsIMessageBroadcaster(int /*long*/ address) {
    super(address);
}

public int /*long*/ BroadcastAsyncMessage(int /*long*/ aMessageName, int /*long*/ aObj, int /*long*/ aObjects) {
    return XPCOM.VtblCall(8, getAddress(), aMessageName, aObj, aObjects);
}

public int /*long*/ GetChildCount(int /*long*/[] aChildCount) {
    return XPCOM.VtblCall(9, getAddress(), aChildCount);
}

public int /*long*/ GetChildAt(int /*long*/ aIndex, int /*long*/[] aMessageManager) {
    return XPCOM.VtblCall(10, getAddress(), aIndex, aMessageManager);
}

}

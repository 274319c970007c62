/*
 * Extends the listener manager wrapper with SendAsyncMessage at slot 8, the first slot after the
 * parent's LAST_METHOD_ID of 7, so the five inherited calls stay valid on the same address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIMessageSender extends nsIMessageListenerManager {

    static final int LAST_METHOD_ID = 8;
    public static final String NS_IMESSAGESENDER_IID_STRING = "bb5d79e4-e73c-45e7-9651-4d718f4b994c"; //$NON-NLS-1$
    public static final nsID NS_IMESSAGESENDER_IID = new nsID(NS_IMESSAGESENDER_IID_STRING);

    


public nsIMessageSender(int /*long*/ address) {
    super(address);
}

public int /*long*/ SendAsyncMessage(int /*long*/ messageName, int /*long*/ obj, int /*long*/ objects, int /*long*/ principal) {
    return XPCOM.VtblCall(8, getAddress(), messageName, obj, objects, principal);
}

}

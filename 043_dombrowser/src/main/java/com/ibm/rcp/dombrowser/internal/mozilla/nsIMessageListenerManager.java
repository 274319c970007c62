/*
 * Wraps a native message listener manager whose five calls occupy slots 3 to 7, matching
 * LAST_METHOD_ID. nsIMessageBroadcaster and nsIMessageSender extend this class and start their own
 * slots at 8, so renumbering here would shift theirs. Message names and listeners travel as raw
 * pointer values.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIMessageListenerManager extends nsISupports {

    static final int LAST_METHOD_ID = 7;
    public static final String NS_IMESSAGELISTENERMANAGER_IID_STRING = "b949bfec-bb7d-47bc-b387-ac6a9b655072"; //$NON-NLS-1$
    public static final nsID NS_IMESSAGELISTENERMANAGER_IID = new nsID(NS_IMESSAGELISTENERMANAGER_IID_STRING);

    


public nsIMessageListenerManager(int /*long*/ address) {
    super(address);
}

/**
 * listenInChildren goes to native code as an int, not a Java boolean, so the caller chooses its
 * encoding.
 */
public int /*long*/ AddMessageListener(int /*long*/ messageName, int /*long*/ listener, int /*long*/ listenInChildren) {
    return XPCOM.VtblCall(3, getAddress(), messageName, listener, listenInChildren);
}

public int /*long*/ RemoveMessageListener(int /*long*/ messageName, int /*long*/ listener) {
    return XPCOM.VtblCall(4, getAddress(), messageName, listener);
}

public int /*long*/ AddWeakMessageListener(int /*long*/ messageName, int /*long*/ listener) {
    return XPCOM.VtblCall(5, getAddress(), messageName, listener);
}

public int /*long*/ RemoveWeakMessageListener(int /*long*/ messageName, int /*long*/ listener) {
    return XPCOM.VtblCall(6, getAddress(), messageName, listener);
}

public int /*long*/ MarkForCC() {
    return XPCOM.VtblCall(7, getAddress());
}

}

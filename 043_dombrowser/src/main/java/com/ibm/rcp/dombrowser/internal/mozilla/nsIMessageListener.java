/*
 * Wraps a native message listener with a single call, ReceiveMessage, at slot 3, directly after
 * the nsISupports slots; it passes nothing but the object address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIMessageListener extends nsISupports {

    static final int LAST_METHOD_ID = 3;
    public static final String NS_IMESSAGELISTENER_IID_STRING = "2b44eb57-a9c6-4773-9a1e-fe0818739a4c"; //$NON-NLS-1$
    public static final nsID NS_IMESSAGELISTENER_IID = new nsID(NS_IMESSAGELISTENER_IID_STRING);

    


public nsIMessageListener(int /*long*/ address) {
    super(address);
}

public int /*long*/ ReceiveMessage() {
    return XPCOM.VtblCall(3, getAddress());
}

}

/*
 * Wraps a native pointer as this protocol-handler interface and adds no calls of its own. It only
 * supplies an interface ID and a slot count on top of its parent.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIResProtocolHandler extends nsIProtocolHandler {

    /**
     * The meta XPIDL data
     */
    public static final String NS_IRESPROTOCOLHANDLER_IID_STRING = "241d34ac-9ed5-46d7-910c-7a9d914aa0c5"; //$NON-NLS-1$
    public static final nsID NS_IRESPROTOCOLHANDLER_IID = new nsID(NS_IRESPROTOCOLHANDLER_IID_STRING);

    static final int LAST_METHOD_ID = 9;

    /**
     * Constructor
     */
    public nsIResProtocolHandler(int /*long*/ address) {
        super(address);
    }

}

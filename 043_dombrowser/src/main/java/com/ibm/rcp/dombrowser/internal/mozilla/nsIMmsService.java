/*
 * Wraps a native MMS service whose four calls use slots 3 to 6. GetMmsDefaultServiceId fills a
 * one-element out array. Send, Retrieve and SendReadReport pass every argument, including the
 * request pointer, unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIMmsService extends nsISupports {

    static final int LAST_METHOD_ID = 6;
    public static final String NS_IMMSSERVICE_IID_STRING = "543278b3-d926-4c65-84b8-b49ad7a17d21"; //$NON-NLS-1$
    public static final nsID NS_IMMSSERVICE_IID = new nsID(NS_IMMSSERVICE_IID_STRING);

    


public nsIMmsService(int /*long*/ address) {
    super(address);
}

public int /*long*/ GetMmsDefaultServiceId(int /*long*/[] aServiceId) {
    return XPCOM.VtblCall(3, getAddress(), aServiceId);
}

public int /*long*/ Send(int /*long*/ aServiceId, int /*long*/ aParameters, int /*long*/ aRequest) {
    return XPCOM.VtblCall(4, getAddress(), aServiceId, aParameters, aRequest);
}

public int /*long*/ Retrieve(int /*long*/ aMessageId, int /*long*/ aRequest) {
    return XPCOM.VtblCall(5, getAddress(), aMessageId, aRequest);
}

/**
 * The parameter named address is a call argument; the object's own pointer still comes from
 * getAddress().
 */
public int /*long*/ SendReadReport(int /*long*/ messageId, int /*long*/ address, int /*long*/ request) {
    return XPCOM.VtblCall(6, getAddress(), messageId, address, request);
}

}

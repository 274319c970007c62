/*
 * Gives native HTTP authentication code access to a channel. Query methods report SSL, proxy
 * CONNECT use, load flags, URI, load group, callbacks, request method, response header and
 * challenges. Two setters hand credentials back, and two final calls signal the outcome. Slots run
 * from 4 to 18 after those of the nsIProxiedChannel parent, and each call forwards the address and
 * arguments to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHttpAuthenticableChannel extends nsIProxiedChannel {
    static final int LAST_METHOD_ID = 18;
    public static final String NS_IHTTPAUTHENTICABLECHANNEL_IID_STRING = "701093ac-5c7f-429c-99e3-423b041fccb4"; //$NON-NLS-1$
    public static final nsID NS_IHTTPAUTHENTICABLECHANNEL_IID = new nsID(NS_IHTTPAUTHENTICABLECHANNEL_IID_STRING);

    public nsIHttpAuthenticableChannel(int address) {
        super(address);
    }

    /**
     * Boolean and object results are written into element 0 of the array argument.
     */
    public int GetIsSSL(int[] aIsSSL) {
        return XPCOM.VtblCall(4, getAddress(), aIsSSL);
    }

    public int GetProxyMethodIsConnect(int[] aProxyMethodIsConnect) {
        return XPCOM.VtblCall(5, getAddress(), aProxyMethodIsConnect);
    }

    public int Cancel(int aStatus) {
        return XPCOM.VtblCall(6, getAddress(), aStatus);
    }

    public int GetLoadFlags(int[] aLoadFlags) {
        return XPCOM.VtblCall(7, getAddress(), aLoadFlags);
    }

    public int GetURI(int[] aURI) {
        return XPCOM.VtblCall(8, getAddress(), aURI);
    }

    public int GetLoadGroup(int[] aLoadGroup) {
        return XPCOM.VtblCall(9, getAddress(), aLoadGroup);
    }

    public int GetNotificationCallbacks(int[] aNotificationCallbacks) {
        return XPCOM.VtblCall(10, getAddress(), aNotificationCallbacks);
    }

    /**
     * Unlike the array getters above, these string getters take a single int address, which is
     * passed through unchanged.
     */
    public int GetRequestMethod(int aRequestMethod) {
        return XPCOM.VtblCall(11, getAddress(), aRequestMethod);
    }

    public int GetServerResponseHeader(int aServerResponseHeader) {
        return XPCOM.VtblCall(12, getAddress(), aServerResponseHeader);
    }

    public int GetProxyChallenges(int aProxyChallenges) {
        return XPCOM.VtblCall(13, getAddress(), aProxyChallenges);
    }

    public int GetWWWChallenges(int aWWWChallenges) {
        return XPCOM.VtblCall(14, getAddress(), aWWWChallenges);
    }

    /**
     * Credentials are passed as a native address rather than as a Java string.
     */
    public int SetProxyCredentials(int aProxyCredentials) {
        return XPCOM.VtblCall(15, getAddress(), aProxyCredentials);
    }

    public int SetWWWCredentials(int aWWWCredentials) {
        return XPCOM.VtblCall(16, getAddress(), aWWWCredentials);
    }

    /**
     * OnAuthAvailable takes no argument, while OnAuthCancelled at slot 18 passes userCancel as an
     * int flag.
     */
    public int OnAuthAvailable() {
        return XPCOM.VtblCall(17, getAddress());
    }

    public int OnAuthCancelled(int userCancel) {
        return XPCOM.VtblCall(18, getAddress(), userCancel);
    }
}

/*
 * Wraps a native HTTP authenticator at slots 3 to 5. ChallengeReceived and GenerateCredentials
 * take the challenge as bytes and carry session and continuation state in int arrays. GetAuthFlags
 * reports the authenticator's flags through an array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHttpAuthenticator extends nsISupports {
    static final int LAST_METHOD_ID = 5;
    public static final String NS_IHTTPAUTHENTICATOR_IID_STRING = "16784db0-fcb1-4352-b0c9-6a3a67e3cf79"; //$NON-NLS-1$
    public static final nsID NS_IHTTPAUTHENTICATOR_IID = new nsID(NS_IHTTPAUTHENTICATOR_IID_STRING);

    public static final int USING_INTERNAL_IDENTITY       = 1<<0;
    /**
     * These flags are single bits that can be combined with bitwise OR; for example
     * CONNECTION_BASED | REUSABLE_CREDENTIALS is 2 | 4 = 6, and IDENTITY_ENCRYPTED is 1<<12 =
     * 4096.
     */
    public static final int REQUEST_BASED                 = 1<<0;
    public static final int CONNECTION_BASED              = 1<<1;
    public static final int REUSABLE_CREDENTIALS          = 1<<2;
    public static final int REUSABLE_CHALLENGE            = 1<<3;
    public static final int IDENTITY_IGNORED              = 1<<10;
    public static final int IDENTITY_INCLUDES_DOMAIN      = 1<<11;
    public static final int IDENTITY_ENCRYPTED            = 1<<12;


    public nsIHttpAuthenticator(int address) {
        super(address);
    }

    /**
     * The state parameters are arrays so that native code can write new values into element 0, and
     * the resulting flags come back in aAuthFlags[0].
     */
    public int ChallengeReceived(int aChannel, byte[] aChallenge, int aIsProxyAuth,
            int[] aSessionState, int[] aContinuationState, int[] aAuthFlags) {
        return XPCOM.VtblCall(3, getAddress(), aChannel, aChallenge, aIsProxyAuth,
                aSessionState, aContinuationState, aAuthFlags);
    }

    /**
     * Domain, user name and password go in as Java char arrays. The resulting credentials come
     * back in aCreds[0], together with updated state and flags.
     */
    public int GenerateCredentials(int aChannel, byte[] aChallenge, int aIsProxyAuth,
        char[] aDomain, char[] aUsername, char[] aPassword,
        int[] aSessionState, int[] aContinuationState, int[] aAuthFlags, int[] aCreds) {
        return XPCOM.VtblCall(4, getAddress(), aChannel, aChallenge, aIsProxyAuth,
                aDomain, aUsername, aPassword,
                aSessionState, aContinuationState, aAuthFlags, aCreds);
    }

    public int GetAuthFlags(int[] aAuthFlags) {
        return XPCOM.VtblCall(5, getAddress(), aAuthFlags);
    }


}

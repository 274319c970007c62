/*
 * Produces NTLM negotiate and authenticate messages through native security-context calls.
 * generateNegotiateMessage must run first: it zeroes the context handle and obtains the credential
 * handle. generateAuthenticateMessage later passes that handle to the native call along with the
 * server's challenge. Empty credential strings are stored as null.
 */
package com.ibm.rcp.net.http.os;

import com.ibm.rcp.os.internal.OS;

/**
 * Handles NTLM authentication.
 * 
 */
public class WinNTLMSSP {
	    
    /**
     * generateNegotiateMessage sets this credential handle, and generateAuthenticateMessage reuses
     * it.
     */
    private long crdHandle;

    /**
     * Reset to zero at the start of each negotiation.
     */
    private long ctxHandle;

    private String username = null;

    private String password = null;

    private String domain = null;

    /** Loads the native shared library.
     */
    static {
		OS.initLibrary();
    }

    /**
     * Creates the handler; empty credential values are treated as unset.
     */
    public WinNTLMSSP(String user, String passwd, String dom) {
	if (user != null && !user.equals(""))
	    this.username = user;
	if (passwd != null && !passwd.equals(""))
	    this.password = passwd;
	if (dom != null && !dom.equals(""))
	    this.domain = dom;
	// The static native initialize runs on every construction, after the credentials are stored.
	initialize();
    }

    /**
     * setCredentials
     */
    public void setCredentials(String user, String passwd, String dom) {
	// Unlike the constructor, this replaces every field even with null, so passing null or ""
	// clears a value.
	username = user;
	password = passwd;
	domain = dom;
	if (username != null) {
	    if (username.equals("")) {
		username = null;
	    }
	}
	if (password != null) {
	    if (password.equals("")) {
		password = null;
	    }
	}
	if (domain != null) {
	    if (domain.equals("")) {
		domain = null;
	    }
	}
    }

    /**
     * generateNegotiateMessage
     */
    public byte[] generateNegotiateMessage() {

	byte ntlmMessage[] = null;
	ctxHandle = 0;

	// Any unset credential is passed to the native call as null.
	crdHandle = getCredentialsHandle(username, domain, password);

	// get the negotiate message
	ntlmMessage = initializeSecurityContext(crdHandle, null);

	if (ntlmMessage != null) {
	    return ntlmMessage;
	} else {
	    return null;
	}
    }

    /**
     * generateAuthenticateMessage
     */
    public byte[] generateAuthenticateMessage(byte[] challengeMessage) {

	// Uses crdHandle from the preceding generateNegotiateMessage call; it is zero if that call was
	// never made.
	byte authenticateMessage[] = null;

	// get the authenticate message
	authenticateMessage = initializeSecurityContext(crdHandle, challengeMessage);

	if (authenticateMessage != null) {
	    return authenticateMessage;
	} else {
	    return null;
	}
    }

    private native long getCredentialsHandle(String username, String domain,
		    String password);

    private native byte[] initializeSecurityContext(long crdHandle,
		    byte[] message);

    private static native void initialize();
}

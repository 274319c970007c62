package com.ibm.rcp.feedreader.internal.security;

import com.ibm.rcp.feedreader.core.internal.interfaces.ICredential;
import com.ibm.rcp.feedreader.core.internal.interfaces.ISecurityProvider;

import java.net.URL;

/**
 * Default implementation of the security provider. Since security is not used in the sample feed
 * reader application. This class provides no functionality.
 */
public class SecurityProvider implements ISecurityProvider {

    /**
     * Construct a new security provider.
     */
    public SecurityProvider() {
        // Does nothing.
    }

    /**
     * {@inheritDoc}
     */
    public boolean supportsSecurity() {

        // Returns false since this implementation supports no security functionality.

        return false;
    }

    /**
     * {@inheritDoc}
     */
    public ICredential getCredentials(URL theURL) {
        // Always null, for any URL. Callers must expect no credential.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public boolean saveCredentials(ICredential theCredential) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public ICredential[] getAllCredentials() {
        // Returns null, not an empty array.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ICredential createCredential(String theName, String tUsername, char[] thePassword, URL theURL) {
        // Always null. No credential is created, and SubscriptionCredential is not used here.
        return null;
    }
}

/*
 * Keeps one shared FederatedLoginManager that callers install with setDefault and read with
 * getDefault; subclasses supply authentication and SAML listener handling.
 */
package com.ibm.rcp.security.auth;

public abstract class FederatedLoginManager {

    private static FederatedLoginManager _instance = null;

    public static void setDefault(FederatedLoginManager m) {
        _instance = m;
    }

    /**
     * Returns null until setDefault is called, and each later setDefault call replaces the
     * instance.
     */
    public static FederatedLoginManager getDefault() {
        return _instance;
    }

    public abstract boolean isFederatedEnabled();

    public abstract boolean authenticate();

    public abstract void addSAMLAuthListener(SAMLAuthListener listener);

    public abstract void removeSAMLAuthListener(SAMLAuthListener listener);

}

/*
 * Plain status carrying the trust verdict for a signed feature, with a severity and a
 * SignedContentType code set by PolicyEngineImpl.
 */
package com.ibm.rcp.security.internal.update;

import com.ibm.rcp.security.update.TrustStatus;

import javax.security.cert.X509Certificate;

import org.eclipse.core.runtime.Status;

/**
 * An implementation of {@link TrustStatus}. 
 * 
 *
 */
public class TrustStatusImpl extends Status implements TrustStatus {
    
    public TrustStatusImpl(int severity, String pluginId, int code, String message, Throwable exception) {
        super(severity, pluginId, code, message, exception);
    }

    /**
     * @see com.ibm.rcp.security.update.TrustStatus#getChain()
     */
    @Override
    public X509Certificate[] getChain() {
        // No certificate chain is kept in this status, so callers always receive null.
        return null;
    }
}

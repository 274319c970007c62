/*
 * Plain status carrying the signature-validation verdict for a feature, with a severity and a
 * SignedContentType code set by PolicyEngineImpl.
 */
package com.ibm.rcp.security.internal.update;

import com.ibm.rcp.security.update.ValidationStatus;

import javax.security.cert.X509Certificate;

import org.eclipse.core.runtime.Status;

/**
 *  An implementation of {@link ValidationStatus}.
 * 
 *
 */
public class ValidationStatusImpl extends Status implements ValidationStatus {
    public ValidationStatusImpl(int severity, String pluginId, int code, String message, Throwable exception) {
        super(severity, pluginId, code, message, exception);
    }

    /**
     * @see com.ibm.rcp.security.update.ValidationStatus#getChain()
     */
    @Override
    public X509Certificate[] getChain() {
        // No certificate chain is stored in this status, so callers always receive null.
        return null;
    }
}

package com.ibm.rcp.security.internal.update;

import com.ibm.rcp.security.update.ExpirationStatus;

import java.util.Date;

import org.eclipse.core.runtime.Status;

/**
 * An imlementation of {@link ExpirationStatus}. 
 * 
 *
 */
public class ExpirationStatusImpl extends Status implements ExpirationStatus {
    /**
     * A new instance with the given status.
     * 
     * @param severity
     * @param pluginId
     * @param code
     * @param message
     * @param exception
     */
    public ExpirationStatusImpl(int severity, String pluginId, int code, String message, Throwable exception) {
        super(severity, pluginId, code, message, exception);
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.security.update.ExpirationStatus#getSignatureDate()
     */
    @Override
    public Date getSignatureDate() {
        return null;
    }

}

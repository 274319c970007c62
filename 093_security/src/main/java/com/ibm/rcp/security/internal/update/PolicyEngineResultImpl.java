/*
 * Wraps one SignatureStatus and turns a status code into an install decision. getContentAction
 * looks the code up among the SignedContentType values registered in TRUSTED's enum class.
 * isInstallAllowed applies this to the wrapped status and allows installation only when the
 * resulting action is ALLOW.
 */
package com.ibm.rcp.security.internal.update;

import com.ibm.rcp.security.update.PolicyEngineResult;
import com.ibm.rcp.security.update.SignatureStatus;
import com.ibm.rcp.security.update.SignedContentAction;
import com.ibm.rcp.security.update.SignedContentType;

import org.eclipse.core.runtime.IStatus;

/**
 * The default result.
 * 
 *
 */
public class PolicyEngineResultImpl implements PolicyEngineResult {
    private SignatureStatus status;

    /**
     * Results are built inside this package, by PolicyEngineImpl.
     */
    PolicyEngineResultImpl(SignatureStatus status) {
        this.status = status;
    }

    /**
     * @see com.ibm.rcp.security.update.PolicyEngineResult#getSignatureStatus()
     */
    @Override
    public SignatureStatus getSignatureStatus() {
        return status;
    }

    /**
     * @see com.ibm.rcp.security.update.PolicyEngineResult#getContentAction(org.eclipse.core.runtime.IStatus,
     *      boolean)
     */
    @Override
    public SignedContentAction getContentAction(IStatus status, boolean allowUntrusted) {
        // The parameter shadows the field, so the status passed in is judged by its own code, not
        // by the wrapped one.
        SignedContentType sct = (SignedContentType) SignedContentType.TRUSTED.getEnumClass().get(status.getCode());

        if (sct != null) {
            return sct.getContentAction(allowUntrusted);
        }

        // A code with no registered type is denied rather than allowed.
        return SignedContentAction.DENY;
    }

    /**
     * @see com.ibm.rcp.security.update.PolicyEngineResult#isInstallAllowed(boolean)
     */
    @Override
    public boolean isInstallAllowed(boolean allowUntrusted) {
        return SignedContentAction.ALLOW.equals(getContentAction(getSignatureStatus(), allowUntrusted));
    }

}

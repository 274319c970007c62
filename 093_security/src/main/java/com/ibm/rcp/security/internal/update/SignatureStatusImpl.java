/*
 * Parent status that holds the three child statuses PolicyEngineImpl builds, plus the raw
 * verification bits. The typed getters cast children by position, so the array must be ordered
 * validation, trust, expiration. MultiStatus derives the parent's severity from its most severe
 * child.
 */
package com.ibm.rcp.security.internal.update;

import com.ibm.rcp.security.update.ExpirationStatus;
import com.ibm.rcp.security.update.SignatureStatus;
import com.ibm.rcp.security.update.TrustStatus;
import com.ibm.rcp.security.update.ValidationStatus;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

/**
 * An implementation of {@link SignatureStatus}.
 * 
 *
 */
public class SignatureStatusImpl extends MultiStatus implements SignatureStatus {
    /**
     * Copied from the verification result; it is 0 when that result did not supply verification
     * codes.
     */
    private int verificationBits = 0;

    public SignatureStatusImpl (String pluginId, int code, IStatus[] newChildren, String message, Throwable exception, int verificationBits) {
        super(pluginId, code, newChildren, message, exception);
        this.verificationBits = verificationBits;
    }

    /**
     * @see com.ibm.rcp.security.update.SignatureStatus#getValidationStatus()
     */
    @Override
    public ValidationStatus getValidationStatus() {
        // This casts child 0; a different order or fewer children fails with ClassCastException or
        // ArrayIndexOutOfBoundsException.
        return (ValidationStatus) getChildren()[0];
    }

    /**
     * @see com.ibm.rcp.security.update.SignatureStatus#getTrustStatus()
     */
    @Override
    public TrustStatus getTrustStatus() {
        return (TrustStatus) getChildren()[1];
    }

    /**
     * @see com.ibm.rcp.security.update.SignatureStatus#getExpirationStatus()
     */
    @Override
    public ExpirationStatus getExpirationStatus() {
        return (ExpirationStatus) getChildren()[2];
    }

    @Override
    public String toString() {
        // For example, a parent message M with child messages A, B and C yields "M - A - B - C -
        // ", trailing separator included; at least three children are required.
        return getMessage() + " - " + getChildren()[0].getMessage() + " - " + getChildren()[1].getMessage() + " - " + getChildren()[2].getMessage() + " - ";
    }

    /**
     * @see com.ibm.rcp.security.update.SignatureStatus#getVerificationBits()
     */
    @Override
    public int getVerificationBits() {
        return verificationBits;
    }
}
